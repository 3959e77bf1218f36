/*
 * Exposes boolean XTProperty values through key-value coding by prefixing each key with
 * "XTPropertyFactory.". Values are cached in a static dictionary shared by every instance. The
 * cache is filled on first lookup and emptied by flushCaches.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.eof.ERXEC;

import it.belmedor.xtro.XTProperty;

public class XTPropertyFactory extends NSDictionary{
	private static NSMutableDictionary<String, Object> cache;
	private EOEditingContext currentEditingContext = ERXEC.newEditingContext();
	public XTPropertyFactory(){
		if (cache == null) cache = new NSMutableDictionary();		
	}
	public Object valueForKey (String key){ return this.valueForKeyPath(key); }
	public Object valueForKeyPath (String keyPath){
		Object o;
		// The prefix keeps these lookups in their own key space. For example, "showMenu" is read
		// from the property "XTPropertyFactory.showMenu".
		keyPath = "XTPropertyFactory." + keyPath;
		o = cache.objectForKey(keyPath);
		if (o != null) return o;
		XTProperty prop = XTProperty.propertyForKey(this.currentEditingContext, keyPath, false);
		cache.setObjectForKey(prop.booleanValue(), keyPath);
		o = cache.objectForKey(keyPath);
		return o;
	}
	public void flushCaches(){
		cache = new NSMutableDictionary();
	}
};
