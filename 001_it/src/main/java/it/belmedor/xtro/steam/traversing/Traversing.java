/*
 * Resolves key paths such as "children.first" against a set of named modules and memoizes each
 * result so repeated lookups for the same container and user skip the module work. valueForKeyPath
 * first asks cachedResult, and on a miss evaluates the path on the module dictionary and hands the
 * value to cacheResult. Results go either to a per-instance local dictionary or to a static,
 * per-application global store whose containers live in one shared editing context. A separate
 * static store, used through cacheContainer and cachedContainer, holds single containers under
 * caller-chosen keys. Every static method and every cache block locks Traversing.class.
 */
package it.belmedor.xtro.steam.traversing;

import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSKeyValueCodingAdditions;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSValidation;

import er.extensions.appserver.ERXApplication;
import er.extensions.foundation.ERXUtilities;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;

import org.apache.log4j.Logger;

public class Traversing implements NSKeyValueCodingAdditions,NSKeyValueCoding, NSValidation {
	
	/**
	 * Maps module name to module; the first key-path segment picks the entry, both for evaluation
	 * and for reading the module's allowGlobalCache flag.
	 */
	private NSDictionary<String, Module> dispatcher;

    public WORequest request;
	
	/**
	 * A stored NullValue is not an XTContainer, so a cached null reads back as null, the same as a
	 * miss. Hits are returned as local instances in the caller's editing context.
	 */
	public static synchronized XTContainer cachedContainer(EOEditingContext ec, String key) {
		Object o = simpleCacheStore().objectForKey(key); 
			
		if(o != null && o instanceof XTContainer) {
			log.debug("found cached container " + key);
			XTContainer c = (XTContainer)o;
			return c.localInstanceIn(ec);
		}
		else {
			log.debug("cached container " + key + " not found");
			return null;
		}
    }
	
	/**
	 * The stored object is a local instance in the shared cache editing context, made under its
	 * lock, so the cached copy does not depend on the caller's context.
	 */
	public static synchronized void cacheContainer(String key, XTContainer container) {
    	log.debug("caching " + container + " for key " + key);
    	if(container == null) {
    		simpleCacheStore().setObjectForKey(NullValue, key);
    	}
    	else {
    		cacheEditingContext().lock();
    		try {
    			simpleCacheStore().setObjectForKey(container.localInstanceIn(cacheEditingContext()), key);
    		}
    		finally {
    			cacheEditingContext().unlock();
    		}
    	}
    }

	public Traversing(NSArray<Module> modules, NSArray<String> keys, XTContainer container, XTUser user) {
		if(container == null) {
			throw new IllegalArgumentException("container");
		}
		
		// Modules and keys are paired by position.
		dispatcher = new NSDictionary<String, Module>(modules, keys);
		
		this.mycontainer = container;
		// sitename selects the bucket in the global store; baseKeypath is built so that container
		// key 12 with user 7 gives "12.7." and with no user "12.-1.", making "children.first"
		// stored as "12.7.children.first".
		sitename = ERXApplication.application().name();
		// cache keys are scoped by container and user
		baseKeypath = container.primaryKey() + "." + (user != null ? user.primaryKey() :  "-1") + ".";
	}
	
	public XTContainer containerForKey(String key) {
		XTContainer c = (XTContainer)valueForKey(key);
		return c;
	}
	
	/**
	 * A null result, including a cached null, becomes an empty array, so callers can iterate
	 * without checks.
	 */
	public NSArray<XTContainer> containersForKey(String key) {
		@SuppressWarnings("unchecked")
		NSArray<XTContainer> c = (NSArray<XTContainer>)valueForKey(key);
		
		if(c == null) {
			c = new NSArray<XTContainer>();
		}
		
		return c;
	}
	
	@Override
	public Object valueForKey(String key) {
		return valueForKeyPath(key);
	}
	
	/**
	 * "container" bypasses both caches. Lookup and store each hold the class lock, but module
	 * evaluation runs outside it, so two threads may compute the same path at once and the later
	 * store wins.
	 */
	public Object valueForKeyPath(String keyPath) {
		if(keyPath.equals("container")) {
			return mycontainer;
		}
		
		Object res;
		synchronized (Traversing.class) {
			res = cachedResult(keyPath);
		}
		
		if(res != null) {
			// Null marks a cached null, which must not be treated as a miss and recomputed.
			if(res instanceof Null) {
				return null;
			}
			else {
				return res;
			}
		}
		
		// NSDictionary key-value coding uses the first segment as the dictionary key and evaluates
		// the rest on that module.
		Object value = dispatcher.valueForKeyPath(keyPath);

		synchronized (Traversing.class) {
			// cacheResult returns the value it was given, so the caller gets the computed object,
			// not the copy stored globally.
			return cacheResult(value, keyPath);
		}
	}
	
	/**
	 * Writes are ignored; values come only from the modules.
	 */
	public void takeValueForKey(Object value, String key) {
	}
	
	public void takeValueForKeyPath(Object value, String keyPath) {
	}
	
	/**
	 * Reads the container field of the children module's result, not mycontainer, which the
	 * "container" key returns.
	 */
	public XTContainer container() {
		return children().container;
	}
	
	/**
	 * Each typed accessor goes through valueForKey, so results are cached; the cast throws if the
	 * dispatcher maps that name to another type.
	 */
	public ModuleChildren children() {
		return (ModuleChildren)valueForKey("children");
	}
	
	public ModuleAllChildren allChildren() {
		return (ModuleAllChildren)valueForKey("allChildren");
	}
	
	public ModuleEvenChildren even() {
		return (ModuleEvenChildren)valueForKey("even");
	}
	
	public ModuleOddChildren odd() {
		return (ModuleOddChildren)valueForKey("odd");
	}
	
	public ModuleFirst first() {
		return (ModuleFirst)valueForKey("first");
	}
	
	public ModuleRelated related() {
		return (ModuleRelated)valueForKey("related");
	}
	
	public ModuleInherit inherited() {
		return (ModuleInherit)valueForKey("inherited");
	}
	
	public ModuleLast last() {
		return (ModuleLast)valueForKey("last");
	}
	
	public ModuleFind find() {
		return (ModuleFind)valueForKey("find");
	}
	
	public ModuleInheritances inheritances() {
		return (ModuleInheritances)valueForKey("inheritances");
	}
	
	public ModuleBehaviour behave() {
		return (ModuleBehaviour)valueForKey("behave");
	}
	
	public ModuleRandom random() {
		return (ModuleRandom)valueForKey("random");
	}
	
	public ModuleShuffle shuffle() {
		return (ModuleShuffle)valueForKey("shuffle");
	}
	
	/**
	 * Returning null accepts any value without change.
	 */
	public Object validateTakeValueForKeyPath(Object value, String keyPath)	throws ValidationException {
		return null;
	}
	
	public Object validateValueForKey(Object value, String key) throws ValidationException {
		return null;
	}
	
	public String baseKeypath = null;
	
	public String sitename =null;
	
	private XTContainer mycontainer;
	
	/**
	 * Returns null on a miss, NullValue for a cached null, otherwise the value. Global hits are
	 * re-fetched into this container's editing context while the shared context is locked, since
	 * the stored objects belong to it. Any exception is printed and the lookup becomes a miss.
	 */
	private Object cachedResult(String keypath) {
		Object result = null;
		boolean searchInGlobalCache = false;
		
		boolean allowGlobalCache = false;
		
		// "children.first" splits into "children" and "first"; a first segment with no module
		// leaves allowGlobalCache false, so the local cache is used.
		String[] keys = keypath.split("\\.");
		
		if(keys != null && keys.length > 0) {
			String moduleName = keys[0];
			
			Module module = dispatcher.get(moduleName);
			
			if(module != null) {
				allowGlobalCache = module.allowGlobalCache;
			}
		}
		
		searchInGlobalCache = enableGlobalCache() && allowGlobalCache;
		
		if(searchInGlobalCache) {
			try {
				String cacheKey = baseKeypath + keypath;
				
				@SuppressWarnings("unchecked")
				NSMutableDictionary<String, Object> cache = cacheParentStore().objectForKey(sitename);
				
				if(cache == null) {
					log.debug("[" + keypath + "] not globally cached");
				}
				else {
					Object cachedResult = cache.objectForKey(cacheKey);
					if(cachedResult == null) {
					}
					else if(cachedResult instanceof Null) {
						result = NullValue;
						log.debug("[" + keypath + "] globally cached null found");
					}
					else if (cachedResult instanceof XTContainer) {
						cacheEditingContext().lock();
						try {
							result = ((XTContainer)cachedResult).localInstanceIn(mycontainer.editingContext());
						}
						finally {
							cacheEditingContext().unlock();
						}
						log.debug("[" + keypath + "] globally cached result found");
					}
					else if (cachedResult instanceof NSArray<?>) {
						// Each element is localized into a new array, returned as an immutable
						// clone, so callers never share the cached array.
						NSMutableArray<XTContainer> toStore = new NSMutableArray<XTContainer>();
						cacheEditingContext().lock();
						try {
							
							for(XTContainer xtContainer : (NSArray<XTContainer>)cachedResult) {
								toStore.add(xtContainer.localInstanceIn(mycontainer.editingContext()));
							}
						}
						finally {
							cacheEditingContext().unlock();
						}
						
						result = toStore.immutableClone();
						log.debug("[" + keypath + "] globally cached results found");
					}
				}
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		else {
			try {
				String cacheKey = baseKeypath + keypath;
				
				// Local hits are returned as stored, without localizing, because this cache
				// belongs to this instance.
				NSMutableDictionary<String, Object> cache = localCacheParentStore();
				if(cache==null) {
					log.error("localCacheParentStore is null");
				}
				else {
					Object cachedResult = cache.objectForKey(cacheKey);
					if(cachedResult == null) {
					}
					else if(cachedResult instanceof Null) {
						result = NullValue;
					}
					else {
						result = cachedResult;
					}
				}
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * Chooses the store by the same rule as cachedResult, so a value is read back from the store
	 * it was written to. Globally, null becomes NullValue, containers and arrays of containers are
	 * copied into the shared editing context, and other values are only logged, not stored.
	 */
	private Object cacheResult(Object value, String keypath) {
		boolean searchInGlobalCache = false;
		
		boolean allowGlobalCache = false;
		
		String[] keys = keypath.split("\\.");
		
		if(keys != null && keys.length > 0) {
			String moduleName = keys[0];
			
			Module module = dispatcher.get(moduleName);
			
			if(module != null) {
				allowGlobalCache = module.allowGlobalCache;
			}
		}
		
		searchInGlobalCache = enableGlobalCache() && allowGlobalCache;
		
		if(searchInGlobalCache) {
			NSMutableDictionary<String, Object> cache = cacheParentStore().objectForKey(sitename);
			String cacheKey = baseKeypath +  keypath;
			
			if(cache == null) {
				cache = new NSMutableDictionary<String, Object>();
			}
			
			if(value == null || value.equals(NullValue)) {
				log.debug(value + " " + keypath + " " + cacheKey);
				cache.setObjectForKey(NullValue, cacheKey);
			}
			else {
				if(value instanceof XTContainer) { 
					log.debug(value + " " + keypath + " " + cacheKey);
					cacheEditingContext().lock();
					try {
						cache.setObjectForKey(((XTContainer)value).localInstanceIn(cacheEditingContext()), cacheKey);
					}
					finally {
						cacheEditingContext().unlock();
					}
				}
				else if (value instanceof NSArray<?>) {
					log.debug(value + " " + keypath + " " + cacheKey);
					NSMutableArray<XTContainer> toStore = new NSMutableArray<XTContainer>();
					cacheEditingContext().lock();
					try {
						for(XTContainer xtContainer : (NSArray<XTContainer>)value) {
							toStore.add(xtContainer.localInstanceIn(cacheEditingContext()));
						}
					}
					finally {
						cacheEditingContext().unlock();
					}
					cache.setObjectForKey(toStore, cacheKey);
				}
				else {
					log.debug(ERXUtilities.stackTrace());
					log.debug("no cache " + keypath + " " + cacheKey);
				}
			}
			
			// Writing the bucket back is what registers a bucket newly created above.
			cacheParentStore().setObjectForKey(cache, sitename);
		}
		else {
			String cacheKey = baseKeypath + keypath;
			// The local store takes any value type, with null kept as NullValue.
			if(value == null) {
				localCacheParentStore().setObjectForKey(NullValue, cacheKey);
			}
			else {
				localCacheParentStore().setObjectForKey(value, cacheKey);
			}
			
		}
		
		return value;
	}
	
	/**
	 * Lazily created and lives as long as this Traversing instance.
	 */
	private NSMutableDictionary<String, Object> localCacheParentStore;
	
	private NSMutableDictionary<String, Object> localCacheParentStore() {
		if(localCacheParentStore == null) {
			localCacheParentStore = new NSMutableDictionary<String, Object>(); 
		}
		
		return localCacheParentStore;
	}
	
	/**
	 * Owns every globally cached object; lock it around any access to them.
	 */
	private static EOEditingContext cacheEditingContext = null;
	
	private static NSMutableDictionary<String, NSMutableDictionary<String, Object>> cacheParentStore = null;
	
	public static boolean enableGlobalCache() {
		return AppSupport.enableGlobalCache();
	}
	
	/**
	 * Static synchronized methods lock Traversing.class, the same monitor as the blocks in
	 * valueForKeyPath, so store creation and cache access exclude each other.
	 */
	public static synchronized NSMutableDictionary<String, NSMutableDictionary<String, Object>> cacheParentStore() {
		if(cacheParentStore == null) {
			cacheParentStore = new NSMutableDictionary<String, NSMutableDictionary<String, Object>>();
		}
		
		return cacheParentStore;
	}
	
	private static NSMutableDictionary<String, Object> simpleCacheStore = null;
	
	public static synchronized NSMutableDictionary<String, Object> simpleCacheStore() {
		if(simpleCacheStore == null) {
			simpleCacheStore = new NSMutableDictionary<String, Object>();
		}
		
		return simpleCacheStore;
	}
	
	private static final Logger log = Logger.getLogger(Traversing.class);
	
	public static synchronized EOEditingContext cacheEditingContext() {
		if(cacheEditingContext == null) {
			log.debug("Creating global cache editing context");
			cacheEditingContext = new EOEditingContext();
			log.debug("cacheEditingContext.undoManager().levelsOfUndo " + cacheEditingContext.undoManager().levelsOfUndo());
		}
		
		return cacheEditingContext;
	}
	
	/**
	 * Drops all static stores and disposes the shared context; the next access recreates them
	 * empty. Per-instance local caches are unaffected.
	 */
	public static synchronized void destroyCache() {
		log.debug("Destroying global cache");
		cacheParentStore = null;
		if(cacheEditingContext != null) {
			cacheEditingContext.dispose();
		}
		cacheEditingContext = null;
		simpleCacheStore = null;
	}
	
	/**
	 * Only when the global cache is enabled: removes one site's bucket (null means this
	 * application) and the whole simple store, leaving the shared editing context in place.
	 */
	public static synchronized void clearCaches(String sitename) {
		if(enableGlobalCache()) {
			if(sitename == null) {
				sitename = ERXApplication.application().name();
			}
			
			cacheParentStore().removeObjectForKey(sitename);
			
			simpleCacheStore = null;
		}
	}
}
