/*
 * Supplies a stateless navbar component with its CSS names: an optional fluid container wrapper,
 * the navbar class with a default, and a collapse class. The collapse class is returned both as a
 * selector and inside the collapse class list. Values are cached per use and cleared in reset.
 */
package it.belmedor.bs3;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

public class BSNavBar extends ERXStatelessComponent {
	public BSNavBar(WOContext context) {
        super(context);
    }

	private Boolean wrapInContainer;
	private String navbarClasses,collapseTarget;
	public Boolean wrapInContainer() {
	    if(wrapInContainer==null) wrapInContainer=booleanValueForBinding("wrapInContainer",false);
	    return wrapInContainer;
	}

	public String containerElementName() {
	    return wrapInContainer() ? "div" : null;
	}

	public String containerElementClass() {
	    return wrapInContainer() ? "container-fluid" : null;
	}

    @Override
    public void reset() {
    	super.reset();
    	wrapInContainer=null;
    	navbarClasses=null;
    	collapseTarget=null;
    }
    
    public String navbarClasses() {
    	if(navbarClasses==null) navbarClasses=stringValueForBinding("navbarClass","navbar navbar-default");
    	return navbarClasses;
    }
    
	public String collapseClasses() {
		// Called for its side effect of filling the collapseTarget field; the class list then uses
		// the field, which has no leading dot.
		collapseTarget();
		return "collapse navbar-collapse"+(collapseTarget.length()>0?(" "+collapseTarget):"");
	}
	
	public String collapseTarget() {
	    if(collapseTarget==null) collapseTarget=stringValueForBinding("collapseClass");
	    // The default is "navbar-collapse-" plus the runtime class name, so collapseTarget()
	    // returns ".navbar-collapse-BSNavBar" here, and a subclass gets its own name.
	    if(collapseTarget==null) collapseTarget="navbar-collapse-"+getClass().getSimpleName();
	    return "."+collapseTarget;
	}
}
