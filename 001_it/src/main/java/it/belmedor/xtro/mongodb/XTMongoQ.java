/*
 * Static queries against the delegate's MongoDB collection that turn text-search results into
 * XTContainer objects or into an EOF qualifier over their ids. Filters are $text documents holding
 * $search and $language, and each matching document supplies its container id under idKey.
 */
package it.belmedor.xtro.mongodb;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTQ;

import org.apache.log4j.Logger;
import org.bson.Document;

public class XTMongoQ {
	private static final Logger log = Logger.getLogger(XTMongoQ.class);
	
	
	private static final String idKey = XTContainer.ID_XT_CONTAINER_KEY ;

	public static NSArray<XTContainer> fullTextSearch(EOEditingContext ec, String q, String language) {
		// The search string is lowercased only here; fullTextSearchQualifier passes it on
		// unchanged.
		if (q != null) q =  q.toLowerCase();
		
		// Reads the shared collection from AppSupport.xtMongoDelegate, so the delegate must
		// already be constructed and not yet terminated.
		MongoCollection<Document> collection =  AppSupport.xtMongoDelegate.collection;
		
		Document o = new Document();
		o.append("$search", q);
		o.append("$language", language);
		
		
		log.debug("fullTextSearch " + new Document( "$text",  o));
		
		MongoCursor<Document> cursor = collection.find(new Document("$text", o)).cursor();

		return containers(ec, cursor);
	}
	
	/**
	 * Maps three-letter codes, ignoring case, to MongoDB text-search language names. "spa" and
	 * "esp" both give spanish, and "fra" and "fre" both give french. Any other code gives "none",
	 * which makes MongoDB search without language-specific stemming or stop words.
	 */
	public static String languageForCode(String lang){
		if (lang.equalsIgnoreCase("ita")) return "italian";
		else if (lang.equalsIgnoreCase("eng")) return "english";
		else if (lang.equalsIgnoreCase("spa")) return "spanish";
		else if (lang.equalsIgnoreCase("esp")) return "spanish";
		else if (lang.equalsIgnoreCase("deu")) return "german";
		else if (lang.equalsIgnoreCase("fra")) return "french";
		else if (lang.equalsIgnoreCase("fre")) return "french";
		else if (lang.equalsIgnoreCase("rus")) return "russian";
		else return "none";
	}

	public static EOQualifier qualifier(Document query) {
		log.info("qualifier " + query);
		MongoCollection<Document> collection =  AppSupport.xtMongoDelegate.collection;
		
		MongoCursor<Document> cursor = collection.find(query).cursor();
		
		return qualifier(cursor);
}
	
	public static EOQualifier qualifier(MongoCollection<Document> collection, Document query) {
		MongoCursor<Document> cursor = collection.find(query).cursor();
		
		return qualifier(cursor);
	}
	
	public static EOQualifier qualifier(MongoCursor<Document> cursor)  {
		EOQualifier qualifier =  null;
		// When there are no hits, this returns XTQ.NoResultQualifier rather than null.
		if (cursor.hasNext() == false)
			return XTQ.NoResultQualifier();
		
		else
		  try{
			  NSMutableArray<Integer> ids = new NSMutableArray<Integer>();
			  
			  
			  while( cursor.hasNext() )
			  {
				Document d = cursor.next();
				Integer id = (Integer) d.get(XTMongoQ.idKey);

				// A container stored as several documents appears only once in the id list; for
				// example, ids 5, 5, 9 give an IN over 5 and 9.
				if (ids.contains(id) == false)
				{
					ids.add(id);
					}
			}
			  
			  
			if (ids.count() > 0) 
			{
						qualifier = ERXQ.or(qualifier, XTContainer.ID_XT_CONTAINER.in(ids));
			} else return XTQ.NoResultQualifier();
		}
		finally
		{
			// The finally block closes the cursor on every exit path, including the no-result
			// return inside the try.
			cursor.close();
		}
		
		

		return qualifier;
}
	public static EOQualifier fullTextSearchQualifier(String q, String language) {
		MongoCollection<Document> collection =  AppSupport.xtMongoDelegate.collection;
		
		Document o = new Document();
		o.append("$search", q);
		o.append("$language", language);
  
		// Unlike fullTextSearch, this method does not lowercase the search string.
		return qualifier(collection, new Document("$text", o));
	}
	
	/**
	 * Builds the same $text filter as the methods above but runs no query; the returned document
	 * can be passed to qualifier or containers.
	 */
	public static Document fullTextSearchDBObject(String q, String language) {
		Document o = new Document();
		o.append("$search", q);
		o.append("$language", language);
  
		return new Document("$text", o);
	}

	public static NSArray<XTContainer> containers(EOEditingContext ec, MongoCursor<Document> cursor) {
		NSMutableArray<XTContainer> containers = new NSMutableArray<XTContainer>();
		
		try {
	        while( cursor.hasNext()){
	        	Document d = cursor.next();
	        	   Integer id =   (Integer)d.get(XTMongoQ.idKey);
	                  
	               // Fetches once per document with no de-duplication, so a container that matches
	               // through several documents is added once for each of them.
	               containers.add(XTContainer.fetchXTContainer(ec, id));
	           }
		} finally {
			cursor.close();
		}

		return containers;
	}
	
	public static NSArray<XTContainer> containers(EOEditingContext ec, Document query) {
		MongoCollection<Document> collection =  AppSupport.xtMongoDelegate.collection;
		
		MongoCursor<Document> cursor = collection.find(query).cursor();
		
		return containers(ec, cursor);
	}
}
