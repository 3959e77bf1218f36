/*
 * Keeps a MongoDB collection of JSON documents built from XTContainer records in step with the
 * application's data, and this collection is the full-text index that XTMongoQ queries. The
 * constructor connects, pings the database, creates the collection with a text index on the
 * fullcontent field, decides which container classes are indexed, and fills the collection if it
 * is empty. After that, update and delete notifications remove a container's documents by its id,
 * and for updates the documents are written again through wroteToMongo. terminate closes the
 * client and clears the collection reference, so later updates only log a warning.
 */
package it.belmedor.xtro.mongodb;

import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.MongoIterable;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSNotification;

import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;
import er.extensions.foundation.ERXProperties;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.utilities.XtroProperties;

import java.util.Iterator;

import org.apache.log4j.Logger;
import org.bson.Document;
import org.bson.conversions.Bson;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XTMongoDelegate  implements XTMongoNotificationListener.Delegate {

    private static Logger log = Logger.getLogger(XTMongoDelegate.class);
    /**
     * The text index is built on this field, so a $text search only matches text the converter
     * puts under this key.
     */
    public static String fullcontentKey = "fullcontent";
    private MongoDatabase db;
    
    /**
     * Public so XTMongoQ can query it directly; it becomes null after terminate, and the update
     * and delete paths check for that.
     */
    public MongoCollection<Document> collection;
    private MongoClient cli ; 

	private NSArray<String> theAllowedContainerClasses = null;
    
    public XTMongoDelegate() throws Exception {
      // With no arguments, MongoClients.create() uses the driver's default connection settings.
      this.cli = MongoClients.create();

      this.db = cli.getDatabase(ERXProperties.stringForKey("XT.DB_NAME"));

      // If the server cannot be reached, the ping throws here in the constructor instead of
      // failing on the first write.
      db.runCommand(new Document("ping",1));
      
      this.createCollection();
      
   	  MongoIterable<String> names = db.listCollectionNames();
   	  MongoCursor<String> cursor = names.iterator();
   	    while( cursor.hasNext()){
   	        String name = cursor.next();
   	        log.info("mongodb support started with collection: " + name + " on db " + XtroProperties.stringForKey("XT.DB_NAME"));
   	    }
      
      // The default list has nine indexed container classes: SECTION plus the eight in the array.
      // It is passed as the default to XTProperty.valueOf, and that call's result replaces it.
      this.theAllowedContainerClasses = new NSArray(
				XTClass.SECTION.name(),				
				new String[] { 
						XTClass.SITE.name(), 
						XTClass.CONTENT.name(),
						XTClass.MULTIMEDIA_CONTENT.name(),
						XTClass.PRODUCT.name(),
						XTClass.FILE.name(),  
						XTClass.RESELLER.name(), 
						XTClass.PHOTO_GALLERY.name(),
						XTClass.EVENT.name()	
				}  );
		
		this.theAllowedContainerClasses = (NSArray)XTProperty.valueOf("it.belmedor.xtro.mongodb.containerClasses", this.theAllowedContainerClasses);

    // Runs last because initIndex needs both the collection and the allowed class list set above.
    initIndex();
      
    }


public void initIndex() {
	// Fills the collection only when it holds no documents, so restarting against a database that
	// already has entries does not write the containers a second time.
	if (this.collection != null    &&  this.collection.countDocuments() == 0)
	{
		    EOEditingContext ec = ERXEC.newEditingContext();											
			EOQualifier q = null;
			
			// Builds an OR with one FLAG_CONTAINER_CLASS equality per allowed class, starting from
			// a null qualifier; for example, SECTION and SITE give an OR of those two equalities.
			for (Iterator iterator = this.theAllowedContainerClasses.iterator();   iterator.hasNext();) {
				String cont = (String) iterator.next();
				q = ERXQ.or(
						q,
						XTContainer.FLAG_CONTAINER_CLASS.is(cont)
				);
			}

		    NSArray<XTContainer> containers = XTContainer.fetchXTContainers(ec, q, null);
		    
			log.debug("mongodb create first index of: " + containers.count() + " continers");
		      
		    for (XTContainer c :  containers)	{
					wroteToMongo(c);
					log.debug("written " + c);
		    		    
		}
		
		ec.dispose();
	}
}	
	

public void createCollection() {
	collection = db.getCollection("XTContainer"); 
	// MongoDB does not create a second index when an identical one already exists, so repeating
	// this call on each start adds nothing.
	collection.createIndex(new Document(fullcontentKey, "text"));
}

public void rebuildIndex() {
	if (collection != null) {
		// Dropping empties the collection, so the initIndex call below takes its fill branch and
		// writes every allowed container again.
		collection.drop();
		createCollection();
	}
	
	this.initIndex();
	
}	


   private static final String idKey = XTContainer.ID_XT_CONTAINER_KEY ;

	
	@Override
	public void onApplicationWillTerminate(NSNotification n) {
		terminate();
	}

	public void terminate() {
		collection =  null;
        cli.close();
        db = null; 
        log.debug("mongodb support ended");
	}

	
	@Override
	public void onContainerDidUpdate(NSNotification n) {
		if (AppSupport.enableMongoUpdate )
		{
			// The notification object is cast to an Integer and used as the container's key, which
			// is matched against idKey in the stored documents.
			Integer id = (Integer) n.object();
			updateContainer(id);
		}
	}

	public void updateContainer(Integer id) {
		    if (id != null  && collection != null)
		      {
		          // remove the old documents of the container, then write it again
		          FindIterable<Document> fi = collection.find(new Document(idKey, id));

		          // Every document with this id is deleted before the container is written again,
		          // because one container can be stored as several documents, one per element of
		          // the converter's JSON array.
		          MongoCursor<Document> docs =  fi.cursor();
		          while (docs.hasNext())
		        	  collection.deleteOne((Bson) docs.next());
		          EOEditingContext ec = ERXEC.newEditingContext();
		          XTContainer cont = XTContainer.fetchXTContainer(ec, id);
		          wroteToMongo(cont);    
		          ec.dispose();
		      }
		    else
		      log.warn("tried and update without collection! " + id);
		    
	}
	
	
	public void wroteToMongo(XTContainer cont) {
		// Null containers and containers whose class is not in the allowed list are not written; a
		// warning is logged instead.
		if (cont != null &&  this.theAllowedContainerClasses.contains(cont.flagContainerClass()))
		{	
		  	 //converto l'oggetto container in documenti json
			  	if (XTMongoUtils.instance() == null) throw new Error("manca XTMongoUtils.instance");
			  	if (XTMongoUtils.instance().converter() == null) throw new Error("manca XTMongoUtils.instance().converter()");
			  	JSONArray array =  XTMongoUtils.instance().converter().convert(cont);

				if (array != null)
				for (int i = 0; i < array.length(); i++) {
					// A JSONException on one element is printed and that element is skipped; the
					// remaining elements are still inserted.
					try {
						JSONObject get = array.getJSONObject(i);
						  Document doc =  Document.parse( get.toString() );
						  collection.insertOne(doc);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		}
	else
		log.warn("skip mongo indexing of container: " + cont);
		
	}
	
	@Override
	public void onContainerDidDelete(NSNotification n) {
		// Removes all stored documents for the container id without fetching the container;
		// nothing happens at all when AppSupport.enableMongoDeletion is false.
		if (AppSupport.enableMongoDeletion )
		{
			log.debug("onContainerDidDelete");

			
			Integer id = (Integer) n.object();
			if (id != null    && collection != null)
		      {
		        FindIterable<Document> documents = collection.find(new Document(idKey, id));
		          
		      	MongoCursor<Document> docs =  documents.cursor();
		          while (docs.hasNext())
		          { 	Document document = docs.next();
		          		collection.deleteOne(document);
		          }
			}
		    else
		      log.warn("tried a deletion without collection! " + id);

 
		}
		
	}
	
}
