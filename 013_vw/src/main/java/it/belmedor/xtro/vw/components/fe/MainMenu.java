/*
 * Builds the site's main navigation menu: for each menu entry bound as currentContainer it picks
 * an icon, computes the list-item CSS class and decides whether used-car subsections are shown
 * beneath it. The active state comes from comparing the entry with the container passed in the
 * "selectedContainer" binding and with every container on that container's path. Several results
 * are cached in fields, and each cache has its own clearing point: reset() clears most of them,
 * flushCurrentContainerCaches() clears isViewModelli, and setCurrentContainer() clears liClass.
 * Because of this, per-entry values are recomputed as the menu iterates, while per-page values are
 * kept.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXEOControlUtilities;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.steam.traversing.Traversing;

import org.json.JSONException;

public class MainMenu extends VWStatelessComponent {

	
	/**
	 * Holds the used-car subsections. It is only filled when the dealer site has the DWA flag set,
	 * and reset() clears it.
	 */
	private NSArray<XTContainer> usatoMenuSubSections;
	
	private String liClass;
	private Boolean isViewModelli;
	private Traversing mn;
	private XTContainer modelliNazionali;
	private XTContainer selectedContainer;
	public XTContainer currentSubContainer;
	private String configuratorLink;
	
	public MainMenu(WOContext context) {
		super(context);

	}

	public boolean isPromozioni() {
		// Both the container and its direct action are null-checked, so a missing entry yields
		// false rather than an exception. The match ignores case.
		if (currentContainer() != null && currentContainer().theDirectAction() != null) 
			return "viewPromozioni".equalsIgnoreCase(currentContainer().theDirectAction());
		else
			return false;
	
	}

	
	
	/**
	 * The checks run in a fixed order and the first match wins. Because the "promozioni" behaviour
	 * is tested first, it gets the tag icon whatever its direct action is. The last two matches
	 * return bare names rather than svg paths, and any other entry falls through to the dots icon.
	 */
	public String iconName(){
		
		String da = currentContainer().theDirectAction();
		String bh = currentContainer().theBehaviour();

		if ("promozioni".equals(bh))
			return "svg/tag.svg";
		if ("viewElencoModelli".equals(da))
			return "svg/modelli.svg";
		if ("viewAzienda".equals(da))
			return "svg/contatti-business-man.svg";
		if ("viewUsato".equals(da) || "viewDasWelAuto".equals(da) || "viewDWA".equals(da) )
			return "svg/usato.svg";
		if ("service".equals(bh))
			return "svg/chiave-inglese.svg";
		if ("viewFlotteAuto".equals(da))
			return "svg/business-man.svg";
		if ("viewEventi".equals(da))
			return "svg/news.svg";
		if ("viewPluginHybrid".equals(da))
			return "plug-in";
		if ("viewECenter".equals(da))
			return "elettrica";
		
		
		return "svg/puntini.svg";
	
	}
	
	
	public NSArray<XTContainer> usatoMenuSubSections() {
		// On dealers without the DWA flag the field stays null and null is returned, so the flag
		// is checked again on every call.
		if (usatoMenuSubSections == null && helper().dealerSite.flagDWA()){
			usatoMenuSubSections = helper().usatoDWAMenuSubSections();
		} 

		return usatoMenuSubSections;
	}

	public boolean showUsatoMenuSubSections(){
		
		// The comparison ignores case. liClass() uses this result to append the "with-children"
		// class.
		return "usato-das-weltauto".equalsIgnoreCase(currentContainer().theBehaviour());
	}
	
	@Override
	public void reset() {
		selectedContainer = null;
		liClass = null;
		isViewModelli = null;
		modelliNazionali = null;
		usatoMenuSubSections = null;
		configuratorLink = null;
		super.reset();
	}

	public Boolean isViewModelli() {
		// The result is true only for the direct actions "viewModelli" or "viewElencoModelli", and
		// the comparison is case-sensitive. It is cached until the container caches are flushed.
		if (isViewModelli == null)
			isViewModelli = currentContainer().theDirectAction().equals("viewModelli") || currentContainer().theDirectAction().equals("viewElencoModelli");
		
		return isViewModelli;
	}
	
	@Override
	public void flushCurrentContainerCaches() {
		// Only this cache depends on the current entry in this method; the other fields survive a
		// flush.
		isViewModelli = null;
		super.flushCurrentContainerCaches();
	}
	
	//#################################################################
	// Modelli nazionali
	//#################################################################
	public Traversing mn(){
		// mn is assigned only as a side effect of modelliNazionali(), so that call has to come
		// first. It stays null when no container has the behaviour "modelli".
		modelliNazionali();
		return mn;
	}
	
	public XTContainer modelliNazionali(){
		
		if (modelliNazionali == null) {
			// When the lookup finds nothing the field stays null, so the lookup runs again on the
			// next call.
			modelliNazionali = XTContainer.containerWithBehaviour(editingContext(), "modelli");
			if (modelliNazionali != null)
				mn = traversing(modelliNazionali);
		}
		
		return modelliNazionali;
	}

	public String liSiteClass(){
		
		// The class is "active" only when the selected container's own container is a site; every
		// other case, including no selection, gives "menu".
		if (selectedContainer() != null && selectedContainer().container().isSite())
			return "active";
		else 
			return "menu";
	}
	
	//#################################################################

	public String liClass(){
		
		
		
		// The class is computed once per entry, because setCurrentContainer clears it, and only
		// when a container is bound as selected.
		if (liClass == null && selectedContainer() != null) {
			
			// se è lo stesso!
			boolean selected = ERXEOControlUtilities.eoEquals(currentContainer(), selectedContainer());
			
			if (!selected) {
				// This walks the selected container's path and marks the entry active if it
				// appears anywhere in it. The loop does not stop at the first match, and later
				// non-matches never clear the class.
				NSArray<XTContainer> path = selectedContainer().thePath();
				for (XTContainer c : path) {
					boolean inPath = ERXEOControlUtilities.eoEquals(currentContainer(), c);
					if (inPath)
						liClass = "active";
				}
			} else {
				// An exact match returns early. For example, the selected entry with the used-car
				// behaviour gets "active with-children".
				liClass = "active";
				return liClass + (showUsatoMenuSubSections() ? " with-children" : "");
			}
		} 
		

		// Worked cases: a cached "active" with no children gives "active " with a trailing space,
		// no class with children gives "with-children", and neither gives an empty string.
		return ((liClass != null ? liClass + " " : "") + (showUsatoMenuSubSections() ? "with-children" : ""));
	}

	@Override
	public void setCurrentContainer(XTContainer currentContainer) {
		// The cached liClass belongs to the previous entry, so it is dropped after the switch.
		super.setCurrentContainer(currentContainer);
		liClass = null;
	}
	
	public XTContainer selectedContainer(){
		// The binding is read once and then reused until reset() clears it.
		if (selectedContainer == null)
			selectedContainer = (XTContainer)valueForBinding("selectedContainer");
		return selectedContainer;
	}
	
	
	public String configuratorLink() {

		// The link is built only when the site extras JSON has a "car_configurator" key. The
		// dealer code is appended as a query parameter, so a value "base" becomes "base?dealerId="
		// followed by the code.
		if (configuratorLink == null && site().theExtrasJSON().has("car_configurator")) {
			
			try {
				String ccl = site().theExtrasJSON().getString("car_configurator");
				configuratorLink = ccl + "?dealerId=" + helper().dealerSite.theDealerCode();
			} catch (JSONException e) {
				// A JSON error is printed and leaves the link null, so the "#" fallback below
				// applies.
				e.printStackTrace();
			}
			
			
		} 
		// Falls back to "#" so the anchor always has an href. Once set, the value is kept
		// until reset.
		if (configuratorLink == null) {
			configuratorLink = "#";
		}
		
		return configuratorLink;
		
		
	}
}
