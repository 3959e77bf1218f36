/*
 * Request helpers for the web application. They resolve the host, server name, protocol and client
 * address, build direct-action and container URLs, choose a map API key per host, and read
 * per-component placement rules by reflection. Host lookup tries the forwarded-host header, then
 * the host header, then a configured cookie domain, then loopback, and the link builders use it
 * for absolute URLs. The placement helpers read public static fields named
 * <containerClass>_Positions and <containerClass>_ContainersLimit on a component class. Only
 * AvailablePositions caches what it reads, in a shared static dictionary keyed by component class.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXApplication;
import er.extensions.appserver.ERXRequest;
import er.extensions.foundation.ERXProperties;

import it.belmedor.utilities.XPWOUtilities;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAction;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;

import java.lang.reflect.Field;

import org.apache.log4j.Logger;
import er.extensions.foundation.ERXProperties;

public class XTWOUtilities {

	private static final Logger logger = Logger.getLogger(XTWOUtilities.class);

	/**
	 * Last fallback for host when neither a header nor a configured domain gives a value.
	 */
	private static String LOCALHOST = "127.0.0.1";

	/**
	 * @deprecated Use the {@link #host(WORequest request)} method instead.
	 */
	@Deprecated
	public static String GetHost(WORequest request) {

		return host(request);

	}

	/**
	 * In development mode this returns the configured development container name without reading
	 * the request, so the request may be null there. Otherwise it reads the server_name header,
	 * then its uppercase form.
	 */
	public static String serverName(WORequest pr_request) {
		String serverName = null;
		
		if (XTApplication.isDevelopmentModeSafe())
			serverName = ERXProperties.stringForKeyWithDefault("it.hub.development-container.name", "hub-default.example");
		
		else {
			serverName = pr_request.headerForKey("server_name");
			
			if(serverName == null)
				serverName = pr_request.headerForKey("SERVER_NAME");
			
		    // For a listed set of development hosts, or when the header is absent and the
		    // application reports development mode, the name is replaced by a fixed site name
		    // chosen by application name. An unlisted application name keeps the header value,
		    // which may be null. The single | operators evaluate every test, which gives the same
		    // result as || because each test only reads serverName.
		    if(	(
		    	serverName != null && (
		    		"dev1.example".equalsIgnoreCase(serverName)				|
		    		"dev2.example".equalsIgnoreCase(serverName)					|
		    		"dev3.example".equalsIgnoreCase(serverName)					|
		    		"dev4.example".equalsIgnoreCase(serverName)				|
		    		serverName.toLowerCase().startsWith("ip-10-0-0-65")				|
		    		"dev5.example".equalsIgnoreCase(serverName)					|
		    		"dev6.example".equalsIgnoreCase(serverName)			|
		    		"dev7.example".equalsIgnoreCase(serverName)
		    	)) ||
		    	(
		    	serverName == null &&
		    	XTApplication.application().isDevelopmentMode()
		    	)
				) {
		    		if ("VWDealersHub".equals(ERXApplication.application().name()))
		    			serverName = "site-a.example";
		    		else if ("VICHub".equals(ERXApplication.application().name()))
		    			serverName = "site-b.example";
		    		else if ("VWServicesHub".equals(ERXApplication.application().name()))
		    			serverName = "site-c.example";
		    		else if ("SEATDealersHub".equals(ERXApplication.application().name()))
		    			serverName = "site-d.example";
		    		else if ("SKODAHub".equals(ERXApplication.application().name()))
		    			serverName = "site-e.example";
		    		else if ("AUDIHub".equals(ERXApplication.application().name()))
		    			serverName = ERXProperties.stringForKeyWithDefault("it.hub.development-container.name", "site-f.example");
		    		else if ("AUDIServiceHub".equals(ERXApplication.application().name()))
		    			serverName = "site-g.example";
		    		else if ("DucatiHub".equals(ERXApplication.application().name()))
		    			serverName = "site-h.example";
		    }
		}
		
		return serverName;
	}	

	/**
	 * Scheme with its separator, ready to be joined to a host.
	 */
	public static String protocol(WORequest request) {

		return secure(request) ? "https://" : "http://";

	}

	/**
	 * Scheme without the separator, for APIs that take the scheme on its own.
	 */
	public static String urlProtocol(WORequest request) {

		return secure(request) ? "https" : "http";

	}

	/**
	 * A URL counts as absolute if it contains "://" anywhere, so a relative URL carrying one in
	 * its query string also counts.
	 */
	public static boolean urlIsAbsolute(String url) {
		if (url == null)
			return false;

		return url.indexOf("://") > -1;

	}

	/**
	 * A request is secure if its context is in secure mode, if X-Forwarded-Proto is exactly the
	 * lowercase "https", or if ERXRequest judges it secure. The request must not be null.
	 */
	public static boolean secure(WORequest request) {

		if (request.context() != null && request.context().secureMode())
			return true;

		if ((request.headerForKey("X-Forwarded-Proto") != null && request
				.headerForKey("X-Forwarded-Proto").equals("https")))
			return true;

		return ERXRequest.isRequestSecure(request);

	}

	/*
	 * Get the host name of the current http request Makes use of the following
	 * http headers if present: host, x-forwarded-host
	 * 
	 * @param request the current WORequest object
	 * 
	 * @return the host name
	 */
	public static String host(WORequest request) {

		// Only the first value of each header is used, and it is returned unchanged, so it may
		// carry a port, as in host:8080. A null request skips straight to the configured domain
		// and then loopback.
		String host = null;
		if (host == null && request != null && request.headers() != null) {
			NSArray<String> array = request.headers()
					.objectForKey("x-forwarded-host");
			if (array != null && !array.isEmpty()) {
				host = array.objectAtIndex(0);

				if (host != null)
					return host;

			}
			array = request.headers().objectForKey("host");
			if (array != null && !array.isEmpty()) {
				host = array.objectAtIndex(0);

				if (host != null)
					return host;

			}
		}
		if (host == null) {

			host = XtroProperties.stringForKey("XT.COOKIE.DOMAIN");
		}
		if (host == null) {
			host = LOCALHOST;

		}
		return host;
	}

	/**
	 * Creates a direct action link with context (optionally absolute),
	 * direct-action class (that can be null), direct action name
	 * 
	 * <x abs> http://site.example</x>
	 * <I>+ adaptor URL + application name +</I> <b>.woa/wa/</b>
	 * <I>+ direct-action-class +</I>
	 * <b>/</b> 
	 * <I>+ direct-action-name +</I>
	 * 
	 * @param r request
	 * @param absolute if an absolute link is wanted
	 * @param actionClass if a direct-action-class is needed
	 * @param directActionName the direct-action
	 * @return the link
	 */
	public static String directActionLink(
			WORequest r,
			boolean absolute,
			String actionClass,
			String directActionName) {

		// Example: absolute with actionClass "Foo" and name "bar" gives protocol, host, adaptor
		// URL and application name followed by ".woa/wa/Foo/bar". When absolute is false the
		// request is never read, which is why the shorter overloads can pass null.
		String url = (absolute ? protocol(r) + host(r) : "");
		url += XtroProperties.adaptorURL() + ERXApplication.application().name() + ".woa/wa/"
				+ (actionClass != null ? actionClass + "/" : "") + directActionName;
		return url;

	}

	public static String directActionLink (
			String actionClass,
			String directActionName) {

		return directActionLink (
			null,
			false,
			actionClass,
			directActionName);

	}

	/**
	 * Shortcut to directActionLink(actionClass=null)
	 */
	public static String directActionLink (String directActionName) {

		return directActionLink (
			null,
			false,
			null,
			directActionName);

	}

	/**
	 * Get a container link according to the url actions defined or to the
	 * direct action query string
	 * @param absolute		true if you want the absolute container url
	 */
	public static String containerLink (
			XTContainer container,
			String languageCode,
			boolean absolute,
			WORequest r) {

		// Fetches the container's actions with HTTP status 200 in the requested language, lowest
		// priority value first. The URL of the first one replaces the default direct-action URL.
		NSArray<XTContainerAction> actions = container.theContainerActions(
				XTContainerAction.THE_HTTP_STATUS_CODE.is(200).and(
						XTContainerAction.THE_LANGUAGE_CODE.is(
								languageCode)),
				XTContainerAction.THE_PRIORITY.ascs(),
				true);

		// Default URL: the container's direct action, with id and lang query parameters.
		String url =
				XtroProperties.adaptorURL() +
				XTApplication.application().name() + ".woa/wa/" +
				container.theDirectAction() +
				"?id=" +
				container.idXTContainer() +
				"&lang=" +
				languageCode;

		if (actions != null && actions.count() > 0) {

			// prevalence to the first action found

			url = actions.objectAtIndex(0).theURL();

		}

		// Absolute container links always use plain http, whereas directActionLink asks
		// protocol(r).
		if (absolute) {

			url = "http://" + GetHost(r) + url;

		}

		return url;

	}

	/**
	 * Relative link only, so no request is needed.
	 */
	public static String containerLink (
			XTContainer container,
			String languageCode) {

		return containerLink(container, languageCode, false, null);

	}

	public static String GetClientAddress(WORequest request) {

		return XPWOUtilities.GetClientAddress(request);

	}

	/**
	 * Base property name. Per-host keys append "." plus the host, and wildcard keys append ".*."
	 * plus the domain.
	 */
	private static String GoogleMapApiKeyProperty = "it.belmedor.xtro.googleMapsAPIKey";

	/******************
	 * 
	 * Return Google Maps API
	 * http://code.google.com/intl/it-IT/apis/maps/signup.html
	 * 
	 * @param pr_request the request used to determine the host
	 * @return the API key for the host, or null if none is configured
	 */
	public static String GetGoogleMapApiKey(WORequest pr_request) {
		// Lookup order: the exact host with its port stripped, then a wildcard on the last two
		// labels, then fixed keys for certain domain suffixes, then the base property. Example:
		// "maps.example.com:8080" tries the base name plus ".maps.example.com", then plus
		// ".*.example.com".
		String host = GetHost(pr_request);
		
		try
		{
			host = host.split("\\:")[0];
		}
		catch(Exception ex)
		{}
				
		String key = ERXProperties.stringForKey(GoogleMapApiKeyProperty +"." + host) ;
		if (key==null)
			{ 
			try {
				String[] split = host.split("\\.");
				// Keeps the last two labels, e.g. "example.com", and looks up
				// "it.belmedor.xtro.googleMapsAPIKey.*.example.com". A single-label host throws
				// here; the catch leaves host unchanged.
				host= split[split.length-2] + "." + split[split.length-1];
				String prop = GoogleMapApiKeyProperty +".*." +host;
				key = ERXProperties.stringForKey(prop);
				if (key==null || key.length()==0) {
					// Outside development mode, a missing key is reported as a warning naming the
					// property that was tried.
					if (!XTApplication.erxApplication().isDevelopmentMode()) {
						logger.warn("looking for property: " + prop);
						logger.warn("go to: <http://code.google.com/intl/it-IT/apis/maps/signup.html> - Domain: " + host);
					}
				}
			}
			catch(Exception ex)
			{}
			// The suffix checks run whenever the exact lookup failed, and a match overwrites any
			// key found by the wildcard step.
			if (host.endsWith("belmedor.net"))
				key = ERXProperties.stringForKey(GoogleMapApiKeyProperty + ".*.belmedor.net");
			if (host.endsWith("belmedor.it"))
				key = ERXProperties.stringForKey(GoogleMapApiKeyProperty + ".*.belmedor.it");
			if (host.endsWith("weltelix.it"))
				key = ERXProperties.stringForKey(GoogleMapApiKeyProperty + ".*.xtro.it");
			
			// Final fallback: the base property with no host suffix, which is null if unset.
			if (key==null)
				key = ERXProperties.stringForKey(GoogleMapApiKeyProperty);
		}
		return key;
		
	}

	/**
	 * Maps each component class to a dictionary from container class to positions. It is static,
	 * so it lives as long as the class, and nothing here removes entries.
	 */
	@SuppressWarnings("rawtypes")
	private static NSMutableDictionary<Class, NSDictionary<String, NSArray<String>>> containerPositionsCache
		= new NSMutableDictionary<Class, NSDictionary<String, NSArray<String>>>();

	/*
	 * Returns an array of positions for a given containerClass Note: xxx_Positions
	 * must be visible (public)
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static NSArray<String> PositionsForContainerClass(
			String containerClass,
			Class componentClass) {

		NSArray<String> positions = new NSArray<String>();

		if (containerClass != null) {

			NSDictionary<String, NSArray<String>> cache = containerPositionsCache.objectForKey(componentClass);
			// The cached inner dictionary is cloned, extended and stored back as a whole rather
			// than changed in place.
			NSMutableDictionary<String, NSArray<String>>
				cachePositions = (cache != null ? cache.mutableClone() : null);

			logger.debug("containerClass: "+containerClass);
			logger.debug("containerPositionsCache: "+containerPositionsCache);
			logger.debug("cachePositions: "+cachePositions);

			if (cachePositions == null) {

				cachePositions = new NSMutableDictionary<String, NSArray<String>>();

			} else {
				 positions = cachePositions.objectForKey(containerClass);

				if (positions != null) {

					return positions;

				}

			}

			// On a cache miss, a component without the field gets an empty array. That empty array
			// is cached too, so the failed reflection lookup is not repeated.
			positions = Positions(
					containerClass,
					componentClass);
			if (positions == null) {

				positions = new NSArray<String>();

			}
			cachePositions.setObjectForKey(positions, containerClass);
			containerPositionsCache.setObjectForKey(cachePositions, componentClass);

			logger.debug("end containerClass: "+containerClass);
			logger.debug("end containerPositionsCache: "+containerPositionsCache);
			logger.debug("end cachePositions: "+cachePositions);

		}

		return positions;

	}

	/**
	 * Reads the field directly, without the cache. Returns true only if the field exists and lists
	 * at least one position.
	 */
	public static boolean ComponentAllowContainersClass(
			Class<? extends XTBasicInterface> component,
			String containerClass) {

		if (component != null) {

			NSArray<String> positions = Positions(
					containerClass,
					component);

			logger.debug("Request for class: "+containerClass+" in component: "+component.getName()+
					" - positions are: "+positions);

			return (positions != null && positions.count() > 0);

		}

		return false;

	}

	/**
	 * Returns null when the component is null, the position is not listed, the limit field or its
	 * entry is missing, or the entry is zero or negative.
	 */
	public static Integer ContainersLimitForPositionInComponent(
			Class<? extends XTBasicInterface> component,
			String containerClass,
			String position) {

		if (component != null) {

			return ContainersLimit(
					position,
					containerClass,
					component);

		}

		return null;

	}

	// reads the public static <containerClass>_Positions field of the component class
	private static NSArray<String> Positions(
			String containerClass,
			Class componentClass) {

		try {
			// getField finds only public fields, inherited ones included, and f.get(null) needs
			// the field to be static. Any failure, including a wrong array type, yields null.
			Field f = componentClass.getField(containerClass + "_Positions");
			String[] pos = (String[]) f.get(null);
			return new NSArray<String>(pos);

		} catch (Exception e) {}

		return null;

	}

	// the limit for a position is the <containerClass>_ContainersLimit entry at the position's index
	@SuppressWarnings("unchecked")
	private static Integer ContainersLimit(
			String position,
			String containerClass,
			Class componentClass) {

		try {
			Field f = componentClass.getField(containerClass + "_Positions");
			String[] pos = (String[]) f.get(null);
			// Example: Positions {"left","right"} with ContainersLimit {3, 0} gives 3 for "left"
			// and null for "right". A limits array shorter than the positions array gives null
			// through the caught index exception.
			int index = -1;
			if (position != null) {
				for (int i = 0; i < pos.length; i++) {
					if (pos[i].equals(position)) {
						index = i;
						break;
					}
				}
			}
			if (index < 0)
				return null;
			f = componentClass.getField(containerClass + "_ContainersLimit");
			Integer[] limits = (Integer[]) f.get(null);
			try {
				Integer n = limits[index];
				return (n != null && n.intValue() > 0 ? n : null);
			} catch (Exception e2) {
			}
		} catch (Exception e) {
		}

		return null;

	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static NSDictionary<String, NSArray<String>> AvailablePositions(
			Class<? extends Object> componentClass) {

		// Maps every class from XTContainer.classesForColumns() to its positions, with an empty
		// array where the component defines none, so each class has an entry.
		NSMutableDictionary<String, NSArray<String>> AvailablePositions =
				new NSMutableDictionary<String, NSArray<String>>();

		for (String cClass : XTContainer.classesForColumns()) {

			NSArray<String> positions = PositionsForContainerClass(cClass, componentClass);

			AvailablePositions.setObjectForKey(positions, cClass);

		}

		return AvailablePositions;

	}

}
