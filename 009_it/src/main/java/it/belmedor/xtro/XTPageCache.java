/*
 * Holds page-cache records keyed by group, host and URI, and empties their cached content.
 * clearPageCache first fetches the matching records that still hold content, then sets theContent
 * to NULL in the database with one raw SQL UPDATE, and then refaults the fetched objects in its
 * own editing context. Nothing happens when XTApplication.enableXTPageCache() is false. toString
 * renders host, URI and group as a JSON object.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;

import it.belmedor.utilities.XPSQL;
import it.belmedor.xtro.appserver.XTApplication;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class XTPageCache extends _XTPageCache {
	private static Logger log = Logger.getLogger(XTPageCache.class);

	/**
	 * Inserts the new record into the given editing context without saving it, so the caller must
	 * call saveChanges.
	 */
	public static XTPageCache createXTPageCache(EOEditingContext editingContext, String theGroup, String theHost, String theUri) {
		XTPageCache eo = (XTPageCache) EOUtilities.createAndInsertInstance(editingContext, "XTPageCache");
		eo.setTheGroup(theGroup);
		eo.setTheHost(theHost);
		eo.setTheUri(theUri);
		return eo;
	}

	@Override
	public String toString() {
		JSONObject o = new JSONObject();
		try {
			o.put("theHost", theHost());
			o.put("theUri", theUri());
			o.put("theGroup", theGroup());
			return o.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.toString();
	}

	/**
	 * A null group or uri drops that filter. With both null, the UPDATE has no WHERE clause and
	 * clears the content of every row.
	 */
	public static void clearPageCache(String group, String uri) {
		
		if(!XTApplication.enableXTPageCache()){
			return;
		}
		
		log.info("clear page cache group: " + group);

		// Only records that still hold content are fetched for refaulting. The SQL UPDATE itself
		// does not test theContent.
		EOQualifier qualifier = ERXQ.isNotNull(THE_CONTENT_KEY);

		EOEditingContext ec = ERXEC.newEditingContext();

		try {
			String where = "";

			// Each non-null filter extends both the SQL WHERE text and the EOF qualifier, so the
			// UPDATE and the fetch select the same group and URI.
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
			
			// The fetch runs before the UPDATE, because afterwards the isNotNull test would match
			// none of these rows.
			NSArray<XTPageCache> caches = fetchXTPageCaches(ec, qualifier, null);

			// Reset contents with SQL
			try{
				// Example: group "news" and uri null gives "UPDATE XTPageCache SET theContent =
				// NULL WHERE `XTPageCache`.`theGroup` = " followed by
				// XPSQL.equalsToString("news").
				String resetSQL = new StringBuilder().append("UPDATE XTPageCache SET theContent = NULL").append(where.length() > 0 ? " WHERE " + where : "").toString();
				EOEditingContext dec = ERXEC.newEditingContext();
				try {
					EOUtilities.rawRowsForSQL(dec, "XTCms", resetSQL, NSArray.EmptyArray);
				} finally {
					dec.dispose();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// Reset cache instances
			for (XTPageCache xtPageCache : caches) {
				// The database row was changed behind EOF's back. Refaulting turns each fetched
				// object back into a fault in ec, which drops the content it held in memory.
				ec.refaultObject(xtPageCache);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ec.dispose();
		}
	}
}
