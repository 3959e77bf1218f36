package it.belmedor.appserver.dg.components;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXComponent;

/**
 * Slider input component; the slider and input element IDs are derived from the page fragment ID.
 */

public class XPInputSlider extends ERXComponent {
     
	public Object _formatter;
	public Object _value;

	public Number _max;
	public Number _min;
	
	private String sliderID;
	private String inputID;

	/**
	 * Built on first call and kept, so every call on this instance returns the same ID, e.g.
	 * "slider-" followed by the page fragment ID.
	 */
	public String sliderID(){
		if(sliderID == null)
			sliderID = "slider-" + context().pageFragementID();
		return sliderID;
	}
	
	/**
	 * Same scheme as sliderID with an "input-" prefix, so the two IDs differ only by prefix.
	 */
	public String inputID(){
		if(inputID == null)
			inputID = "input-" + context().pageFragementID();
		return inputID;
	}
	
	public String _values;
	public Number _step;
	public String unit;

   public XPInputSlider(WOContext context) {
        super(context);
    }    
    
}
