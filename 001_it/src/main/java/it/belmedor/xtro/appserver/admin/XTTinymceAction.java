/*
 * Direct actions that feed TinyMCE's link and image pickers with a JSON array of objects carrying
 * "title" and "value" keys. Both answer 403 without an existing session and keep the page out of
 * the backtrack cache. Both fetch containers in the session's default editing context, ordered by
 * XTS.dateDescs. Each value is a direct-action URL for a container, carrying its id and the admin
 * language, prefixed by an optional "host" form value. Links cover sections that are neither
 * deleted nor aliases, up to 300. Images cover non-embedded multimedia, optionally limited to the
 * children of a newsletter item, with a configurable limit.
 */
package it.belmedor.xtro.appserver.admin;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXDirectAction;
import er.extensions.appserver.ERXResponse;
import er.extensions.appserver.ERXWOContext;
import er.extensions.eof.ERXQ;

import it.belmedor.appserver.JSONResponse;
import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;

import org.json.JSONArray;
import org.json.JSONObject;

public class XTTinymceAction extends ERXDirectAction {
	public XTTinymceAction(WORequest r) {
		super(r);
	}

	public WOActionResults link_listAction() {

		// Senza sessione rispondo 403
		if (existingSession() == null) {
			return new ERXResponse(403);
		}

		// JSON lists are not pages, so they are kept out of the backtrack cache.
		request().setStorePageInBacktrackCache(false);

		final String host = request().stringFormValueForKey("host");
		final String l = XtroSession.handler(session()).adminLanguageCode();
		// The alternative language code is passed together with the admin language to every title
		// lookup below.
		final String al = XPLanguageServices.alternativeLanguageCodeForLanguage(l);

		JSONArray images = new JSONArray();

		EOQualifier qualifier = ERXQ.and(
				XTClass.SECTION.qualifier(),
				XTContainer.FLAG_DELETED.isFalse(),
				XTContainer.ID_XT_CONTAINER_ALIAS.isNull()
				);

		EOFetchSpecification fs = new EOFetchSpecification(
				"XTContainer",
				qualifier,
				XTS.dateDescs()
				);

		// Caps the link list at 300 containers.
		fs.setFetchLimit(300);

		NSArray<XTContainer> containers = (NSArray<XTContainer>)session().defaultEditingContext().objectsWithFetchSpecification(fs);

		for (XTContainer c: containers) {

			NSMutableDictionary<String, Object> img = new NSMutableDictionary<String, Object>();
			NSMutableDictionary<String, Object> qd = new NSMutableDictionary<String, Object>();
			qd.setObjectForKey(c.idXTContainer(), "id");
			qd.setObjectForKey(l, "lang");
			
			// With no "host" parameter the URL is left as directActionUrl builds it; the scheme
			// follows the current request's secure mode.
			String da = (host != null ? host : "") + ERXWOContext.directActionUrl(context(), c.theDirectAction(), qd, context().secureMode(), false);
			
			LocalizedTitle t = c.title(l, al);
			LocalizedTitle pt = c.container() != null ? c.container().title(l, al) : null;
			
			// A parent title gives "Parent > Child"; with no own title the primary key is used
			// instead. For example, parent "News", no title and key 42 give "News > <42>".
			String title="";
			if (pt != null && pt.theContent() != null) {
				title += pt.theContent() + " > ";
			}
			if (t != null && t.theContent() != null) {
				title += t.theContent();
			} else {
				title += "<" + c.primaryKey() + ">";
			}
			
			img.setObjectForKey(title, "title");
			img.setObjectForKey(da, "value");
			images.put(new JSONObject(img));
		}

		String link_list = images.toString();

		return new JSONResponse(link_list);
	}

	public WOActionResults image_listAction() {

		// Senza sessione rispondo 403
		if (existingSession() == null) {
			return new ERXResponse(403);
		}

		request().setStorePageInBacktrackCache(false);

		final String host = request().stringFormValueForKey("host");
		String l = XtroSession.handler(session()).adminLanguageCode();
		final String al = XPLanguageServices.alternativeLanguageCodeForLanguage(l);

		if (l == null) {
			l = XtroSession.handler(session()).adminLanguageCode();
		}

		JSONArray images = new JSONArray();

		EOQualifier qualifier = ERXQ.and(
				XTClass.MULTIMEDIA_CONTENT.qualifier(),
				XTContainer.FLAG_EMBED.isFalse()
				);


		String _id = request().stringFormValueForKey("id");

		// Any exception in this block, such as a non-numeric id or a missing container, is
		// swallowed, and the unrestricted multimedia qualifier is kept.
		if (_id != null) {
			try {
				Integer id = Integer.parseInt(_id);

				XTContainer parentContainer = XTContainer.fetchXTContainer(session().defaultEditingContext(), id);

				// Restricts to the given container's children only when that container's parent is
				// a newsletter and the application setting allows it.
				if (parentContainer != null && parentContainer.container().isNewsletter() && AppSupport.ShowNewsletterRelatedMultimediaContents()) {
					qualifier = ERXQ.and(
							XTQ.children(parentContainer),
							qualifier
							);
				}
			} catch (Exception e) {

			}
		}

		EOFetchSpecification fs = new EOFetchSpecification(
				"XTContainer",
				qualifier,
				XTS.dateDescs()
				);

		// The limit comes from a stored property, with 300 passed alongside the key.
		XTProperty p = XTProperty.propertyForKey(session().defaultEditingContext(), "it.tinymce.tinyMCEImageList.limit", 300);

		fs.setFetchLimit(p.integerValue());

		NSArray<XTContainer> containers = (NSArray<XTContainer>)session().defaultEditingContext().objectsWithFetchSpecification(fs);

		for (XTContainer c: containers) {

			NSMutableDictionary<String, Object> img = new NSMutableDictionary<String, Object>();
			NSMutableDictionary<String, Object> qd = new NSMutableDictionary<String, Object>();
			qd.setObjectForKey(c.idXTContainer(), "id");
			qd.setObjectForKey(l, "lang");
			// Every image URL also asks for width 800.
			qd.setObjectForKey("800", "w");
			
			String da  = (host != null ? host : "") + ERXWOContext.directActionUrl(context(), c.theDirectAction(), qd, context().secureMode(), false);
			LocalizedTitle t = c.title(l, al);
			LocalizedTitle pt = c.container() != null ? c.container().title(l, al) : null;
			// The title is "parent/image", and a missing title object contributes an empty part.
			// For example, "Gallery" and "Sunset" give "Gallery/Sunset", and no parent gives
			// "/Sunset".
			img.setObjectForKey((pt != null ? pt.theContent() : "") + "/" + (t != null ? t.theContent() : ""), "title");
			img.setObjectForKey(da, "value");
			images.put(new JSONObject(img));
		}

		String publishedPublicImagesJSON = images.toString();

		return new JSONResponse(publishedPublicImagesJSON);
	}	
}
