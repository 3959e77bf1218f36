/*
 * A page wrapper component that supplies markup strings for the body tag, navigation state and a
 * computed list of body CSS classes. Several bindings are read lazily into fields that reset()
 * clears together. selectedContainer is mapped onto container, so the two always agree.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOContext;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.foundation.ERXProperties;

import it.belmedor.xtro.XTContainer;

@SuppressWarnings("deprecation")
public class XTBaseWrapper extends XTBaseComponent {

	private String bodyID;

	public XTBaseWrapper(WOContext context) {
		super(context);
	}

	/**
	 * Conditional comments give IE 6 to 9 a body tag carrying an ieN class. The Open and Close
	 * strings below hide whatever lies between them from IE 9 and older.
	 */
	public final String conditionalIEComments =
		  "<!--[if lt IE 7 ]> <body class=\"ie6\"> <![endif]-->\n"
		+ "<!--[if IE 7 ]>    <body class=\"ie7\"> <![endif]-->\n"
		+ "<!--[if IE 8 ]>    <body class=\"ie8\"> <![endif]-->\n"
		+ "<!--[if IE 9 ]>    <body class=\"ie9\"> <![endif]-->\n";
	public final String conditionalNotIECommentsOpen = "<!--[if (gt IE 9)|!(IE)]><!-->";
	public final String conditionalNotIECommentsClose = "<!--<![endif]-->";
	
	public String activeNavElementClass() {
		// Returns "active" only when the current container and this component's container are
		// equal by eoEquals. Otherwise it returns null.
		if (ERXEOControlUtilities.eoEquals(currentContainer(), container())) {
			return "active";
		} else {
			return null;
		}
	}

	public String xmlDeclarations() {
		return
			"<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
			"	<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"\n" +
			"	        \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">";
	}

	public String gaSiteID() {
		// Read from the application properties on every call and not cached.
		return ERXProperties.stringForKey("it.belmedor.xtro.gaSiteID");
	}

    private Boolean wrapContents;
    public Boolean wrapContents() {
        // Defaults to true when unbound, and stays cached until reset or the setter changes it.
        if (wrapContents == null)
            wrapContents = booleanValueForBinding("wrapContents", true);
        return wrapContents;
    }
    public void setWrapContents(Boolean wrapContents) {
        this.wrapContents = wrapContents;
    }
	

    public boolean hasSelectedContainer() {
    	if (selectedContainer()!=null) return true;
    	return false;
    }
    /**
     * The value passed in is ignored, because the flag is always derived from selectedContainer().
     */
    public void setHasSelectedContainer(boolean newValue) {}
    
    @Override
    public XTContainer selectedContainer() {
    	return container();
    }
    @Override
    public void setSelectedContainer(XTContainer value) {
    	setContainer(value);
    }
    
    public boolean validUser() {
    	if (user()!=null) return true;
    	return false;
    }
    
	@Override
	public void reset() {
		// Clears each lazily cached binding value so the next access reads it again.
		bodyCssClasses = null;
		bodyID = null;
		theBodyClasses = null;
		subComponentName = null;
		wrapContents = null;
		super.reset();
	}

	public String bodyID() {
		if (bodyID == null) bodyID = (String)valueForBinding("bodyID");
		return bodyID;
	}
	public void setBodyID(String bodyID) {
		this.bodyID = bodyID;
	}

	private String subComponentName;
	public String getSubComponentName() {
		if (subComponentName == null) subComponentName = (String)valueForBinding("subComponentName");
		return subComponentName;
	}
	public void setSubComponentName(String subComponentName) {
		this.subComponentName = subComponentName;
	}

	private String theBodyClasses;
	/**
	 * Joins the language code, a component name and the bodyCssClasses binding with single spaces,
	 * trimming after each step. For example, "it", "pages.Home" and "wide" give "it Home wide".
	 */
	public String theBodyClasses() {
		if (theBodyClasses == null) {

			theBodyClasses = (languageCode() != null ? languageCode() : "");
			theBodyClasses = theBodyClasses.trim();

			// Use the last segment of the sub component name, or the parent's class name
			if (getSubComponentName() != null) {
				// A name without dots splits into one part, which is then used whole.
				String[] parts = getSubComponentName().split("\\.");
				int lastPart = parts.length-1;
				String componentName = parts[lastPart];
				theBodyClasses += (theBodyClasses.length() > 0 ? " " : "") + componentName;
			} else {
				// Without a subComponentName, the parent component's simple class name is used.
				theBodyClasses += (theBodyClasses.length() > 0 ? " " : "") + parent().getClass().getSimpleName();
			}
			theBodyClasses = theBodyClasses.trim();

			// When bodyCssClasses is null or empty, only a trailing space is added, and the trim
			// below removes it.
			theBodyClasses += (theBodyClasses.length() > 0 ? " " : "") + (bodyCssClasses() != null && bodyCssClasses().length() > 0 ? bodyCssClasses() : "");
			theBodyClasses = theBodyClasses.trim();
		}
		return theBodyClasses;
	}

	private String bodyCssClasses;
	public String bodyCssClasses() {
		if (bodyCssClasses == null) bodyCssClasses = (String)valueForBinding("bodyCssClasses");
		return bodyCssClasses;
	}
	public void setBodyCssClasses(String bodyCssClasses) {
		this.bodyCssClasses = bodyCssClasses;
	}


}
