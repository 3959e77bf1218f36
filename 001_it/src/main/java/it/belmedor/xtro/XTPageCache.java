package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import er.extensions.eof.ERXEC;
import er.extensions.foundation.ERXMutableURL;

import it.belmedor.server.admin.tools.PasswordService;
import it.belmedor.xtro.utilities.XtroProperties;

import org.apache.log4j.Logger;

public class XTPageCache extends _XTPageCache {
	private static Logger log=Logger.getLogger(XTPageCache.class);
	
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
    			String v = murl.toExternalForm();
    			if(v.endsWith("?"))
    				v = v.substring(0,v.length()-1);
    	    	return PasswordService.getInstance().encrypt(v).toLowerCase();// used to encrypt uri
    	    }	
    	    else	
	    		return PasswordService.getInstance().encrypt(uri).toLowerCase();// used to encrypt uri
    	} catch (Exception e) {
    		try {
	    		return PasswordService.getInstance().encrypt(uri).toLowerCase();// used to encrypt uri
    		} catch (Exception e1) {
    		}
    	}
    	return null;
    }

	public static XTPageCache cacheForUriStr(EOEditingContext ec, String uri) {
		XTPageCache cache;
		NSArray<NSDictionary> rows = EOUtilities.rawRowsMatchingKeyAndValue(ec, "XTPageCache", THE_URI_KEY, uri);
		if(rows!=null && rows.count()>0)
			cache = (XTPageCache) ec.faultForRawRow((NSDictionary) rows.objectAtIndex(0), "XTPageCache");
		else
			cache=XTPageCache.createXTPageCache(ec, uri);
		return cache;
	}

	/**
	 * Drops cached pages: the page of the uri when one is given, else every page. The cached pages
	 * keep no group (site), so a group alone drops them all.
	 */
	public static void clearPageCache(String group, String uri) {
		EOEditingContext ec = ERXEC.newEditingContext();
		try {
			for (XTPageCache cache : fetchXTPageCaches(ec, uri != null ? THE_URI.is(uri(uri)) : null, null)) {
				ec.deleteObject(cache);
			}
			ec.saveChanges();
		} catch (Exception e) {
			log.error("clear page cache " + group + " " + uri, e);
		} finally {
			ec.dispose();
		}
	}
}
