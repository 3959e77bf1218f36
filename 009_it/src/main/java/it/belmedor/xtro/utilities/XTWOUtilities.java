/*
 * Static helpers for WebObjects requests: they work out which host and server name a request was
 * sent to, return the client address, and find a Maps API key in the properties based on the host.
 * They also look up which container positions a component class allows, and how many containers
 * each position may hold, by reading public static fields named after a container class. GetHost
 * feeds GetGoogleMapApiKey. Position lists are cached in a shared static dictionary keyed by
 * component class and then container class, but only the AvailablePositions path uses that cache;
 * the other two public position methods read the fields directly each time.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.appserver.WORequest;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXApplication;
import er.extensions.foundation.ERXProperties;

import it.belmedor.utilities.XPWOUtilities;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;

import java.lang.reflect.Field;

import org.apache.log4j.Logger;

public class XTWOUtilities {
	private static final Logger logger =
			Logger.getLogger(XTWOUtilities.class);
	
	private static String LOCALHOST = "127.0.0.1";
	
	/**
	 * Returns the first "host" header value unchanged, port included, so "shop.example:8080" comes
	 * back as is; otherwise the XT.COOKIE.DOMAIN system property; otherwise the loopback address.
	 */
	public static String GetHost(WORequest pr_request){
		String r_hostName = null;
		if (pr_request != null && pr_request.headers() != null) {
	        NSArray<String> header_host = (NSArray<String>)pr_request.headers().objectForKey("host");
	        
	        if(header_host != null && !header_host.isEmpty())
	        {
	        	return header_host.objectAtIndex(0);
	        }
		}
       
        if(System.getProperty("XT.COOKIE.DOMAIN")!=null)
        	return System.getProperty("XT.COOKIE.DOMAIN");
        
        r_hostName = LOCALHOST;
        if(pr_request != null && XTApplication.application().isDevelopmentModeSafe())
        	r_hostName += ":" + pr_request._serverPort();
		return r_hostName;
	}
	
	public static String serverName(WORequest pr_request) {
		String serverName = null;
		
		// In development mode the request is never read, so a null request is accepted; in the
		// other branch a null request fails at headerForKey.
		if (XTApplication.isDevelopmentModeSafe())
			serverName = ERXProperties.stringForKeyWithDefault("it.hub.development-container.name", "hub-default.example");
		
		else {
			serverName = pr_request.headerForKey("server_name");
			
			if(serverName == null)
				serverName = pr_request.headerForKey("SERVER_NAME");
			
		    // The single "|" evaluates every comparison, and the "&&" before the group keeps them
		    // from running on a null name; the second group lets a missing header through only
		    // while the application reports development mode.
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
		    		// A matched host is replaced by a fixed site name chosen by application name;
		    		// if no name matches, the header value, which may be null, is returned as
		    		// read.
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
	
	public static String GetClientAddress(WORequest pr_request)
	{
		return XPWOUtilities.GetClientAddress(pr_request);
	}
	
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
		String host = GetHost(pr_request);
		
		try
		{
			// Drops any port, so "shop.example:8080" becomes "shop.example" before the exact
			// property lookup below.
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
				// A missing or empty wildcard key only logs warnings outside development mode; the
				// lookup still falls through to the suffix checks.
				if (key==null || key.length()==0) {
					if (!XTApplication.erxApplication().isDevelopmentMode()) {
						logger.warn("looking for property: " + prop);
						logger.warn("go to: <http://code.google.com/intl/it-IT/apis/maps/signup.html> - Domain: " + host);
					}
				}
			}
			catch(Exception ex)
			{}
			// These suffix checks run after the wildcard lookup and overwrite its result whenever
			// the shortened host matches, even if a key was already found.
			if (host.endsWith("belmedor.net"))
				key = ERXProperties.stringForKey(GoogleMapApiKeyProperty + ".*.belmedor.net");
			if (host.endsWith("belmedor.it"))
				key = ERXProperties.stringForKey(GoogleMapApiKeyProperty + ".*.belmedor.it");
			if (host.endsWith("weltelix.it"))
				key = ERXProperties.stringForKey(GoogleMapApiKeyProperty + ".*.xtro.it");
			
			// The bare property is the last fallback; an empty string from an earlier lookup is
			// not null and so is kept.
			if (key==null)
				key = ERXProperties.stringForKey(GoogleMapApiKeyProperty);
		}
		return key;
		
	}
	
	/**
	 * Maps each component class to a dictionary from container class to its allowed positions;
	 * empty arrays are stored too, so failed reflective lookups are cached as well.
	 */
	private static NSMutableDictionary<Class, NSDictionary<String, NSArray<String>>> containerPositionsCache = new NSMutableDictionary<Class, NSDictionary<String,NSArray<String>>>();
	/**
	 * A null container class yields an empty array with nothing cached; on a miss the inner
	 * dictionary is cloned, extended and stored back in place of the old one.
	 */
	private static NSArray<String> PositionsForContainerClass(final String containerClass, final Class componentClass){
		NSArray<String> positions = new NSArray<String>();
		
		if (containerClass != null) {
		NSDictionary<String, NSArray<String>> cache = containerPositionsCache.objectForKey(componentClass);
		NSMutableDictionary<String, NSArray<String>> cachePositions = (cache != null ? cache.mutableClone() : null);
		logger.debug("containerClass: " + containerClass);
		logger.debug("containerPositionsCache: " + containerPositionsCache);
		logger.debug("cachePositions: " + cachePositions);
		if (cachePositions == null)
			cachePositions = new NSMutableDictionary<String, NSArray<String>>();
		else {
			positions = cachePositions.objectForKey(containerClass);
			if (positions != null)
				return positions;
		}
		
		positions = Positions(containerClass, componentClass);
		
		if (positions == null)
			positions = new NSArray<String>();
			
		
		cachePositions.setObjectForKey(positions, containerClass);
		containerPositionsCache.setObjectForKey(cachePositions, componentClass);
		logger.debug("end containerClass: " + containerClass);
		logger.debug("end containerPositionsCache: " + containerPositionsCache);
		logger.debug("end cachePositions: " + cachePositions);
		}
		
		return positions;
	}
				
	/**
	 * Reads the field through Positions on every call, bypassing the cache; a missing field or an
	 * empty array both give false.
	 */
	public static boolean ComponentAllowContainersClass(final Class<? extends XTBasicInterface> component, final String containerClass) {
		if (component != null) {
			NSArray<String> positions = Positions(containerClass, component);
			logger.debug("Request for class: " + containerClass + " in component: " + component.getName() + " - positions are: " + positions);
			if (positions != null && positions.count()>0) 
				return true;
			return false;
		} else
			return false;
	}

	public static Integer ContainersLimitForPositionInComponent(final Class<? extends XTBasicInterface> component, final String containerClass, final String position) {
		if (component != null) {
			Integer limit = ContainersLimit(position, containerClass, component);
			return limit;
		} else
			return null;
	}
	
	/**
	 * Reads the public static String[] field named containerClass + "_Positions", so "sidebar"
	 * reads "sidebar_Positions"; any reflection failure, including a missing field, an instance
	 * field or a wrong type, becomes null.
	 */
	@SuppressWarnings("unchecked")
	private static NSArray<String> Positions(final String containerClass, final Class componentClass) {
		NSArray<String> positions;
		try
			{
			Field field = componentClass.getField(containerClass+"_Positions");
			String[] pos = (String[]) field.get(null);
			positions = new NSArray<String>(pos);
			}
		catch (Exception e)
			{
			positions = null;
			}
		return positions;
	}
	
	@SuppressWarnings("unchecked")
	private static Integer ContainersLimit(final String position, final String containerClass, final Class componentClass) {
		Integer containersLimit = null;
		try
			{
			Field field = componentClass.getField(containerClass+"_Positions");
			String[] pos = (String[]) field.get(null);
			int index = -1;
			if (position != null) {
				for (int i = 0; i<pos.length; i++)
					if (pos[i].equals(position)) {
						index = i;
						break;
						}
				}
			// A null or unknown position leaves the index at -1, so no limit is returned.
			if (index<0)
				return null;
			field = componentClass.getField(containerClass+"_ContainersLimit");
			Integer[] limits = (Integer[]) field.get(null);
			try
				{
				Integer n = limits[index];
				if (n == null || n.intValue() <= 0)
					containersLimit = null;
				else
					containersLimit = n;
				}
			catch (Exception e)
				{
				// A limits array shorter than the positions array throws here, and the position
				// then gets no limit.
				containersLimit = null;
				}
			}
		catch (Exception e)
			{
			containersLimit = null;
			}
		
		
		return containersLimit;
	}
	
	@SuppressWarnings("unchecked")
	public static NSDictionary<String, NSArray<String>> AvailablePositions(final Class<? extends Object> c) {
		NSMutableDictionary<String, NSArray<String>> AvailablePositions = new NSMutableDictionary<String, NSArray<String>>();
		
		for (String cClass : XTContainer.CONTAINER_CLASSES_FOR_COLUMNS) {
			NSArray<String> positions = PositionsForContainerClass(cClass, c);
			AvailablePositions.setObjectForKey(positions, cClass);
		}
		
		return AvailablePositions;
	}
}
