/*
 * Helpers for Enterprise Objects fetching in WebObjects. They move a display group's data source
 * into another editing context, derive the group's effective qualifier, and run raw SQL to get
 * either integer keys or enterprise objects. Both SQL helpers go through EOUtilities.rawRowsForSQL
 * with the given model name and log each statement.
 */
package it.belmedor.utilities;

import com.webobjects.appserver.WODisplayGroup;
import com.webobjects.eoaccess.EODatabaseDataSource;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

public class XPEOUtilities {
	
	public static void SwitchDisplayGroupEditingContext( WODisplayGroup displayGroup , EOEditingContext ec ) {
		 
		// Acts only when the display group has a data source bound to a different context. The
		// source must be an EODatabaseDataSource, and the replacement keeps the same entity and
		// fetch specification, so the next fetch runs in ec.
		if ( displayGroup.dataSource() != null && ! ec.equals( displayGroup.dataSource().editingContext() ) ) {
			EOFetchSpecification spec = ( ( EODatabaseDataSource ) displayGroup.dataSource() ).fetchSpecification();      
			EODatabaseDataSource dgDataSource = new EODatabaseDataSource( ec , displayGroup.dataSource().classDescriptionForObjects().entityName() );       
			displayGroup.setDataSource( dgDataSource );       
			dgDataSource.setFetchSpecification( spec );
		}
	}
	
	 /** Returns the qualifier of a given display group: the qualifier of its
    * fetch specification with the display group's query bindings applied.
    * 
    * @param displayGroup used to grab the qualifier
    * @return the display group's qualifier, or null if there is none
    */
   public static EOQualifier displayGroupQualifier(WODisplayGroup displayGroup) {
       try {
           EOFetchSpecification curFetchSpecification = ((EODatabaseDataSource)displayGroup.dataSource()).fetchSpecification();
           // Passing false lets EOF drop qualifier parts whose bindings are absent instead of
           // requiring them, and the result is wrapped in a one-element AND. A data source that is
           // not a database one, or a fetch specification without a qualifier, ends in the catch
           // and also yields null.
           EOQualifier q = curFetchSpecification.qualifier().qualifierWithBindings(displayGroup.queryBindings(), false);
           if (q == null) {
               return null;
           }
           EOAndQualifier qual = new EOAndQualifier(new NSArray(q));
           return qual;
       } catch (Exception e) {
           e.printStackTrace();
           return null;
       }
   }
   
   private final static Logger log = Logger.getLogger(XPEOUtilities.class);
   
   @SuppressWarnings("unchecked")
   public static NSArray<Integer> primaryKeysForSQL( EOEditingContext ec, String modelName, String sql, String key ) {
	   
	   NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL( ec, modelName, sql, new NSArray( key ) );
	   
	   NSMutableArray<Integer> records = new NSMutableArray<Integer>();
	   
	   log.info("sql:  "+sql);
	   
	   for ( NSDictionary<String, Object> dictionary : rows ) {
		   
		   Object o=dictionary.objectForKey(key);
		   
		   log.info("o:  "+o);
		   log.info("o.class:  "+o.getClass());
		   
		   // Whatever numeric type the JDBC driver returns is narrowed to Integer, e.g. a Long 42
		   // becomes 42 and a BigDecimal 7.9 becomes 7; values of any other type are skipped.
		   if(o instanceof Integer) records.addObject((Integer)o);
		   if(o instanceof Long) records.addObject(((Long)o).intValue());
		   if(o instanceof BigDecimal) records.addObject(((BigDecimal)o).intValue());
		   if(o instanceof Double) records.addObject(((Double)o).intValue());
	   }
	   
	   
	   return records;
   }
   
   public static <T extends EOGenericRecord> NSArray<T> recordsForSQL( EOEditingContext ec, Class<T> clazz, String modelName, String sql, NSArray<String> keys ) {
	   
	   NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL( ec, modelName, sql, keys );
	   
	   NSMutableArray<T> records = new NSMutableArray<T>();
	   
	   log.info("sql:  "+sql);
	   
	   for ( NSDictionary<String, Object> dictionary : rows ) {
		   
		   // The entity is looked up by the class's simple name, so entity and class names must
		   // match, and keys must include the primary key columns faultForRawRow uses to identify
		   // each row.
		   T record=(T)ec.faultForRawRow(dictionary, clazz.getSimpleName());
		   if(record!=null) records.addObject(record);
	   }
	   
	   
	   return records;
   }

}
