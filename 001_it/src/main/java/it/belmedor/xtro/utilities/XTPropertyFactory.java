/*
 * Exposes XTProperty values as a singleton dictionary: each key is prefixed with
 * "XTPropertyFactory.", looked up once through XTProperty.valueOf and kept in a static cache.
 * Building the instance and flushCaches() both preload the properties through
 * XTProperty.cacheAllProperties.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.eof.ERXEC;

import it.belmedor.xtro.XTProperty;

import org.apache.log4j.Logger;

public class XTPropertyFactory extends NSDictionary<String,Object> {

	private static NSMutableDictionary<String, Object> cache;
	private EOEditingContext currentEditingContext = ERXEC.newEditingContext();
	
	private XTPropertyFactory(){
		 if(cache == null)
			cache = new NSMutableDictionary<String,Object>();
		 
		 this.cacheAllProperties();
	 }
	
	public void cacheAllProperties(){
		XTProperty.cacheAllProperties(this.currentEditingContext);
	}
	
	private static XTPropertyFactory instance;
    
    public static synchronized XTPropertyFactory getInstance(){
        if(instance == null) {
           instance = new XTPropertyFactory();
        }
        
        return instance;
    }
    
    @Override
	public Object valueForKey(String key) {
    	// Plain keys go through the same prefixing and caching as key paths.
    	return this.valueForKeyPath(key);
	}

	@Override
	public Object valueForKeyPath(String keyPath){
		// E.g. "allowMultipleFileUpload" becomes "XTPropertyFactory.allowMultipleFileUpload" and
		// defaults to true, as does enableViewOptions; any other key defaults to false.
		keyPath = "XTPropertyFactory." + keyPath;
		
		Object o;
		
		synchronized (XTPropertyFactory.class) {
		o = cache.objectForKey(keyPath);
		
		// Once cached, a value is returned without rereading until flushCaches() replaces the
		// cache.
		if(o != null)
			return o;
		else {
			boolean defaultValue = false;
			
			if("XTPropertyFactory.allowMultipleFileUpload".equals(keyPath) || "XTPropertyFactory.enableViewOptions".equals(keyPath))
				defaultValue = true;
			
			Object prop = XTProperty.valueOf(keyPath, defaultValue);
			
			cache.setObjectForKey(prop, keyPath);
			
			return prop;
		}
		}
	}
	
	private static final Logger log = Logger.getLogger(XTPropertyFactory.class);
	
	/**
	 * Holds the same class lock as the lookup block, so a lookup never runs while the cache is
	 * being replaced.
	 */
	public static synchronized void flushCaches(){
		log.debug("flushPropertiesCaches");

		cache = new NSMutableDictionary<String, Object>();
		
		getInstance().cacheAllProperties();
	}

}
