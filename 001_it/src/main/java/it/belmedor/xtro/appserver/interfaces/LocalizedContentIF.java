/*
 * Declares read-only accessors for a localized content item: its markup, plain text, class and
 * three status flags.
 */
package it.belmedor.xtro.appserver.interfaces;

public interface LocalizedContentIF {
	public String theContent(); 
	public String theClass();
	public String theContentText();
	public boolean shouldActualizeContent();
	public boolean hasContent();
	public boolean isTextPlain();
}
