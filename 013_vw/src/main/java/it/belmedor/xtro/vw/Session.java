/*
 * Session for this application that adds three things to XTSession: stack-trace logging whenever
 * session IDs are switched to cookies, a per-session JSON list of section links for the current
 * vwsite, and an authentication test. BESessionUtilities is an inner class so it can reach the
 * session's vwsite(), defaultEditingContext() and application(). The link list is fetched,
 * filtered, turned into title/value pairs and serialized once, then served from the cached string.
 * authenticated() passes every request in development mode and otherwise requires an admin user.
 */
package it.belmedor.xtro.vw;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.eof.ERXQ;
import er.extensions.foundation.ERXUtilities;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAction;
import it.belmedor.xtro.appserver.XTSession;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.vw.utils.be.HubHelper;

import twitter4j.internal.org.json.JSONArray;

public class Session extends XTSession {

	@Override
	public void setStoresIDsInCookies(boolean aFlag) {
		// Only enabling is logged, with a stack trace that shows which caller turned cookie
		// storage on; the call reaches super in both cases.
		if(aFlag)
			System.out.println(getClass().getName()+" "+"Storing session in cookie: \n\n"+ERXUtilities.stackTrace());
		super.setStoresIDsInCookies(aFlag);
	}

	public BESessionUtilities utilities = new BESessionUtilities();
	public class BESessionUtilities {
		/**
		 * Cached JSON string, built on the first call and kept for the session. It stays null
		 * while vwsite() is null, so a later call tries again.
		 */
		String link_list;
		public String link_list(){
			if(link_list == null){
				if(vwsite() != null){
					EOEditingContext ec = defaultEditingContext();
					// Selects sections of the current site and excludes those whose own behaviour,
					// or whose parent's behaviour, is "Newsletter-Repository"; the or-isNull
					// branches keep containers with no behaviour.
					EOQualifier q = ERXQ.and(XTQ.baseQualifier(),
							HubHelper.vwsiteQualifier(vwsite()),
							XTClass.SECTION.qualifier(), 
							XTContainer.CONTAINER.dot(XTContainer.THE_BEHAVIOUR)
							.isNot("Newsletter-Repository")
							.or(XTContainer.CONTAINER.dot(XTContainer.THE_BEHAVIOUR).isNull()),
							XTContainer.THE_BEHAVIOUR.isNot("Newsletter-Repository")
							.or(XTContainer.THE_BEHAVIOUR.isNull()));
					// Sorted by the parent's main-language title, then by XTS.titleAscs().
					NSArray<XTContainer> links = XTContainer.fetchXTContainers(ec, q, XTContainer.CONTAINER.dot(XTContainer.MAIN_LANGUAGE_TITLE).dot(LocalizedTitle.THE_CONTENT).asc().then(XTS.titleAscs()));
					NSMutableArray<NSMutableDictionary<String, Object>> _json = new NSMutableArray<NSMutableDictionary<String, Object>>();
					for (XTContainer xtContainer : links) {
						// Sections flagged to link to their first child get no entry of their own.
						if(! xtContainer.flagLinkToFirstChild()){
							// The parent title and " > " are prefixed unless the parent is a
							// minisite, giving for example "News > Events".
							String title = (!xtContainer.container().flagMinisite().booleanValue() ? xtContainer.container().mainLanguageTitle().theContent()+" > " : "") + xtContainer.mainLanguageTitle().theContent();
							String url = "/Apps/WebObjects/"+application().name()+ ".woa/wa/" + xtContainer.theDirectAction() +"?id="+xtContainer.idXTContainer();
							NSArray<XTContainerAction> actions = xtContainer.theContainerActions();
							// The first container action's URL replaces the direct-action URL,
							// with "behaviour/" of the site cut to "/": "mysite/contact" becomes
							// "/contact".
							if(actions != null && actions.count() > 0){
								XTContainerAction action = actions.objectAtIndex(0);
								String _currentURL = action.theURL();
								if(_currentURL != null && vwsite() != null && vwsite().theBehaviour() != null)
									url = _currentURL.replace(vwsite().theBehaviour()+"/", "/"); //TODO: migliorare
							}
							NSMutableDictionary<String, Object> dict = new NSMutableDictionary<String, Object>();
							dict.setObjectForKey(title, "title");
		    				dict.setObjectForKey(url, "value");
		    				_json.addObject(dict);
						}
					}
					// Serialized as a JSON array of objects with "title" and "value" keys.
					link_list = new JSONArray(_json).toString();
				}
			}
			return link_list;
		}
	}

	public boolean authenticated() {
		if(Application.isDevelopmentModeSafe())
			return true;
		else if(adminUser() != null)
			return true;
		else
			return false;
	}

}
