package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOContext;

import er.extensions.eof.ERXEOControlUtilities;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XtroProperties;

/**
 * Instances of the XTBaseWrapper class represent the main wrapper for all rendered pages.
 * Uses a subComponent's name to add further static CSS definition names in the HTML body tag.
 */
public class XTBaseWrapper extends XTBaseComponent {

	/**
	 * Public constructor
	 * @param context a context.
	 */
	public XTBaseWrapper(WOContext context) {
		super(context);
	}
	/**
	 * Name of the hosted component.
	 */
	private String subComponentName;

	/**
	 * Binding values are read once and cached until reset(); a value set through the setter wins
	 * over the binding.
	 */
	public String getSubComponentName() {
		if (subComponentName == null) {
			subComponentName = (String) valueForBinding("subComponentName");
		}
		return subComponentName;
	}
	public void setSubComponentName(String subComponentName) {
		this.subComponentName = subComponentName;
	}

	/**
	 * String id for the main body.
	 */
	private  String  bodyID ;

	public String bodyID() {
		if (bodyID == null) {
			bodyID = (String) valueForBinding("bodyID");
		}
		return bodyID;
	}

	public void setBodyID(String v) {
		bodyID = v;
	}

	public boolean validUser () {
		return user () != null;
	}


	public boolean hasSelectedContainer() {
		return selectedContainer()!=null;
	}

	/**
	 * The value is ignored; the flag always follows container().
	 */
	public void    setHasSelectedContainer(boolean hasSelectedContainer) {

	}

	public XTContainer selectedContainer() {
		return container();
	}
	public void        setSelectedContainer(XTContainer value) { setContainer(value);  }
	/* --------------------------------------------
	   HTML Page generics, Views, etc.
	   -------------------------------------------- */

	private String siteDomain = null;

	// get the homesite domain, without the http(s) scheme
	public String siteDomain () {
		// Read once and cached with the scheme stripped. A missing property is read again on every
		// call. reset() does not clear this value.
		if (siteDomain == null) {
			siteDomain = XtroProperties.stringForKey("XTRO.DEFAULT.SITE_URL");
			if (siteDomain != null) {
				if (siteDomain.startsWith("https")) {
					// replace removes every occurrence of the scheme, not only the leading one.
					siteDomain = siteDomain.replace("https://", "");
					return siteDomain;
				}
				if (siteDomain.startsWith("http")) {
					siteDomain = siteDomain.replace("http://", "");
					return siteDomain;
				}
			}
		}
		return siteDomain;
	}


	public final String conditionalIEComments =
			"<!--[if lt IE 7 ]> <body class=\"ie6\"> <![endif]-->\n"+
					"<!--[if IE 7 ]>    <body class=\"ie7\"> <![endif]-->\n"+
					"<!--[if IE 8 ]>    <body class=\"ie8\"> <![endif]-->\n"+
					"<!--[if IE 9 ]>    <body class=\"ie9\"> <![endif]-->\n";

	public final String conditionalNotIECommentsOpen = "<!--[if (gt IE 9)|!(IE)]><!-->";

	public final String conditionalNotIECommentsClose = "<!--<![endif]-->";

	/**
	 *  Accessor for xmlheader prefix attribute
	 * @return doctype string used in main template
	 */
	public String xmlDeclarations() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n\t"+
				"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"\n\t        \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">";
	}

	/* ----------------------
	   Google Analytics 
	   ---------------------- */
	public String gaSiteID = XtroProperties.stringForKey("it.belmedor.xtro.gaSiteID");

	/**
	 * Reads the property on every call, separately from the field, which is read at construction.
	 */
	public String gaSiteID () {
		return XtroProperties.stringForKey("it.belmedor.xtro.gaSiteID");
	}

	/* ----------------------
	   wrapContents: whether the contents are wrapped
	   (binding "wrapContents", defaults to true)
	   ---------------------- */
	private Boolean wrapContents;

	public Boolean wrapContents() {
		if (wrapContents == null) {
			wrapContents=booleanValueForBinding("wrapContents",true);
		}
		return wrapContents;
	}
	public void setWrapContents(Boolean wrapContents) {
		this.wrapContents = wrapContents;
	}

	/* --------------------------------------------
	   clears the cached binding values
	   -------------------------------------------- */
	@Override
	public void reset() {
		// Clears every cached binding value so the next render reads the bindings again.
		bodyCssClasses       = null;
		bodyID               = null;
		theBodyClasses       = null;
		subComponentName     = null;
		wrapContents         = null;
		super.reset();
	}


	// Contains all classes for the <body>, including some of the page builder elements
	private String theBodyClasses;
	/**
	 * Built in order: language code, then the last dot-separated part of subComponentName, then
	 * bodyCssClasses. E.g. "it", "a.b.ProductPage" and "wide" give "it ProductPage wide".
	 */
	public String theBodyClasses () {
		if (theBodyClasses == null) {
			theBodyClasses = languageCode() != null ? languageCode() : "";
			theBodyClasses = theBodyClasses.trim();
			if (getSubComponentName () != null) {
				String [] parts = getSubComponentName().split("\\.");
				int lastPart = parts.length -1;
				String componentName = parts[lastPart];
				theBodyClasses += (theBodyClasses.length()>0 ? " " : "") + componentName;
			} else {
				// Without a subComponentName, the parent component's simple class name is used
				// instead.
				theBodyClasses += (theBodyClasses.length()>0 ? " " : "") +  (parent().getClass().getSimpleName());
			}

			theBodyClasses = theBodyClasses.trim();
			// Optional class to add
			theBodyClasses += (theBodyClasses.length()>0 ? " " : "") + (bodyCssClasses () != null && bodyCssClasses().length() > 0 ? bodyCssClasses() : "");
			theBodyClasses = theBodyClasses.trim();
		}
		return theBodyClasses;
	}
	
	private String bodyCssClasses;
	public String bodyCssClasses  () {
		if (bodyCssClasses == null)
			bodyCssClasses = (String) valueForBinding("bodyCssClasses");
		
		return bodyCssClasses; 
	}
	public void setBodyCssClasses (String v) { bodyCssClasses = v; }
	
	public String activeNavElementClass() {
		// "active" when the current container equals this container, null otherwise.
		return ERXEOControlUtilities.eoEquals(currentContainer(), container()) ? "active" : null;
	}
	
}
