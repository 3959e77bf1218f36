/*
 * Direct actions that maintain container actions, the per-language URL records of containers.
 * deleteAllAction removes every container action. rewriteURLAction runs _rewriteURL, which finds
 * published containers that have pages. For each language a container still lacks, it asks the SEO
 * engine for a URL and saves a new container action unless that URL is already in use. Each new
 * record is saved in its own editing context.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXResponse;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;
import er.extensions.validation.ERXValidationException;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAction;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XTDirectAction;
import it.belmedor.xtro.utilities.XTQ;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public class UtilsAction extends XTDirectAction {

	public UtilsAction(WORequest aRequest) {
		super(aRequest);
	}
	
	/**
	 * Deletes and saves one action at a time in a fresh editing context, which is disposed before
	 * replying "ok".
	 */
	public WOActionResults deleteAllAction() {
		EOEditingContext ec = ERXEC.newEditingContext();
		
		NSArray<XTContainerAction> actions = XTContainerAction.fetchAllXTContainerActions(ec);
		
		for (XTContainerAction xtContainerAction : actions) {
			ec.deleteObject(xtContainerAction);
			ec.saveChanges();
		}
		ec.dispose();
		return new ERXResponse("ok");
	}
	private static final Logger log = Logger.getLogger(UtilsAction.class);

	/**
	 * Creates the missing container actions (SEO URLs) for every published container that has a page.
	 * 
	 * @param request - The HTTP request that was received.
	 * @param editingContext - The editing context used to fetch the containers.
	 */
	public static void _rewriteURL(WORequest request, EOEditingContext editingContext) {
		Boolean uiValue = true;
		// prepend-lang counts as true only when its form value parses as "true", ignoring case.
		// Otherwise URLs get no language prefix.
		boolean prependLanguage = (request.stringFormValueForKey("prepend-lang")!=null && Boolean.valueOf(request.stringFormValueForKey("prepend-lang"))) ? true:false;
		log.debug("Enable Container Action: "+uiValue);
		EOQualifier qualifier = null;
		// Filter only files which supports pages. Rebuilding path would make no sense for items as image, pdf, html file...
		NSArray<String> classes = XTApplication.application().containerClassesWithPage();
		for (String string : classes) {
			
			// ORs in one class qualifier for each class that supports pages, and the site class is
			// added right after.
			qualifier = ERXQ.or(qualifier, XTQ.ClassQualifier(string));
		}
		qualifier = ERXQ.or(qualifier, XTQ.ClassQualifier(XTContainer.CLASS_SITE));

		log.debug("Qualifier: "+qualifier);
		// Filters out containers that are themselves flagged deleted or draft. Inherited flags are
		// checked per container below.
		qualifier = ERXQ.and(XTQ.ShowDeletedQualifier(false),
				XTQ.ShowDraftQualifier(false),
				qualifier);
		NSArray<XTContainer> containers = XTContainer.fetchXTContainers(editingContext, qualifier, null);
		log.debug("containers found: " + containers.count());
		for (XTContainer cc : containers) {
			// A fresh copy for each container, because the languages already covered by its
			// existing actions are removed from it.
			NSMutableArray<String> languageCodes = XTApplication.LanguageCodes().mutableClone();
			log.debug("Container: " + cc);
			if(cc.flagDeletedInherited() || cc.flagDraftInherited()) {
				log.debug("Container not done: " + cc);
				continue;
			}
			NSMutableArray<XTContainer> path = cc.thePath().mutableClone();
			path.remove(0);
			NSMutableDictionary<String, String> urlForLanguage = new NSMutableDictionary<String, String>();
			NSArray<XTContainerAction> actions=cc.theContainerActions();
			for (XTContainerAction xtContainerAction : actions) {
				log.debug("removing language: "+xtContainerAction.theLanguageCode());
				languageCodes.remove(xtContainerAction.theLanguageCode());
			}
			log.debug("languageCodes: "+languageCodes);
			for (String string : languageCodes) {
				String url = XTApplication.application().seoURLEngine().seoURL(cc, string);
				// A language for which the SEO engine returns null gets no action.
				if(url != null) {
					urlForLanguage.setObjectForKey(url, string);
				}
			}
			for (String string : urlForLanguage.allKeys()) {
				EOEditingContext ec =ERXEC.newEditingContext();
				// Each language gets its own editing context, so a failed save affects only that
				// record. When the container has an alias, the new action is attached to the
				// alias.
				XTContainer container = cc.localInstanceIn(ec);
				if (container.aliasContainer()!=null) {
					// Look for the alias container
					container = container.aliasContainer();
				}
				String url = (prependLanguage ?string+"/": "")+ urlForLanguage.objectForKey(string);
				// With prepend-lang, language "it" and SEO URL "news/", the URL is "it/news/" and
				// is trimmed to "it/news".
				if (url.endsWith("/"))
					url = url.substring(0, url.length()-1);
				System.out.println("URL per id "+cc.idXTContainer()+" = "+url);
				try {
					// The fetch throws NoSuchElementException when no action has this URL, and
					// that branch creates one. A URL that is found is left untouched.
					XTContainerAction.fetchRequiredXTContainerAction(ec, XTContainerAction.THE_URL_KEY, url);
					System.out.println("URL in uso!");
				} catch (NoSuchElementException e) {
					XTContainerAction containerAction = container.createTheContainerActionsRelationship();
					containerAction.setTheDirectActionName(container.theDirectAction());
					containerAction.setTheLanguageCode(string);
					containerAction.setTheURL(url);
					try {
						ec.saveChanges();
					} catch (ERXValidationException ex) {
						ex.printStackTrace();
						// On a validation failure, the new action is deleted and saved, and the
						// context is reverted before the next language.
						ec.deleteObject(containerAction);
						ec.saveChanges();
						ec.revert();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} finally {
					// Disposed in every case, including when the URL is already in use.
					ec.dispose();
				}
			}
		}
	}

	@Override
	public WOActionResults rewriteURLAction() {
		_rewriteURL(request(), editingContext());
		return new ERXResponse("ok!");
	}
}
