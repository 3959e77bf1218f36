/*
 * Stateless wrapper that supplies element names and CSS classes for a labelled input block, each
 * read from a binding with a default. Every accessor caches its result in a field on first call.
 * reset clears all eight caches so that a reused stateless instance reads its bindings again
 * instead of returning values from its previous use.
 */
package it.belmedor.appserver.extensions;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

public class XPInputWrapper extends ERXStatelessComponent {
	private String descriptionElementName;
	private String blockElementName;
	private String inputElementName;
	private String labelElementName;
	private String descriptionClass;
	private String blockClass;
	private String inputClass;
	private String labelClass;

	public XPInputWrapper(WOContext context) {
		super(context);
	}
	
	/**
	 * Unlike the other element names, this one has no short binding alias; it reads only
	 * descriptionElementName and defaults to span.
	 */
	public String descriptionElementName(){
		if(descriptionElementName==null)
			descriptionElementName = stringValueForBinding("descriptionElementName","span");
		return descriptionElementName;
	}
	
	public String blockElementName(){
		if(blockElementName==null)
			blockElementName = stringValueForBinding("block");
		// The short binding ("block") takes priority; only when it yields null is blockElementName
		// read, with div as the fallback. Input and label follow the same two-step lookup.
		if(blockElementName==null)
			blockElementName = stringValueForBinding("blockElementName","div");
		return blockElementName;
	}
		
	public String inputElementName(){
		if(inputElementName==null)
			inputElementName = stringValueForBinding("input");
		if(inputElementName==null)
			inputElementName = stringValueForBinding("inputElementName","span");
		return inputElementName;
	}
	
	public String labelElementName(){
		if(labelElementName==null)
			labelElementName = stringValueForBinding("label");
		if(labelElementName==null)
			labelElementName = stringValueForBinding("labelElementName","label");
		return labelElementName;
	}
	
	public String descriptionClass(){
		if(descriptionClass==null)
			descriptionClass = stringValueForBinding("descriptionClass","xpui-description");
		return descriptionClass;
	}
	
	public String blockClass(){
		if(blockClass==null)
			blockClass = stringValueForBinding("blockClass","xpui-block");
		return blockClass;
	}
	
	public String inputClass(){
		if(inputClass==null)
			inputClass = stringValueForBinding("inputClass","xpui-input");
		return inputClass;
	}
	
	public String labelClass(){
		if(labelClass==null)
			labelClass = stringValueForBinding("labelClass","xpui-label");
		return labelClass;
	}
	
	@Override
	public void reset(){
		// Without clearing these fields, names and classes from one rendering would carry over to
		// the next rendering that reuses this instance.
		labelElementName = null;
		inputElementName = null;
		blockElementName = null;
		descriptionElementName = null;
		
		labelClass = null;
		inputClass = null;
		blockClass = null;
		descriptionClass = null;
		
		super.reset();
	}
}
