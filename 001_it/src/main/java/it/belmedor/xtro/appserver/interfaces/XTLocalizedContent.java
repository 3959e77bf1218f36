/*
 * Describes a piece of localized text owned by an XTContainer, with string and enum names for its
 * six kinds. It adds a static helper that returns the editable text of one kind and language.
 */
package it.belmedor.xtro.appserver.interfaces;

import it.belmedor.xtro.XTContainer;

public interface XTLocalizedContent {
	static final String TITLE = "title";
	static final String SUBTITLE = "subtitle";
	static final String KEYWORDS = "keywords";
	static final String CONTENT = "content";
	static final String INTRODUCTION = "introduction";
	static final String HEAD = "head";
	
	/**
	 * The constant names spell the same words as the string keys above, so name() of a value
	 * equals its matching key.
	 */
	public enum XTLocalizedContentType {title, subtitle, keywords, content, introduction, head};
	
	boolean hasContent();
	String theContent();		
	XTContainer container();
	public void setTheContent(String content);
	
	/**
	 * Maps each enum value to the XTContainer accessor of the same kind, such as head to htmlHead,
	 * always passing true for the language key given.
	 */
	public static XTLocalizedContent editableContentForLanguage(XTContainer c, String langKey, XTLocalizedContentType contentType) {
		switch (contentType) {
			case title:
				return c.title(langKey, true);
			case subtitle:
				return c.subtitle(langKey, true);
			case keywords:
				return c.keywords(langKey, true);				
			case content:
				return c.content(langKey, true);								
			case introduction:
				return c.introduction(langKey, true);				
			case head:
				return c.htmlHead(langKey, true);				
		}
		// Reached only if the switch matches no case; each of the six current constants returns
		// above.
		return null;
	}
}
