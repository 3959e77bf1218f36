/*
 * Component exposing two case-insensitive checks of the language code against eng and ita. Any
 * other code, or null, makes both checks false.
 */
package it.belmedor.xtro.edilmatic.components;

import com.webobjects.appserver.WOContext;

public class Head extends BaseComponent {

	public Head(WOContext context) {
		super(context);
	}

	public boolean isEnglish() {
		return "eng".equalsIgnoreCase(languageCode());
	}

	public boolean isItalian() {
		return "ita".equalsIgnoreCase(languageCode());
	}
}
