/*
 * Builds image alt and title texts from the current container's main-language title. The
 * "Particolare" variants append indexBase1(), so title T with index 2 gives "T Particolare 2".
 */
package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOContext;

public class ViewProduct extends BaseComponent {	
	public ViewProduct(WOContext context) {
		super(context);
	}
	
	public String currentAlt() {
		return container().mainLanguageTitle().theContent() + " Particolare " + indexBase1();
	}
	    
	public String mainAlt() {
		return container().mainLanguageTitle().theContent() + " Immagine principale";
	}
	
	public String mainTitle() {
		return container().mainLanguageTitle().theContent();
	}
	
	public String currentTitle() {
		return container().mainLanguageTitle().theContent() + " Particolare " + indexBase1();
	}
}
