/*
 * Reads application settings through ERXProperties, first trying a key prefixed with
 * "WAR-<application name>." when the application runs as a servlet and otherwise using the bare
 * key. Higher-level accessors build on these lookups to pick CDN and preview hosts and protocols,
 * switching to separate ".test" keys when AppSupport reports a test application. Two JSON
 * configurations are loaded lazily from resources and kept in static fields. The global variables
 * table is fetched once and kept in the application's in-memory cache. Deployment mode and the
 * adaptor URL are also computed on first use and cached for the life of the class.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOResourceManager;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXApplication;
import er.extensions.eof.ERXEC;
import er.extensions.foundation.ERXConfigurationManager;
import er.extensions.foundation.ERXProperties;
import er.extensions.foundation.ERXStringUtilities;

import it.belmedor.utilities.XTInMemoryCache;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTGlobalVar;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.json.XTJSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URL;

import org.json.JSONException;

public class XtroProperties {

    public static final int currVers_XTCMS = 324;
    public static final int currVers_XPExtensions = 1;
    /**
     * Parsed on the first call to configuration() and then reused; if reading or parsing throws,
     * it stays null, so the next call tries again.
     */
    private static XTJSONObject configuration;
    private static XTJSONObject frameworkConfiguration;
    /**
     * Boxed so that null means the configuration manager has not been asked yet; see
     * warDeployment().
     */
    private static Boolean warDeployment;
    private static String adaptorURL;

    public static String stringForKey(String prop){
    	return XtroProperties.stringForKeyWithDefault(prop, null);
    }
    
    /**
     * Creates the repository directory and any missing parents when absent, then returns it.
     */
    public static File repository(){
        File f = new File(XTContainer.RepositoryPath());
        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }
    
    public static String publicHost(){
        // Uses the ERX key directly rather than propName, so no WAR-prefixed override applies
        // here; the application's own host is the fallback.
        return ERXProperties.stringForKeyWithDefault("er.extensions.ERXApplication.publicHost", ERXApplication.application().host());
    }
    
    
    public static NSDictionary<String,String> globalVars(){
    	it.belmedor.xtro.appserver.interfaces.XtroApplication app = (XtroApplication) ERXApplication.application();
    	AppSupport support = app.support();    	
    	XTInMemoryCache<String, Object> cache = support.getInMemoryCache();
    	// On a cache hit the stored immutable map is returned. On a miss the map is built from
    	// every XTGlobalVar row in a fresh editing context, one immutable copy is cached and
    	// another is returned. A later row with the same key replaces an earlier one. Nothing here
    	// evicts the entry, so edited rows show up only after the cache drops it.
    	NSDictionary<String,String> d = (NSDictionary<String, String>) cache.get("globalVars");
    	if (d == null){
    		EOEditingContext ec = ERXEC.newEditingContext();
    		NSArray<XTGlobalVar> values = XTGlobalVar.fetchAllXTGlobalVars(ec);
    		NSMutableDictionary<String,String> _d = new NSMutableDictionary<>();
    		for (XTGlobalVar g : values) {
				_d.put(g.theKey(), g.theValue());
			}
    		cache.put("globalVars", _d.immutableClone());
    		return _d.immutableClone();
    	} else {
    		return d;
    	}
    }

	public static boolean useCdn() {
		boolean devMode = ERXApplication.erxApplication().isDevelopmentMode();
		// The CDN is always off in development mode, whatever the property says; the property
		// itself defaults to false.
		return XtroProperties.booleanForKeyWithDefault("it.weltelix.cdn.enabled", false) && !devMode;
	}

	public static boolean pdfReplaceCdnHost() {
		boolean val = XtroProperties.booleanForKeyWithDefault("it.weltelix.pdfReplaceCdnHost", false);
		return val;
	}

	/**
	 * Test applications read only the ".test" variant of the key with no fallback to the
	 * production key, so an unset test key yields null.
	 */
	public static String cdnHost() {
		boolean isTest = AppSupport.TestApplication(); 
		if (!isTest) {
			return stringForKey("it.weltelix.cdn.host");
		} else
			return stringForKey("it.weltelix.cdn.host.test");
	}

	public static String previewHost() {
		boolean isTest = AppSupport.TestApplication(); 
		if (!isTest) {
			return stringForKey("it.weltelix.preview.host");
		} else
			return stringForKey("it.weltelix.preview.host.test");
	}

	public static String cdnProtocol() {
		boolean isTest = AppSupport.TestApplication(); 
		if (!isTest) {
			return stringForKey("it.weltelix.cdn.protocol");
		} else
			return stringForKey("it.weltelix.cdn.protocol.test");
	}
	
	public static String previewProtocol() {
		boolean isTest = AppSupport.TestApplication(); 
		if (!isTest) {
			// Unlike the CDN accessors, the preview protocol defaults to "https" in both modes.
			return stringForKeyWithDefault("it.weltelix.preview.protocol","https");
		} else
			return stringForKeyWithDefault("it.weltelix.preview.protocol.test","https");
	}

	public static String cdnURL() {
		return cdnProtocol() + cdnHost();
	}
    
	public static XTJSONObject configuration(){
		// Reads the application's own xtro-configuration.json once; a missing resource gives an
		// empty object instead of null.
		if (configuration == null) {

			    WOResourceManager rm = ERXApplication.erxApplication().resourceManager();
	            URL url = rm.pathURLForResourceNamed("xtro-configuration.json", null, null);
	            if (url != null){
	            	try {
						configuration = new XTJSONObject(ERXStringUtilities.stringFromURL(url, "UTF-8"));
					} catch (JSONException | IOException e) {
						e.printStackTrace();
					}
	            } else {
					try {
						configuration = new XTJSONObject();
					} catch (JSONException e) {
						e.printStackTrace();
					}	            	
	            }
	            
		}
		return configuration;
	}
	
	public static XTJSONObject frameworkConfiguration(){
		if (frameworkConfiguration == null) {
			    WOResourceManager rm = ERXApplication.erxApplication().resourceManager();
	            // Same lazy scheme as configuration(), but the defaults file is looked up inside
	            // the framework named by AppSupport.xtroFrameworkName().
	            URL url = rm.pathURLForResourceNamed("xtro-default-configuration.json", AppSupport.xtroFrameworkName(), null);
	            if (url != null){
	            	try {
						frameworkConfiguration = new XTJSONObject(ERXStringUtilities.stringFromURL(url, "UTF-8"));
					} catch (JSONException | IOException e) {
						e.printStackTrace();
					}
	            } else {
					try {
						frameworkConfiguration = new XTJSONObject();
					} catch (JSONException e) {
						e.printStackTrace();
					}	            	
	            }
	            
		}
		return frameworkConfiguration;
	}

	public static boolean booleanForKey(String prop) {
		// A null default becomes false in booleanForKeyWithDefault.
		return booleanForKeyWithDefault(prop,null);
	}
	
	public static NSArray arrayForKey(String prop){
		return arrayForKeyWithDefault(prop,null);
	}
	
	/**
	 * Every typed lookup passes the key through propName, so a WAR-specific override wins whenever
	 * one is defined.
	 */
	public static String stringForKeyWithDefault(String prop, String defaultValue){
		return ERXProperties.stringForKeyWithDefault(propName(prop), defaultValue);
	}

	public static boolean booleanForKeyWithDefault(String prop, Boolean defaultValue){
		if (defaultValue == null){
			defaultValue = false;
		}
		return ERXProperties.booleanForKeyWithDefault(propName(prop), defaultValue);
	}
	
	public static NSArray arrayForKeyWithDefault(String prop, NSArray defaultValues){
		return ERXProperties.arrayForKeyWithDefault(propName(prop), defaultValues);
	}
	
	public static BigDecimal bigDecimalForKeyWithDefault(String prop, BigDecimal defaultValue){
		return ERXProperties.bigDecimalForKeyWithDefault(propName(prop),defaultValue);
	}
	
	public static int intForKeyWithDefault(String prop, int defaultValue){
		return ERXProperties.intForKeyWithDefault(propName(prop), defaultValue);
	}

	public static long longForKeyWithDefault(String prop, long defaultValue) {
		return ERXProperties.longForKeyWithDefault(propName(prop), defaultValue);
	}

	/**
	 * Example: an application named "App" deployed as a WAR asks for "x.y"; if "WAR-App.x.y"
	 * exists it is used, otherwise "x.y". Outside WAR deployment the key comes back unchanged.
	 */
	private static String propName(String prop) {
		String originalProp = prop;
		if (warDeployment()){
			prop = "WAR-" + WOApplication.application().name() +"." + prop;
			if (ERXProperties.hasKey(prop)){
				return prop;
			}
		}
		return originalProp;
	}
	
	public static Boolean warDeployment() {
		if (warDeployment == null){
			warDeployment = ERXConfigurationManager.defaultManager().isDeployedAsServlet();
		}
		return warDeployment;
	}

	public static String adaptorURL() {
		if (adaptorURL == null){
			// Cached after the first read, so a later change to XT.ADAPTOR_URL has no effect in
			// this process.
			adaptorURL = XtroProperties.stringForKeyWithDefault("XT.ADAPTOR_URL", "/Apps/WebObjects/");
		}
		return adaptorURL;
	}

}
