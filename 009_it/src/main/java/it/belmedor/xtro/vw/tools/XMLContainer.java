/*
 * Supplies the values a template needs to describe the current container: the CDATA delimiters, a
 * content type chosen from the container's behaviour or title, a brand taken from the application
 * name, "Locale" or "Nazionale" scope, absolute image, banner and permalink URLs, and an id. The
 * image URL, banner URL and permalink are computed once and cached in fields until
 * flushCurrentContainerCaches clears them, so they follow whichever container is current. The
 * permalink depends on the static currentContainerAction, which picks the best matching container
 * action for the current host.
 */
package it.belmedor.xtro.vw.tools;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAction;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;
import it.belmedor.xtro.utilities.XTWOUtilities;

public class XMLContainer extends SteamBaseComponent {


	public XMLContainer(WOContext context) {
		super(context);
	}

	public String cdataOpen = "<![CDATA[";
	public String cdataClose = "]]>";
	
	/**
	 * The behaviour check comes first, then the main-language title is matched against fixed
	 * lists. Most title tests are case-sensitive; only "News ed eventi" ignores case. Any title
	 * not matched, including a null one, falls back to "PromoVendita": "Offerte Service" gives
	 * "PromoService", but "offerte service" gives "PromoVendita".
	 */
	public String type() {
		String title = currentContainer().container().mainLanguageTitle().theContent();
		String behaviour = currentContainer().container().theBehaviour();
		if (behaviour != null && "azienda/news-ed-eventi".equalsIgnoreCase(behaviour)){
			return "News";
		} else
		if ("Eventi e news".equals(title) || "News ed eventi".equalsIgnoreCase(title) || "News SEAT".equals(title) || "News Seat".equals(title) || "News Azienda".equals(title) || "Eventi nazionali".equals(title)) {
			return "News";			
		} else if ("Promozioni Volkswagen".equals(title) || "Promozioni Nazionali".equals(title) || "Promozioni".equals(title) || "Offerte".equals(title) || "Offerte SEAT".equals(title) ||"Le nostre offerte".equals(title)) {
			return "PromoVendita";
		} else if ("Promozioni Service".equals(title) || "Promozioni Volkswagen - Service".equals(title) || "Promozioni - Service".equals(title) || "Offerte Service".equals(title)) {
			return "PromoService";
		}
		
		return "PromoVendita";
	}
	
	/**
	 * Application names are matched exactly and case-sensitively. Any other name yields
	 * "No-brand", and that label then becomes the prefix of id().
	 */
	public String brand() {
		if ("VWDealersHub".equals(application().name())) {
			return "Volkswagen";
			}
		else if ("VICHub".equals(application().name())) {
			return "VIC";
		}
		else if ("AUDIHub".equals(application().name())) {
			return "Audi";
			}
		else if ("AUDIServiceHub".equals(application().name())) {
			return "Audi Service";
			}
		else if ("VWServicesHub".equals(application().name())) {
			return "Service Volkswagen";
			}
		else if ("SEATDealersHub".equals(application().name())) {
			return "SEAT";
			}
		else if ("SKODAHub".equals(application().name())) {
			return "SKODA";
		} else if ("DucatiHub".equals(application().name())) {
			return "Ducati";
		}
		else
			return "No-brand";
	}
	
	/**
	 * The scope comes from the top container, not the current one, so every container under a
	 * minisite reports "Locale".
	 */
	public String containerType() {
		if (currentContainer().theTopContainer().flagMinisite()) {
			return "Locale";
			}
		else {
			return "Nazionale";
			}
		}
	
	/**
	 * A null value means "not yet computed". The field is cleared in flushCurrentContainerCaches.
	 */
	private String ccFirstImageURL;
	public String ccFirstImageURL() {
		if (ccFirstImageURL == null & cc() != null) {
			// The banner image and the three-argument theFileURL are used only for local
			// "PromoVendita" containers in SEATDealersHub. All other cases take the first item's
			// plain image.
			boolean useBanner = application().name().equalsIgnoreCase("SEATDealersHub") && type().equalsIgnoreCase("PromoVendita") && containerType().equals("Locale");
			XTContainer cont = useBanner ? (XTContainer) cc().valueForKeyPath("first.image.Banner") : (XTContainer) cc().first().image();
			if (cont != null) {
				// An alias is followed one level before its file URL is read.
				if (cont.aliasContainer() != null)
					cont = cont.aliasContainer();
				ccFirstImageURL = useBanner ? cont.theFileURL(this.languageCode(), 220, 500) : cont.theFileURL(this.languageCode());
				// If theFileURL returns null, the cache stays null and the whole lookup runs again
				// on the next call.
				if (ccFirstImageURL != null)
					ccFirstImageURL = "http://" + XTWOUtilities.GetHost(this.request()) + ccFirstImageURL;
				}
			}
		return ccFirstImageURL;	
		}
	
	private String ccFirstBannerURL;
	public String ccFirstBannerURL() {
		// Any exception is printed and swallowed, so the caller gets the cached value, which may
		// be null.
		try {
			if (ccFirstBannerURL == null & cc() != null) {
				XTContainer cont = (XTContainer) cc().valueForKeyPath("first.image.Banner");
				if (cont != null) {
					if (cont.aliasContainer() != null)
						cont = cont.aliasContainer();
					ccFirstBannerURL = cont.theFileURL(this.languageCode());
					if (ccFirstBannerURL != null)
						ccFirstBannerURL = "http://" + XTWOUtilities.GetHost(this.request()) + ccFirstBannerURL;
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		return ccFirstBannerURL;	
	}
	
	
		
	private String permalink;
	/**
	 * Resolution order: the title's external URL as it stands, then a matching container action
	 * rewritten against the request host, then a direct-action URL built from the container id.
	 */
	public String permalink() {
		if (permalink == null & cc() != null) {
			String ext = currentContainer().mainLanguageTitle().theExternalURL();
			if ( ext != null) {
				permalink = ext;
				return permalink;
				}
			else {
				String serverName = XTWOUtilities.serverName(context().request());
				XTContainerAction action = XMLContainer.currentContainerAction(serverName, currentContainer(), languageCode());
				// mi arriva un'azione valida per l'host corrente.
				if (action != null) {
					String href = null;
					// A leading slash is added, then the server-name prefix is removed. With
					// serverName "example.it", the URL "example.it/offerte" becomes
					// "/example.it/offerte" and then "/offerte", and the URL "example.it" becomes
					// "/". The replacement is a regular expression built from serverName.
					if (action.theURL().startsWith("/")) {
						href = action.theURL();
						}
					else {
						href = "/" + action.theURL();
						}
					if (href.equals("/"+serverName)) {
						href = "/";
						}
					else {
						href = href.replaceFirst("^/"+ serverName, "");
						}
					permalink = "http://" + XTWOUtilities.GetHost(this.request()) + href;
					}
				
				if (permalink == null) {
					
					permalink = "http://" + XTWOUtilities.GetHost(this.request()) + "/Apps/WebObjects/" + application().name() + ".woa/wa/" + 
								(currentContainer().theDirectAction()) + "?id=" + currentContainer().idXTContainer();
					}
				
				}
			}
		return permalink;	
	}
	
	/**
	 * Actions must have status 200, the given language and a non-null URL. The domain must be null
	 * or equal to serverName. The direct action must equal the container's own; when the container
	 * has none, any non-null direct action matches. For an alias, the URL must also start with the
	 * top container's behaviour. The direct action is read from the container passed in, but the
	 * actions are fetched from the alias target. The result is the first match, or null if there
	 * is none.
	 */
	public static XTContainerAction currentContainerAction(String serverName, XTContainer container, String languageCode) { 
		XTContainer containerToUse = container.isAlias() ? container.aliasContainer() : container;
		
		// mi costruisco la query... delle azioni.
		String directAction = container.theDirectAction();
		// status 200, stessa lingua, direct action e url presenti, dominio nullo o uguale all'host corrente.
		EOQualifier statusQualifier = XTContainerAction.THE_STATUS.is(200).and(
				XTContainerAction.THE_LANGUAGE_CODE.is(languageCode));
		
		EOQualifier directActionQualifier = directAction == null ? ERXQ.notEquals(XTContainerAction.THE_DIRECT_ACTION_NAME_KEY, NullValue)
				: ERXQ.is(XTContainerAction.THE_DIRECT_ACTION_NAME_KEY, directAction);
		
		
		EOQualifier urlQualifier = ERXQ.notEquals(XTContainerAction.THE_URL_KEY, NullValue);
		EOQualifier qualifier = new EOAndQualifier(new NSArray<>(statusQualifier, directActionQualifier, urlQualifier));
		
		qualifier = ERXQ.and(qualifier, XTContainerAction.THE_DOMAIN_KEY.isNull().or(XTContainerAction.THE_DOMAIN_KEY.is(serverName)));
		if (container.isAlias()) {
			String behaviour = container.theTopContainer().theBehaviour();
			qualifier = ERXQ.and(qualifier, 
					XTContainerAction.THE_URL.startsWith(behaviour));
			}
		// preferisco le azioni il cui url inizia con il nome del server corrente.
		NSArray<XTContainerAction> actions = containerToUse.theContainerActions(qualifier);
		if (actions != null && actions.count() > 0) {
			if (actions.count() > 1) {
				// The host preference applies only when several actions match. If none start with
				// "serverName/", the unfiltered list is kept and its first entry is returned.
				NSArray<XTContainerAction> preferred = XTContainerAction.THE_URL.startsWith(serverName+"/").filtered(actions);
				if (preferred.count() > 0) {
					actions = preferred;
					}
				}
			return actions.objectAtIndex(0);
			}
		else {
			return null;
			}
		}
	
	/**
	 * The caches are cleared before the superclass flush, so the next render recomputes the URLs
	 * for the new current container.
	 */
	@Override
	public void flushCurrentContainerCaches() {
		ccFirstImageURL = null;
		ccFirstBannerURL = null;
		permalink = null;
		super.flushCurrentContainerCaches();
		}
	
	/**
	 * For example, "SEAT-123", where 123 is the container id.
	 */
	public String id() {
		return this.brand() + '-' + this.currentContainer().idXTContainer();
		}
	
	public NSArray<XTContainer> xmlContainers;

}
