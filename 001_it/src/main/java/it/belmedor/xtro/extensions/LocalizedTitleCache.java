/*
 * Snapshots every value of a localized title into private fields at construction. The getters
 * return only these copies, so later changes on the source object are not seen.
 */
package it.belmedor.xtro.extensions;

import it.belmedor.xtro.appserver.interfaces.LocalizedTitleIF;

/* -----------------------------------------------------------
   Cache Object for a Localized Title
   one for each object type:
   ----------------------------
   LocalizedTitleCache
   LocalizedMultimediaContentCache
   ----------------------------------------------------------- */

public class LocalizedTitleCache implements LocalizedTitleIF {
	private String theContent;
	private String theFileURL;
	private String theFileExtension;
	private String theClass;
	private String tagElement;
	private String theContentShortcut;
	private String theContentHTMLAttributeEncoded;
	private Boolean hasContent;
	private Integer idXTLocalizedTitle;

	/**
	 * The source must be non-null; each getter on it is called exactly once here.
	 */
	public LocalizedTitleCache(LocalizedTitleIF t) {
		theContent = t.theContent();
		theFileURL = t.theFileURL();
		theFileExtension = t.theFileExtension();
		theClass = t.theClass();
		theContentShortcut = t.theContentShortcut();
		idXTLocalizedTitle = t.idXTLocalizedTitle();
		// The encoded form is copied as the source produced it, not derived here from theContent.
		theContentHTMLAttributeEncoded = t.theContentHTMLAttributeEncoded();
		hasContent = t.hasContent();
		tagElement = t.tagElement();
	}

	public String theContent() { return theContent; }
	public Integer idXTLocalizedTitle() { return idXTLocalizedTitle; }
	public String theFileURL() { return theFileURL; }
	public String theFileExtension() { return theFileExtension; }
	public String tagElement() { return tagElement; }	
	public String theClass() { return theClass; }	
	public String theContentShortcut() { return theContentShortcut; }	
	public String theContentHTMLAttributeEncoded() { return theContentHTMLAttributeEncoded; }
	/**
	 * Treats an unset field as false and otherwise returns the copied value.
	 */
	public boolean hasContent() { return hasContent!=null && hasContent.booleanValue(); }
	
} // class LocalizedTitleCache
