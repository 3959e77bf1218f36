/*
 * Declares accessors for a localized title: its content and numeric id, an attached file's URL and
 * extension, a tag element, a shortcut and an HTML-attribute-encoded form.
 */
package it.belmedor.xtro.appserver.interfaces;

public interface LocalizedTitleIF {
	public String theContent(); 
	public Integer idXTLocalizedTitle();
	public String theFileURL(); 
	public String theFileExtension(); 
	public String tagElement(); 
	public String theClass();
	public String theContentShortcut();
	public String theContentHTMLAttributeEncoded();
	public boolean hasContent();
}
