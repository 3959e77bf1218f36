/*
 * Adds helpers to the view it extends: a normalized lower-case region name taken from the
 * container title, a row style keyed on the loop index, and a lazily cached lead article.
 */
package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.SEOURLUtils;

public class ViewReteVendita extends ViewOfficineAutorizzate {
	
	public int index;
	
	private XTContainer articoloMain;
	
	public ViewReteVendita(WOContext context) {
		super(context);
	}
	
	public String containerRegion() 
	{
		if (container() != null){
			return SEOURLUtils.instance().generator().nameNormalizer(container().mainLanguageTitle().theContent().toLowerCase());
		}
		return null;
	}
	
	public String stileRiga() {
		// Row 0 gets "row riga"; every later row also gets "mt-4".
		return index == 0 ? "row riga" : "row mt-4 riga";
	}
	
	public XTContainer articoloMain() {
		if (articoloMain == null) {
			
			// Uses p() when the parent container is a section, c() otherwise; the result is cached
			// once non-null.
			if(container().container().isSection()){
				articoloMain = (XTContainer) p().first().article();
			}else {
				articoloMain = (XTContainer) c().first().article();
			}
		}
		return articoloMain;
	}
	
}
