/*
 * Reads its bindings once per use and caches them in nullable fields, where null means not yet
 * read. reset clears them, so a shared stateless instance reads fresh bindings next time.
 */
package it.belmedor.xtro.bs.components;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

public class BFormGroup extends ERXStatelessComponent {

	private Boolean v2;

    public BFormGroup(WOContext context) {
        super(context);
    }


	private String inputSize = null;
	private Boolean isInputGroup, escapeHTML, hasLabelBinding;
	
	
	public boolean isInputGroup() {
		if(isInputGroup == null) {
			isInputGroup = stringValueForBinding("rightLabel")!=null ||  stringValueForBinding("leftLabel")!=null;
		}
		return isInputGroup;
	}


    public void reset() {
    	escapeHTML = null;
    	isInputGroup = null;
		inputSize = null;
		hasLabelBinding = null;
		v2 = null;
		super.reset();
    }
    
    
    public Boolean escapeHTML() {
    	if(escapeHTML == null) {
    		escapeHTML = booleanValueForBinding("escapeHTML", false);
    	}
    	return escapeHTML;
    }
    
    
	public String inputSize() {
		if(inputSize == null) {
			inputSize = stringValueForBinding("inputSize");
			// A bare size gets the prefix, so "sm" becomes "input-sm", while "input-lg" stays as
			// it is. A missing binding stays null, so it is read again on every call.
			if(inputSize != null && !inputSize.startsWith("input"))
				inputSize = "input-"+inputSize;
		}
		return inputSize;
	}


	public String inputGroupClasses() {
		String v = inputSize();
		// Gives, for example, "input-group-addon input-sm", or just "input-group-addon" when there
		// is no size.
		return "input-group-addon"+(v!=null ? " "+v : "");
	}

	public Boolean hasLabelBinding() {
		if(hasLabelBinding == null) 
			hasLabelBinding = bindingKeys().contains("label");
			
		return hasLabelBinding;
	}

}
