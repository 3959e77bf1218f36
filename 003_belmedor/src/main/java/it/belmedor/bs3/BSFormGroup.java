/*
 * Backs a stateless form-group component. It reads its bindings lazily and caches each value in a
 * field until reset clears it for the next use. From these values it derives whether the group is
 * an input group and which classes the addon gets.
 */
package it.belmedor.bs3;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

public class BSFormGroup extends ERXStatelessComponent {
	public BSFormGroup(WOContext context) {
		super(context);
	}

	public boolean v2=false;
	
	private String inputSize=null; 
	private Boolean isInputGroup,escapeHTML,hasLabelBinding;
	
	public boolean isInputGroup() {
	    if (isInputGroup == null) {
	    	// True only when leftLabel or rightLabel resolves to a non-null value; merely
	    	// declaring one of them is not enough.
	    	isInputGroup=stringValueForBinding("rightLabel")!=null || stringValueForBinding("leftLabel")!=null;
	    }
	    return isInputGroup;
	}

    @Override
    public void reset() {
    	escapeHTML=null;
    	isInputGroup=null;
    	inputSize=null;
    	hasLabelBinding=null;
    	super.reset();
    }
    
	public Boolean escapeHTML() {
	    if(escapeHTML==null) escapeHTML=booleanValueForBinding("escapeHTML",false);
	    return escapeHTML;
	}

	public String inputSize() {
	    if(inputSize==null) {
	    	inputSize=stringValueForBinding("inputSize");
	    	// A bare size gets the input- prefix, so "lg" becomes "input-lg" while "input-sm" is
	    	// kept, and inputGroupClasses then yields "input-group-addon input-lg".
	    	if(inputSize!=null && !inputSize.startsWith("input")) inputSize="input-"+inputSize;
	    }
	    return inputSize;
	}
	
	public String inputGroupClasses() {
	    String size=inputSize();
	    return "input-group-addon"+(size!=null?(" "+size):"");
	}

	public Boolean hasLabelBinding() {
	    if(hasLabelBinding==null) {
	    	// True whenever label is bound, even to a null value, which differs from isInputGroup
	    	// testing values.
	    	hasLabelBinding=bindingKeys().contains("label");
	    }
	    return hasLabelBinding;
	}
}
