/*
 * Public JSON feeds for a dealer site. promoAction and newsAction list the published sections of
 * the site's local-promotions or events container, and jsonArticlesAction lists the children of a
 * container chosen by id or action URL. Each entry carries a title, a channel, an id prefixed with
 * the application name, a dd/MM/yyyy publication date, an optional image URL and a link. An entry
 * that throws while being built is logged and left out, instead of failing the whole feed. The
 * vhost request value changes which dealer site is used, which host images use, and whether the
 * vhost segment is removed from links.
 */
package it.belmedor.xtro.vw;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXResponse;
import er.extensions.eof.ERXQ;

import it.belmedor.appserver.JSONResponse;
import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAccessDeniedException;
import it.belmedor.xtro.XTContainerAction;
import it.belmedor.xtro.XTContainerNotFoundException;
import it.belmedor.xtro.extensions.XTHyperlink;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.utilities.XTWOUtilities;
import it.belmedor.xtro.utilities.wkhtmltopdf;
import it.belmedor.xtro.vw.utils.be.HubHelper;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class JDA extends DirectAction {

	public JDA(WORequest request) {
		super(request);
	}
	
	/**
	 * Cached on the action instance, so the site lookup runs at most once per request.
	 */
	private XTContainer dealerSite;
	
	public XTContainer dealerSite() {
		if (dealerSite == null) {
			String vhost = request().stringFormValueForKey("vhost");
			// With vhost, the site is the container whose name equals it, and fetchRequired fails
			// if none matches; without vhost, the helper's dealerSite is used.
			if (vhost != null) {
				dealerSite = XTContainer.fetchRequiredXTContainer(editingContext(), 
					XTContainer.THE_NAME.is(vhost));
				return dealerSite;
			} 
			dealerSite = helper.dealerSite;
		}
		return dealerSite;
	}

	@SuppressWarnings("unchecked")
	public WOActionResults promoAction() {
		EOQualifier qualifier = 
			XTContainer.THE_BEHAVIOUR.is(HubHelper.promozioniLocaliBehaviour)
				.and(HubHelper.vwsiteQualifier(dealerSite()), XTQ.baseQualifier());
		
		// One local-promotions container must match for the site; the feed then lists its sections
		// in ascending position order.
		XTContainer news = XTContainer.fetchRequiredXTContainer(editingContext(), qualifier);
		NSArray<XTContainer> containers = news._containers(
				XTClass.SECTION.qualifier().and(XTQ.baseQualifier()), 
				(NSArray<EOSortOrdering>)XTS.posAscs());
		JSONArray array = new JSONArray();
		for (XTContainer cont: containers) {
			try {
				// Only a multimedia child matching "Banner" supplies the image; without one, the
				// entry has no image key.
				XTContainer firstImage = cont.firstContainer(null, XTClass.MULTIMEDIA_CONTENT.name(), "Banner");
				String imgUrl =  firstImage != null ? repositoryFileURL(repoHost(), firstImage.mainLanguageMultimediaContent().theFileURL()) : null;	
				
				String title = cont.mainLanguageTitle().theContent();
				// The intro is cut to 240 characters by SHORTCUT_FOR_CHARS; when the intro is
				// missing, the text key is left out.
				String text = cont.mainLanguageIntro() != null ? LocalizedContent.SHORTCUT_FOR_CHARS(
						cont.mainLanguageIntro().theContentText(), 240) : null;
				JSONObject o = new JSONObject();
				o.put("title", title);
				o.put("channel",app().name());
				o.put("id", app().name()+"-"+cont.idXTContainer());
				o.put("datePublication", 
						new SimpleDateFormat("dd/MM/yyyy").format(cont.thePublishedDate().getTime()));
				if (imgUrl != null) o.put("image", imgUrl);
				if (text != null) o.put("text", text);
				o.put("url", url(cont));
				array.put(o);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return new JSONResponse(array.toString());
	}
	
	private String url(XTContainer c) {
		String sitehost = request().stringFormValueForKey("site-host");
		String vhost = request().stringFormValueForKey("vhost");
		// hasSiteHost is true when vhost is present, not when site-host is.
		boolean hasSiteHost = vhost != null;		
		if (sitehost == null) sitehost = XTWOUtilities.GetHost(request());
		String _href = XTHyperlink.containerURL(c, languageCode());
		if (hasSiteHost) _href = _href.replace("/"+vhost, "");
		String href = "http://"+sitehost+_href;
		return href;
	}
	
	@SuppressWarnings("unchecked")
	public WOActionResults newsAction() {
		EOQualifier qualifier = 
				XTContainer.THE_DIRECT_ACTION_NAME.is("viewEventi")
					.and(HubHelper.vwsiteQualifier(dealerSite()), XTQ.baseQualifier());		
		
		XTContainer news = XTContainer.fetchRequiredXTContainer(editingContext(), qualifier);
		// Events are sorted newest first by date, whereas promotions follow position.
		NSArray<XTContainer> containers = news._containers(XTClass.SECTION.qualifier().and(XTQ.baseQualifier()), 
				(NSArray<EOSortOrdering>)XTS.dateDescs());
		JSONArray array = new JSONArray();
		for (XTContainer cont: containers) {
			try {
				// The image comes from the first multimedia child of the first photo gallery, and
				// the text from the first content child, cut to 240 characters.
				XTContainer firstGallery = cont.firstContainer(null, XTClass.PHOTO_GALLERY.name());
				XTContainer firstImage = firstGallery != null ? firstGallery.firstContainer(null, XTClass.MULTIMEDIA_CONTENT.name()) : null;
				XTContainer firstArticle = cont.firstContainer(null, XTClass.CONTENT.name());
				String imgUrl =  firstImage != null ? repositoryFileURL(repoHost(), firstImage.mainLanguageMultimediaContent().theFileURL()) : null;	

				String title = cont.mainLanguageTitle().theContent();
				String text = firstArticle != null ? LocalizedContent.SHORTCUT_FOR_CHARS(
						firstArticle.mainLanguageContent().theContentText(), 240) : null;
				JSONObject o = new JSONObject();
				o.put("title", title);
				o.put("id", app().name()+"-"+cont.idXTContainer());
				o.put("channel",app().name());
				o.put("datePublication", 
						new SimpleDateFormat("dd/MM/yyyy").format(cont.thePublishedDate().getTime()));
				if (imgUrl != null) o.put("image", imgUrl);
				if (text != null) o.put("text", text);
				o.put("url", url(cont));
				array.put(o);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return new JSONResponse(array.toString());
	}		
	
	/**
	 * Images use the application's repository host normally, and the request's own host when vhost
	 * is present.
	 */
	protected String repoHost() {
		return request().stringFormValueForKey("vhost") == null ? 
				app().repositoryHost() : XTWOUtilities.GetHost(request());
	}

	/** A repository file's URL on the given host, unless the repository URL (XT.DOCUMENT_ROOT_URL) names its own host. */
	protected static String repositoryFileURL(String host, String fileURL) {
		return wkhtmltopdf.isNotAbsoluteURL(fileURL) ? "http://" + host + fileURL : fileURL;
	}
	
	/**
	 * Parameter:
	 * class : class of selected containers. if it is not present "section" is assumed
	 * name: URL of the selected container's action (XTContainerAction), used when the container is not found by id
	 * id: id of selected container
	 */
	@SuppressWarnings("unchecked")
	public WOActionResults jsonArticlesAction() {
		String clazz = request().stringFormValueForKey("class");
		XTContainer container = null;
		try {
			// A container that is not found or not accessible by id leaves container null, so the
			// name lookup below can try instead.
			container = container();
		} catch (XTContainerNotFoundException e) {
		} catch (XTContainerAccessDeniedException e) {			
		}
		if (clazz == null) clazz = XTClass.SECTION.name();
		String name = request().stringFormValueForKey("name");
		// The leading slash is dropped only for the name fallback, so "/promo" is looked up as
		// "promo".
		if (container == null && name != null && name.startsWith("/")) {
			name = name.substring(1);
		}
		try {
			if (name != null && container == null) {
				// The action must match both the URL and the current language code, and
				// fetchRequired fails when none does.
				XTContainerAction action = XTContainerAction.fetchRequiredXTContainerAction(editingContext(), 
						XTContainerAction.THE_URL.is(name).and(XTContainerAction.THE_LANGUAGE_CODE.is(languageCode())));
				container = action.theContainer();
			}
			// If neither id nor name found a container, this call throws and the outer catch turns
			// the failure into a 404.
			NSArray<XTContainer> containers = container._containers(
					ERXQ.and(
							XTQ.ClassQualifier(clazz), 
							XTQ.baseQualifier()));
			JSONArray array = new JSONArray();
			for (XTContainer cont: containers) {
				try {
					XTContainer firstImage = cont.firstContainer(null, 
							XTClass.MULTIMEDIA_CONTENT.name());
					JSONObject o = new JSONObject();
					o.put("title", cont.mainLanguageTitle().theContent());
					o.put("channel",app().name());
					o.put("datePublication", 
						new SimpleDateFormat("dd/MM/yyyy").format(cont.thePublishedDate().getTime()));
					// Article images always use the repository host, never the request host.
					if (firstImage != null)
						o.put("image",
							repositoryFileURL(app().repositoryHost(), firstImage.mainLanguageMultimediaContent().theFileURL()));
					if (cont.mainLanguageSubtitle() != null)
						o.put("subtitle", cont.mainLanguageSubtitle().theContent());
					if (cont.mainLanguageIntro() != null)
						o.put("intro", cont.mainLanguageIntro().theContentText());
					if (cont.mainLanguageContent() != null)
						o.put("description", cont.mainLanguageContent().theContentText());
					// The highest-priority action for the current language supplies the link.
					NSArray<XTContainerAction> actions =  XTContainerAction.fetchXTContainerActions(editingContext(), 
						XTContainerAction.THE_CONTAINER.is(cont).and(XTContainerAction.THE_LANGUAGE_CODE.is(languageCode())),
						(NSArray<EOSortOrdering>)XTContainerAction.THE_PRIORITY.descs());
					String href = null;
					if (actions.count() > 0) {
						href = "http://"+XTWOUtilities.GetHost(request())+"/"+actions.objectAtIndex(0).theURL();
						if (href != null) {
							String b = cont.theTopContainer().theBehaviour();
							if (!("modelli".equals(b) || "das-weltauto".equals(b) ||
								"ServicePromozioni".equals(b) ||
								"FlottePromozioni".equals(b))) {
								href = href.replace("/"+b, "");
							}
							if (href.length()==0) href = "/";
						}
					} else {
						// Without an action for this language, the link falls back to the
						// direct-action URL of the container, with its id as a query parameter.
						href = 
							"http://" + 
							XTWOUtilities.GetHost(request()) + 
							"/Apps/WebObjects/" + app().name() + ".woa/wa/" + cont.theDirectAction() + "?id=" + cont.idXTContainer();
					}
					o.put("url", href);						
					array.put(o);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return new JSONResponse(array.toString());
		} catch (Exception ex) {
		}
		return new ERXResponse(404);
	}
	
}
