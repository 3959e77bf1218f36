/*
 * Manages cached page records keyed by a transformed URI. uri() turns a request URI into a
 * lowercase PasswordService-encrypted key. cacheForUriStr looks a key up as a raw row and either
 * faults it in or creates a record. clearPageCache nulls stored content by group and/or URI with
 * raw SQL, then refaults matching objects, and only when XTApplication.enableXTPageCache() is
 * true.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import er.extensions.foundation.ERXMutableURL;

import it.belmedor.server.admin.tools.PasswordService;
import it.belmedor.xtro.utilities.XtroProperties;

import org.apache.log4j.Logger;
import com.webobjects.eocontrol.EOQualifier;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;
import it.belmedor.utilities.XPSQL;
import it.belmedor.xtro.appserver.XTApplication;

public class XTPageCache extends _XTPageCache {
	private static Logger log=Logger.getLogger(XTPageCache.class);

	public static void clearPageCache(String group, String uri) {
		
		if(!XTApplication.enableXTPageCache()){
			return;
		}
		
		log.info("clear page cache group: " + group);

		EOQualifier qualifier = ERXQ.isNotNull(THE_CONTENT_KEY);

		EOEditingContext ec = ERXEC.newEditingContext();

		try {
			// The SQL fragment and the qualifier grow together, one for the raw UPDATE and one for
			// the object fetch; with group and uri both null there is no WHERE, so every row is
			// reset.
			String where = "";

			if (group != null) {
				log.info("clean cache for group: " + group);
				where = where + ((where.length() > 0) ? " AND " : "") + "`XTPageCache`.`theGroup`" + " = " + XPSQL.equalsToString(group);
				qualifier = ERXQ.and(qualifier, ERXQ.is(THE_GROUP_KEY, group));
			}

			if (uri != null) {
				log.info("clean cache for uri: " + uri);
				where = where + ((where.length() > 0) ? " AND " : "") + THE_URI_KEY + " = " + XPSQL.equalsToString(uri);
				qualifier = ERXQ.and(qualifier, ERXQ.is(THE_URI_KEY, uri));
			}
			
			// Reset contents with SQL
			try{
				String resetSQL = new StringBuilder().append("UPDATE XTPageCache SET theContent = NULL").append(where.length() > 0 ? " WHERE " + where : "").toString();
				// The UPDATE runs in its own editing context, disposed right after; a failure is
				// only printed and the refault step still runs.
				EOEditingContext dec = ERXEC.newEditingContext();
				EOUtilities.rawRowsForSQL(dec, "XTCms", resetSQL, NSArray.EmptyArray);
				dec.dispose();
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// Reset cache instances
			NSArray<XTPageCache> caches = fetchXTPageCaches(ec, qualifier, null);
			for (XTPageCache xtPageCache : caches) {
				// Refaulting drops ec's snapshot so later access rereads the row instead of
				// keeping stale content.
				ec.refaultObject(xtPageCache);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Disposed in finally so the context is released even when fetching fails.
			ec.dispose();
		}
	}
	
    public static final XTPageCacheClazz clazz = new XTPageCacheClazz();

    @SuppressWarnings("serial")
	public static class XTPageCacheClazz extends _XTPageCache._XTPageCacheClazz {

        /**
         * Your subclass should implement any static methods needed by your EO that you'd normally
         * put on the companion class here.
         */
    }

    @Override
    public void init(EOEditingContext ec){
    	super.init(ec);
    }
    
    public static String uri(String uri){
    	if(uri==null)
    		return null;
    	try {
    		ERXMutableURL murl = new ERXMutableURL(uri);
    		
    		//Get parameters to remove from uri
    		NSArray<String> parametersToIgnore = XtroProperties.arrayForKey("XTPageCache.parametersToIgnore");
    		if(parametersToIgnore!=null && parametersToIgnore.size()>0){
    			//remove specified parameters
    	    	for(String string :parametersToIgnore)
    				murl.removeQueryParameter(string);
    			// Removing every query parameter can leave a bare trailing "?", which is trimmed
    			// so "/p" and "/p?" give the same key.
    			String v = murl.toExternalForm();
    			if(v.endsWith("?"))
    				v = v.substring(0,v.length()-1);
    	    	return PasswordService.getInstance().encrypt(v).toLowerCase();// used to encrypt uri
    	    }	
    	    else	
	    		return PasswordService.getInstance().encrypt(uri).toLowerCase();// used to encrypt uri
    	} catch (Exception e) {
    		// On a URL parsing or encryption error, the raw uri is encrypted unchanged instead.
    		try {
	    		return PasswordService.getInstance().encrypt(uri).toLowerCase();// used to encrypt uri
    		} catch (Exception e1) {
    		}
    	}
    	// Reached only when encryption fails in the fallback too.
    	return null;
    }

	public static XTPageCache cacheForUriStr(EOEditingContext ec, String uri) {
		XTPageCache cache;
		// If several rows match, only the first is used; if none match, createXTPageCache is
		// called with uri.
		NSArray<NSDictionary> rows = EOUtilities.rawRowsMatchingKeyAndValue(ec, "XTPageCache", THE_URI_KEY, uri);
		if(rows!=null && rows.count()>0)
			cache = (XTPageCache) ec.faultForRawRow(rows.objectAtIndex(0), "XTPageCache");
		else
			cache=XTPageCache.createXTPageCache(ec, uri);
		return cache;
	}
}
