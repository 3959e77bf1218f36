package it.belmedor.appserver.dg.components;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

/**
 * 	<code>
 *	<div class="col-md-2">
 *	 <b>Option0</b><br/>
 *	</div>
 *	<div class="col-md-10">
 *		<webobject name="booleanDisplay03">
 *			<webparam name="value" value="$dg.currentItem.flag" />
 *			<webparam name="trueValue" value="'TRUE'" />
 *			<webparam name="falseValue" value="'FALSE'" />
 *		</webobject><br/>
 *	</div>
 *  </code>
 *	Will display the trueValue or falseValue string depending on the bound boolean value.
 *
 */
public class XPBooleanDisplay extends ERXStatelessComponent {
	public XPBooleanDisplay(WOContext context) {
		super(context);
	}

	private Boolean valueIsNull = null;

	private Boolean value;

	private String trueString;
	private String falseString;

	/**
	 * Uses the first non-null of value, checked and condition. If all are null it counts as false
	 * and valueIsNull is set. The raw value is cached but negate is applied on each call, so a
	 * null value with negate shows the true string.
	 */
	public Boolean value() {
		if (value==null) {
			value = (Boolean)valueForBinding("value");
		}
		if (value==null) {
			value = (Boolean)valueForBinding("checked");
		}
		if (value==null) {
			value = (Boolean)valueForBinding("condition");
		}
		if (value==null) {
			valueIsNull = true;
			value = false;
		} else if (valueIsNull==null) {
			valueIsNull=false;
		}
		return negate() ? !value : value;
	}
	
	/**
	 * If TRUE will negate the condition
	 */
	public boolean negate() {
		return booleanValueForBinding("negate",false);
	}

	public Boolean valueIsNull() {
		// valueIsNull is only set as a side effect of value().
		if (valueIsNull==null) {value();}
		
		return valueIsNull;
	}

	public Boolean hideNull() {
		// Hidden only when the value is null and hideConditionNull is true.
		return valueIsNull() && booleanValueForBinding("hideConditionNull", false);
	}
	
	/**
	 * Ignores its argument; hideNull is always derived from the bindings.
	 */
	public void setHideNull(Boolean v) {
	}
	
	public void reset() {
		value=null;

    	trueString = null;
		falseString = null;
		
		valueIsNull=null;
		super.reset();
	}
	
	public String trueString() {
		// if nothing is given, simply use the 'checkbox'
		if (trueString==null) {trueString = stringValueForBinding("trueValue");}
		if (trueString==null) {trueString = stringValueForBinding("trueValueWhenEmpty");}
		// HTML entity defaults; they render as markup only if the template does not escape them.
		if (trueString==null) {trueString = "&radic;";}
		
		return trueString;
	}
	public void setTrueString(String trueString) {
		this.trueString = trueString;
	}
	public String falseString() {if (falseString==null) {falseString = stringValueForBinding("falseValue");}
		if (falseString==null) {falseString = stringValueForBinding("falseValueWhenEmpty");}
		if (falseString==null) {falseString = "&nbsp;";}
		return falseString;
	}
	public void setFalseString(String trueString) {
		this.falseString = trueString;
	}
}
