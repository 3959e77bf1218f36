package it.belmedor.xtro;

import static com.webobjects.foundation.NSKeyValueCoding.NullValue;

import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXWOContext;
import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;
import er.extensions.foundation.ERXMutableURL;

import it.belmedor.xtro.utilities.XTWOUtilities;

import java.net.MalformedURLException;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public class XTContainerAction extends _XTContainerAction {

	private static Logger log = Logger.getLogger(XTContainerAction.class);

	public void awakeFromInsertion(EOEditingContext ec){
		super.awakeFromInsertion(ec);

		setTheActionClass("DirectAction");
		setThePriority(0);
		setTheHTTPStatusCode(200);
	}

  public static XTContainerAction createXTContainerAction( EOEditingContext editingContext, 
    XTContainer container , String lang ) {
		
	XTContainerAction eo = (XTContainerAction) EOUtilities.createAndInsertInstance( editingContext, "XTContainerAction" );
	eo.setTheContainerRelationship( container );
	eo.setTheLanguageCode( lang );
	// The container must be non-null, since the action name is taken from it.
	eo.setTheDirectActionName( container.theDirectAction() );
    
    // default http status code
    eo.setTheStatus( 200 );
    
	  return eo;
  }

	/*
	 * forceAbsolute - always generate a complete url
	 * container - the container where direct action is located
	 * paramDirectAction - optional direct action, defaults to the container's one
	 * fragmentIdentifier - optional fragment
	 * lang
	 * country - optional
	 *  
	 * This is the base method that create a link to and action on a page.
	 * You can specify an optional directAction to link to another action on a container page.
	 * 
	 * containerURL always point to a direct action, but the controller is not identified.
	 * 
	 * For external controller direct actions you have to specify the controller too. Es. extController/directAction
	 */
	public static String containerURL(
			WOContext context,
			boolean forceAbsolute, 
			XTContainer container,
			String paramDirectAction,
			String fragmentIdentifier,
			String lang,
			String country){

		
		// find the right directAction (paramDirectAction=directAction)
		String directAction = paramDirectAction != null ? paramDirectAction : container.theDirectAction();

		// find the right actionClass
		String actionClass = null;
		// "extController/directAction" gives class "extController" and action "directAction".
		// Middle segments are dropped: "a/b/c" gives "a" and "c". directAction must be non-null
		// here.
		if (directAction.contains("/")){
			String [] v = directAction.split("/");
			actionClass = v[0];
			directAction = v[v.length-1];
		}

		// we want the right url ! and maybe the optional directAction is available
		XTContainerAction action = XTContainerAction.defaultContainerAction(container, actionClass, directAction, lang, country);
		
		// remember whether the context generates complete urls
		boolean wasAbsolute = context.doesGenerateCompleteURLs();
		
		ERXMutableURL url = new ERXMutableURL();
		if (action != null){
			// Never null or empty here: defaultContainerAction requires a non-null URL and rejects
			// empty ones.
			String actionURL = action.theURL();
			log.debug(actionURL+" - "+action.theDirectActionName());
			
			// A leading "/" or a full or protocol-relative URL is used as is. A bare stored path
			// gets "/" added: "shop/item" becomes "/shop/item".
			if (actionURL.startsWith("/")){
				url.setPath(actionURL);
			} else if (actionURL.startsWith("http://") || actionURL.startsWith("https://") || actionURL.startsWith("//")){
				try {
					url.setURL(actionURL);
				} catch (MalformedURLException e) {
					// A malformed URL is printed, and the container's direct action link is used
					// instead.
					e.printStackTrace();
					action = null;
					url = new ERXMutableURL();
				}
			} else {
				url.setPath("/"+actionURL);
			}
			log.debug(url.toExternalForm());
		}
		if (action == null){
			// if we don't have a specified action we link a container with a direct action

			NSMutableDictionary<String, Object> queryParameters = new NSMutableDictionary<String, Object>();
			// The fallback link identifies the container by primary key and carries the language.
			queryParameters.setObjectForKey(container.primaryKey(), "id");
			queryParameters.setObjectForKey(lang, "lang");

			if (context.hasSession()) queryParameters.setObjectForKey(context.session().sessionID(), "wosid");

			// we have to use relative directactionurl
			if (wasAbsolute) context.generateRelativeURLs();

			// the erxwocontext forces http protocol
			// we have to use a function that checks whether the request was secured or not
			String da = ERXWOContext.directActionUrl(context, directAction, queryParameters, XTWOUtilities.secure(context.request()), context.hasSession());

			try {
				url.setURL(da);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		
		if (fragmentIdentifier != null) {
			url.setRef(fragmentIdentifier);
		}
		
		// keep the wosid attached
		if (context.hasSession()) url.setQueryParameter("wosid",context.session().sessionID());

		// Only the fallback path switched the context to relative URLs. This restores it so later
		// links on the page are generated as before.
		if (wasAbsolute  || forceAbsolute){
			// in case the wocontext was absolute we switch back to absolute
			if (wasAbsolute) context.generateCompleteURLs();
			String host = XTWOUtilities.host(context.request());
			String protocol = XTWOUtilities.urlProtocol(context.request());
			url.setHost(host);
			url.setProtocol(protocol);
		}

		// This is the exact opposite of the branch above, so exactly one of the two runs.
		if (!wasAbsolute && !forceAbsolute){
			// relative url: drop host and protocol
			url.setHost(null);
			url.setProtocol(null);
		}
		
		log.debug("host "+url.host());
		log.debug("protocol "+url.protocol());
		log.debug("toExternalForm "+url.toExternalForm());
		
		return url.toExternalForm();
	}

	public static String containerURL(
			WOContext context,
			boolean forceAbsolute, 
			XTContainer container,
			String fragmentIdentifier,
			String lang,
			String country){
		return containerURL(context, forceAbsolute, container, container.theDirectAction(), fragmentIdentifier, lang, country);
	}

	public static String containerURL(
			WOContext context,
			boolean forceAbsolute, 
			XTContainer container,
			String lang){
		return containerURL(context, forceAbsolute, container, container.theDirectAction(), null, lang, null);
	}

	/**
	 * Relative URL to the container's own direct action, with no fragment and no country.
	 */
	public static String containerURL(
			WOContext context,
			XTContainer container,
			String lang){
		return containerURL(context, false, container, container.theDirectAction(), null, lang, null);
	}

	public static String containerURL(
			WOContext context,
			XTContainer container,
			String directAction,
			String lang){
		return containerURL(context, false, container, directAction, null, lang, null);
	}

	
	/**
	 * A redirect can never be canonical. Otherwise the flag is flipped only when no canonical
	 * action exists for this container and language with status 200. Any existing one, including
	 * this action if counted, forces false.
	 */
	public boolean toggleCanonical(){
		if (this.isRedirect()) {
			setFlagCanonical(false);
		} else {
			
			// verifica quanti canonical già esistono
			EOQualifier qualifier = THE_LANGUAGE_CODE.is(theLanguageCode())
					.and(THE_CONTAINER.is(theContainer()),THE_HTTP_STATUS_CODE.is(200))
					.and(FLAG_CANONICAL.isTrue());
			int count = ERXEOControlUtilities.objectCountWithQualifier(editingContext(), "XTContainerAction", qualifier);
			
			// se esiste già un canonical, questo non lo diventa
			if (count == 0){
				setFlagCanonical(!flagCanonical());
			} else {
				setFlagCanonical(false);
			}
			
		}
		return flagCanonical();
	}

	public String theDisplayURL(){
		// The stored URL has no leading slash, so one is added: "shop/item" shows as "/shop/item".
		return super.theURL() != null ? "/"+super.theURL() : null;
	}

	
	/*
	 * Ritorna l'url di default del container. Se è autogenerato (quindi non proveiene da un inserimento manuale del SEO)
	 * usa direct action (es. CustomerOrderProductDetail). Se l'url è stato generato dall'utente usa l'url 
	 * a prescindere dal directActionName originario.
	 * 
	 * Le container actions sono ordinate per flagAutogenerated e priority.
	 * 
	 * Inoltre esiste una funzione per decidere quale container action sia quella con il flag canonical.
	 * 
	 */
	public static XTContainerAction defaultContainerAction(XTContainer container,String directAction, String languageCode, String countryCode){
		return XTContainerAction.defaultContainerAction(container,null, directAction, languageCode, countryCode);
	}

	/**
	 * Picks the first status-200 action for the language that has a URL. A null directAction means
	 * any named action. Rows with flagAutogenerated false sort first, then lower priority. A
	 * country with no matches falls back to all actions.
	 */
	public static XTContainerAction defaultContainerAction(XTContainer container,String actionClass, String directAction, String languageCode, String countryCode){

		XTContainerAction currentContainerAction = null;
		
		EOQualifier q0 = XTContainerAction.THE_LANGUAGE_CODE.is(languageCode).and(XTContainerAction.THE_HTTP_STATUS_CODE.is(200));
		EOQualifier q1 = directAction == null ? XTContainerAction.THE_DIRECT_ACTION_NAME.isNotNull() : XTContainerAction.THE_DIRECT_ACTION_NAME.is(directAction);
		EOQualifier q2 = XTContainerAction.THE_URL.isNotNull();
		if (actionClass != null) q2 = ERXQ.and(q2, XTContainerAction.THE_ACTION_CLASS.eq(actionClass));

		EOQualifier qualifier = ERXQ.and(q0, q1, q2);

		NSArray<XTContainerAction> actions = container.theContainerActions(qualifier
				, XTContainerAction.FLAG_AUTOGENERATED.ascs().then(XTContainerAction.THE_PRIORITY.ascs())
				,false);

		// filter with country
		if (countryCode!=null){
			NSArray<XTContainerAction> countryActions = ERXQ.filtered(actions, XTContainerAction.THE_COUNTRY_CODE.is(countryCode));
			if (countryActions.count()>0) actions=countryActions;
		}

		if (actions != null && actions.count()>0){
			currentContainerAction= actions.objectAtIndex(0);
		}
		
		// an empty url counts as no action
		if (currentContainerAction != null && currentContainerAction.theURL().length()==0) currentContainerAction=null;
		
		return currentContainerAction;
	}

	
	/*
	 * 
	 * Returns THE canonical container action of a container.
	 * 
	 */
	public static XTContainerAction canonicalContainerAction(XTContainer container,String directAction, String languageCode, String countryCode){

		XTContainerAction currentContainerAction = null;
		
		// Same selection as defaultContainerAction, restricted to canonical rows, with no action
		// class filter. An empty URL is not rejected here.
		EOQualifier q0 = XTContainerAction.THE_LANGUAGE_CODE.is(languageCode).and(XTContainerAction.THE_HTTP_STATUS_CODE.is(200),XTContainerAction.FLAG_CANONICAL.isTrue());
		EOQualifier q1 = directAction == null ? ERXQ.notEquals(THE_DIRECT_ACTION_NAME_KEY, NullValue) : ERXQ.is(THE_DIRECT_ACTION_NAME_KEY, directAction);
		EOQualifier q2 = ERXQ.notEquals(THE_URL_KEY, NullValue);

		EOQualifier qualifier = ERXQ.and(q0, q1, q2);

		NSArray<XTContainerAction> actions = container.theContainerActions(qualifier
				, XTContainerAction.FLAG_AUTOGENERATED.ascs().then(XTContainerAction.THE_PRIORITY.ascs())
				,false);

		// filter with country
		if (countryCode!=null){
			NSArray<XTContainerAction> countryActions = ERXQ.filtered(actions, XTContainerAction.THE_COUNTRY_CODE.is(countryCode));
			if (countryActions.count()>0) actions=countryActions;
		}

		if (actions != null && actions.count()>0){
			currentContainerAction= actions.objectAtIndex(0);
		}
				
		return currentContainerAction;
	}

	  
	public boolean isRedirect(){
		// True for codes 300 to 399.
		return theHTTPStatusCode() != null && theHTTPStatusCode().intValue()>299 && theHTTPStatusCode().intValue()<400;
	}
	
	public boolean statusOK(){
		return theHTTPStatusCode()!= null && theHTTPStatusCode() == 200; 
	}
	
	/**
	 * A missing status reads as 200, so statusOK is true and isRedirect false for such rows. The
	 * queries, though, test the stored column and do not find them.
	 */
	public Integer theHTTPStatusCode(){
		return super.theHTTPStatusCode() != null ? super.theHTTPStatusCode() : 200;  
	}
	
	public static XTContainerAction createXTContainerAction(EOEditingContext editingContext, Boolean flagAutogenerated) {
		// Creation runs awakeFromInsertion, which already sets action class, priority 0 and status
		// 200.
		XTContainerAction eo = (XTContainerAction) EOUtilities.createAndInsertInstance(editingContext, "XTContainerAction");    		
		eo.setFlagAutogenerated(flagAutogenerated);
		eo.setFlagCanonical(false);
		return eo;
	}

	public static final ReentrantLock batchXTContainerAction = new ReentrantLock(); 

	/**
	 * The URL comes from the argument, then the container's SEO URL, then its fallback form. If it
	 * is still null, nothing is created.
	 */
	public static XTContainerAction createXTContainerAction(EOEditingContext editingContext, boolean autogen, XTContainer container, String lang, String url) {
		if (url==null) url=container.theSEOURL(lang);
		// fallback
		if (url==null) url=container.theSEOURL(lang, true);

		log.info("XTContainerAction.createXTContainerAction: "+url);
		
		if (url==null) return null;

		// Any action with this URL, in any container or language, blocks creation and returns
		// null.
		if (ERXEOControlUtilities.objectCountWithQualifier(editingContext, "XTContainerAction", THE_URL.is(url))>0) {
			log.info("ERXEOControlUtilities.objectCountWithQualifier > 0");
			return null;
		}

		XTContainerAction eo = (XTContainerAction) EOUtilities.createAndInsertInstance(editingContext, "XTContainerAction");    		
		eo.setTheContainerRelationship(container);
		eo.setFlagAutogenerated(autogen);
		eo.setTheLanguageCode(lang);
		eo.setTheHTTPStatusCode(200);
		eo.setFlagCanonical(false);
		if (autogen) eo.setThePriority(100);
		eo.setTheURL(url);
		eo.setTheDirectActionName(container.theDirectAction()); // in any way we set the default directactionname

		return eo;
	}

	public static XTContainerAction createXTContainerAction(EOEditingContext editingContext, boolean autogen, XTContainer container, String lang) {
		return createXTContainerAction(editingContext, autogen, container, lang, null);
	}

	
}
