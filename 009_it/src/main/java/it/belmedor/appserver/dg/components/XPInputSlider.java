/*
 * Slider form component that holds the bound value, range, step and formatter, and lazily builds
 * DOM ids for the slider and its input from the page fragment id.
 */
package it.belmedor.appserver.dg.components;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXComponent;

/**
 * 
 * A simple slider
 *
 */

public class XPInputSlider extends ERXComponent {
	public Object _formatter;
	public Object _value;
	public Number _max;
	public Number _min;
	private String sliderID;
	private String inputID;
	public String _values;
	public Number _step;
	
	/**
	 * Caches the id after the first call, so both ids stay fixed for the life of this instance.
	 */
	public String sliderID(){
		if(sliderID==null)
			sliderID = "slider-" + context().pageFragementID();
		return sliderID;
	}
	
	public String inputID(){
		if(inputID==null)
			inputID = "input-" + context().pageFragementID();
		return inputID;
	}

	public XPInputSlider(WOContext context) {
		super(context);
	}

	public String unit;
}
