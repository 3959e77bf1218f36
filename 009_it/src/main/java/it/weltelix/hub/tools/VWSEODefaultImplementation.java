/*
 * Builds slash-separated SEO URL paths for a container hierarchy and turns titles into lowercase
 * URL-safe slugs. seoURL walks the container's path minus its first element and makes one segment
 * per element, either from the localized title via nameNormalizer or, in the site/application
 * branch, from the behaviour name or configured property values. Any blocked element, missing
 * title or empty segment makes the whole result null.
 */
package it.weltelix.hub.tools;

import com.ibm.icu.text.Normalizer;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.foundation.ERXProperties;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XTApplication;

import java.net.URLEncoder;

import org.apache.log4j.Logger;

public class VWSEODefaultImplementation implements VWSEOURLEngine{
	
	private static final Logger log = Logger.getLogger(VWSEODefaultImplementation.class);	

	/**
	 * Example: "  L'Età d'oro " becomes "L'ETÀ D'ORO", then "L ETÀ D ORO", loses the accent, gets
	 * hyphens and ends as "l-eta-d-oro"; null input returns null.
	 */
	public String nameNormalizer(String name){
		if (name == null) { return null; }
		name = name.trim();
		name = name.toUpperCase();
		name = name.replaceAll("L'", "L ");
		name = name.replaceAll("D'", "D ");
		name = name.replaceAll("UN'", "UN ");
		String inputStr = Normalizer.decompose(name, false, 0);
		String regex = "\\p{InCombiningDiacriticalMarks}+";
		inputStr = inputStr.replaceAll(regex, "");
		inputStr = inputStr.replaceAll("\\s", "-");
		inputStr = inputStr.replaceAll("_", "-");
		inputStr = inputStr.replaceAll("\\.-", "-");
		// Removes any character still outside digits, A-Z, hyphen, underscore and dot, such as
		// non-Latin letters.
		inputStr = inputStr.replaceAll("[^0-9A-Z-_\\.]?", "");
		inputStr = inputStr.replaceAll("[-]+", "-");
		// The length guard keeps a lone "-" instead of emptying it; the later empty check in
		// seoURL relies on length only.
		if (inputStr.startsWith("-") && inputStr.length() > 1) {
			inputStr = inputStr.substring(1);
		}
		if (inputStr.endsWith("-") && inputStr.length() > 1) {
			inputStr = inputStr.substring(0, inputStr.length()-1);
		}
		if (inputStr.endsWith(".") && inputStr.length() > 1) {
			inputStr = inputStr.substring(0, inputStr.length()-1);
		}
		try {
			// An encoding failure is ignored and the unencoded slug is kept.
			inputStr = URLEncoder.encode(inputStr, "UTF-8");
		} catch (Exception e) {}
		return inputStr.toLowerCase();
	}
	
	public String seoURL(XTContainer container, String language){
		return this.seoURL(container, language, false);
	}
	
	public String seoURL(XTContainer container, String language, boolean ignoreIfSEOIsNotAllowed){
		boolean canCreate = true;
		String url = "";
		// Cloning lets the first element be dropped without altering the container's own path.
		NSMutableArray<XTContainer> pathArray = container.thePath().mutableClone();
		pathArray.remove(0);
		int counter = 0;
		for (XTContainer x: pathArray) {
			counter++;
			// Passing true skips the per-element permission flag, not the title checks.
			if (!ignoreIfSEOIsNotAllowed && !x.flagAllowUserFriendlyURL()) {
				// Se il contenitore NON e' marcato l'intera procedura di generazione del SEO fallisce
				canCreate = false;
				log.error("Non puoi creare url seo per il container: "+x);
				break;
			}
			XTContainer theContainer = x;
			// The alias supplies only the title; flags, behaviour and direct action are still read
			// from x.
			if (x.aliasContainer()!=null) {
				theContainer = x.aliasContainer();
				log.debug("url seo per un alias di: "+theContainer);
			}
			LocalizedTitle title = theContainer.title(language);
			if (title == null || !title.hasContent()) {
				// Se manca il titolo nella lingua voluta l'intera procedura fallisce
				canCreate = false;
				break;
			}
			String propTitle = null;
			if (x.container() != null && (x.container().isSite()
					|| 
					(XTApplication.application().name().equals("SEATDealersHub") && 
							!x.theTopContainer().flagMinisite()))) {
				propTitle =  x.theBehaviour();
				// These three behaviour names map to configured slugs, falling back to the shown
				// defaults.
				if (propTitle!=null && "PromozioniNazionali".equals(propTitle)) { propTitle = ERXProperties.stringForKeyWithDefault("it.hub.url-promozioni-nazionali", "promozioni-volkswagen"); }
				if (propTitle!=null && "ServicePromozioni".equals(propTitle)) { propTitle = ERXProperties.stringForKeyWithDefault("it.hub.url-promozioni-nazionali-service", "promozioni-service-volkswagen"); }
				if (propTitle!=null && "FlottePromozioni".equals(propTitle)) { propTitle = ERXProperties.stringForKeyWithDefault("it.hub.url-promozioni-nazionali-flotte", "promozioni-flotte-volkswagen"); }
				if (XTApplication.application().name().equals("SEATDealersHub") && 
						("viewEventiNazionaliDettaglio".equals(x.theDirectAction()) || "viewPromozioniNazionaliDettaglio".equals(x.theDirectAction()))) {
					propTitle = this.nameNormalizer(title.theContent());
				}
			} else {
				propTitle = this.nameNormalizer(title.theContent());
			}
			// In the behaviour branch a null behaviour also ends here.
			if (!((propTitle != null) && (propTitle.length() > 0))) {
				// Se il titolo e' vuoto l'intera procedura fallisce
				canCreate = false;
				break;
			}
			// Segments "auto" then "promozioni-volkswagen" give "auto/promozioni-volkswagen".
			url = url + ((url.length()>0?"/":"") + propTitle);	
		}
		// null means failure, while a path with only one element yields "".
		return canCreate?url:null;
	}
	
}
