/*
 * Helpers for building and running raw SQL through EOF model connections. The string and date
 * methods return quoted, backslash-escaped literals or expressions that callers concatenate into
 * statements. OrSQLChunk and AndSQLChunk join those literals into bracketed conditions. The
 * fetching methods pass a statement to EOUtilities.rawRowsForSQL, with a key array that names the
 * result columns, and then read those keys out of each row dictionary. Methods that take no
 * editing context create one with ERXEC and dispose of it in a finally block; the others use the
 * caller's context and leave its lifecycle to the caller.
 */
package it.belmedor.utilities;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModel;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.log4j.Logger;

public class XPSQL {

	private static final Logger	log	= Logger.getLogger(XPSQL.class);
	
	public static NSArray<String> StringsForSQL(EOEditingContext ec, String modelName, String sqlString, String keyPath) {
		NSMutableArray<String> StringsForSQL = new NSMutableArray<String>();
		
		// The single key names the result column, so each row dictionary is read by keyPath. Only
		// String values are kept; nulls and other types are skipped, and a failure on one row is
		// swallowed so the remaining rows are still read.
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(ec, modelName, sqlString, new NSArray<String>(keyPath));
        for (NSDictionary<String, Object> dictionary : rows) {
			try {
				Object o = dictionary.objectForKey(keyPath);
				if (o instanceof String) {
					StringsForSQL.addObject((String) dictionary.objectForKey(keyPath));					
				}
			} catch (Exception e){}
		}
		
		return StringsForSQL;
	}
	
	/**
	 * Builds an IF(condition, a, b) expression. For example, "price" gives "IF(price IS NULL, 0,
	 * price)", so sums and comparisons see 0 instead of NULL. The column text is inserted as
	 * given.
	 */
	public static String NotNullNumberColumn(String column) {
		return "IF("+column+" IS NULL, 0, "+column+")";
	}

	/**
	 * The replacement goes inside single quotes without escaping, so it must not contain a quote
	 * character.
	 */
	public static String NotNullColumn(String column, String replacement) {
		return "IF("+column+" IS NULL, '"+replacement+"', "+column+")";
	}
	
	public static NSArray<Integer> IntegersForSQL(EOEditingContext ec, String modelName, String sqlString, String keyPath) {
		NSMutableArray<Integer> IntegersForSQL = new NSMutableArray<Integer>();
		
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(ec, modelName, sqlString, new NSArray<String>(keyPath));
        for (NSDictionary<String, Object> dictionary : rows) {
			try {
				Object o = dictionary.objectForKey(keyPath);
				// Any Number is accepted and narrowed with intValue, which truncates fractions: a
				// decimal 3.7 becomes 3. Values outside the int range wrap.
				if (o instanceof Number) {
					Integer integer = ((Number) o).intValue();
					IntegersForSQL.addObject(integer);					
				}
			} catch (Exception e){}
		}
		
		return IntegersForSQL;
	}
	
	@Deprecated
	public static String SQLEscapedString(String str) {
		return equalsToString(str);
	}

	@Deprecated
	public static String SQLEscapedStartsWithString(String str) {
		return startsWithString(str);
	}
	
	@Deprecated
	public static String SQLEscapedEndsWithString(String str) {
		return endsWithString(str);
	}

	@Deprecated
	public static String SQLEscapedContainingString(String str) {
		return containsString(str);
	}
	
	/**
	 * Builds a quoted LIKE pattern. Backslashes are doubled first so that the backslashes added
	 * for % and ' are not doubled again. For example, 50%'s becomes '%50\%\'s%'. A null str throws
	 * NullPointerException.
	 */
	public static String containsString(String str) {
		return "'%"+str.replace("\\", "\\\\").replace("%", "\\%").replace("'", "\\'")+"%'";
	}

	public static String endsWithString(String str) {
		return "'%"+str.replace("\\", "\\\\").replace("%", "\\%").replace("'", "\\'")+"'";
	}
	
	public static String startsWithString(String str) {
		return "'"+str.replace("\\", "\\\\").replace("%", "\\%").replace("'", "\\'")+"%'";
	}
	
	/**
	 * Does not escape %, because the result is meant for an equality comparison, where % has no
	 * special meaning.
	 */
	public static String equalsToString(String str) {
		return "'"+str.replace("\\", "\\\\").replace("'", "\\'")+"'";
	}
	
	public static String SQLDateString(NSTimestamp t) {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
		// date is formatted in the JVM default time zone.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ITALIAN);
		return "'" + f.format(t) + "'";
	}

	public static String SQLTimeString(NSTimestamp t) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ITALIAN);
		return "'" + f.format(t) + "'";
	}
	
	public static String SQLDateString(Calendar t) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ITALIAN);
		return "'" + f.format(t.getTime()) + "'";
	}

	public static String SQLTimeString(Calendar t) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ITALIAN);
		return "'" + f.format(t.getTime()) + "'";
	}
	
	/**
	 * Turns a value into its SQL form. Strings become a contains pattern or an equality literal,
	 * and an NSTimestamp becomes a date-only literal that drops its time. Anything else, including
	 * null or an Integer such as 5, is returned unchanged for the caller to concatenate.
	 */
	public static Object SQL(Object o, boolean contains) {
		if (contains && o instanceof String)
			return SQLEscapedContainingString((String) o);
		else if (o instanceof String)
			return SQLEscapedString((String) o);
		else if (o instanceof NSTimestamp)
			return SQLDateString((NSTimestamp) o);
		else
			return o;
	}

	public static String ExternalNameForEntity(String entityName, String modelName) {
		
		if (entityName != null && modelName != null) {
	        
	        EOModel mod = EOModelGroup.defaultGroup().modelNamed(modelName);
	        NSArray<EOEntity> entities = mod.entities();
	        // Linear scan by EOF entity name. Returns null if either argument is null or no entity
	        // matches.
	        for (EOEntity ent : entities) {
				String theName = ent.name();
				if (theName.equals(entityName)) {
					return ent.externalName();
				}
			}
		}
		
		return null;
	}

	public static String ExternalNameForAttribute(String attributeName, String entityName, String modelName) {
		if (attributeName != null && entityName != null && modelName != null) {
	        
	        EOModel mod = EOModelGroup.defaultGroup().modelNamed(modelName);
	        // The result is qualified with the entity's table. For example, attribute "name"
	        // mapped to column NAME in table PERSON gives "PERSON.NAME".
	        NSArray<EOAttribute> attr = mod.entityNamed(entityName).attributes();
	        for (EOAttribute attribute : attr) {
				String theName = attribute.name();
				if (theName.equals(attributeName)) {
					return ExternalNameForEntity(entityName, modelName)+"."+attribute.columnName();
				}
			}
		}
		
		return null;
	}
	
	/**
	 * For key "lang" and values it and en, this returns "(lang = 'it' OR lang = 'en')". A null or
	 * empty iterable returns "", so callers must check before adding a connector such as AND.
	 */
	public static String OrSQLChunk(String key, Iterable<? extends String> strings) {
		String where = "";
		
		if (strings != null) {
			int i = 0;
			for (String string : strings) {
				where += (i>0 ? " OR " : "") + key + " = " + SQLEscapedString(string);
				i++;
			}
			
			where = where.length() >0 ? "(" + where + ")" : "";
		}
		
		return where;
	}

	/**
	 * Same construction as OrSQLChunk, but the comparisons are joined with AND.
	 */
	public static String AndSQLChunk(String key, Iterable<? extends String> strings) {
		String where = "";
		
		if (strings != null) {
			int i = 0;
			for (String string : strings) {
				where += (i>0 ? " AND " : "") + key + " = " + SQLEscapedString(string);
				i++;
			}
			
			where = where.length() >0 ? "(" + where + ")" : "";
		}
		
		return where;
	}

	public static NSArray Distinct(String modelName, String tableName, String rowName) {
		return Distinct(modelName, tableName, rowName, null);
	}

	/**
	 * When a where clause is given, it is appended verbatim, so it must include the WHERE keyword
	 * itself. In that case NULL is not excluded in SQL, but null values are still dropped by the
	 * loop below. rowName serves both as the selected expression and as the key for reading each
	 * row.
	 */
	public static NSArray Distinct(String modelName, String tableName, String rowName, String where) {
		String statement = "SELECT DISTINCT("+rowName+") FROM "+tableName;
		if (where == null) {
			statement  += " WHERE "+rowName+" IS NOT NULL ORDER BY "+rowName;
		} else {
			statement += " "+where+" ORDER BY "+rowName;
		}
		
		log.debug("sql: " + statement);
		
        // A private editing context that is disposed in finally, even when the fetch throws.
        EOEditingContext ec = ERXEC.newEditingContext();
        
        NSMutableArray objects = new NSMutableArray();
        
        try {
            NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(ec, modelName, statement, new NSArray<String>(rowName));
            for (NSDictionary<String, Object> dictionary : rows) {
    			Object o = dictionary.objectForKey(rowName);
    			if (o != null) {
    				log.debug("Found: " + o + " - " + o.getClass().getName());
    				objects.add(o);
    			}
    		}	
        } finally  {
            ec.dispose();
            ec = null;
        }
		    	
		
		return objects;
		
	}

	/**
	 * Runs the statement verbatim. rowName only names the first result column for reading the
	 * rows.
	 */
	public static NSArray DistinctWithStatement(String modelName, String statement, String rowName) {
		
		log.debug("DistinctWithStatement: " + statement);
		
        EOEditingContext ec = ERXEC.newEditingContext();
        
        NSMutableArray objects = new NSMutableArray();
        
        try {
            NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(ec, modelName, statement, new NSArray<String>(rowName));
            for (NSDictionary<String, Object> dictionary : rows) {
    			Object o = dictionary.objectForKey(rowName);
    			if (o != null) {
    				log.debug("Found: " + o + " - " + o.getClass().getName());
    				objects.add(o);
    			}
    		}	
        } finally  {
            ec.dispose();
            ec = null;
        }
		    	
		
		return objects;
		
	}

	/**
	 * The non-null values of one column over all the rows of the statement, in row order.
	 */
	@SuppressWarnings("unchecked")
	public static <T> NSArray<T> rows(String modelName, String statement, String columnName) {
		EOEditingContext ec = ERXEC.newEditingContext();
		try {
			NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(ec, modelName, statement, new NSArray<String>(columnName));
			NSMutableArray<T> values = new NSMutableArray<T>();
			for (NSDictionary<String, Object> row : rows) {
				Object o = row.objectForKey(columnName);
				if (o != null) {
					// The cast is unchecked, so a value of the wrong type surfaces as a
					// ClassCastException only where the caller uses it.
					values.addObject((T) o);
				}
			}
			return values;
		} finally {
			ec.dispose();
		}
	}

	public static Object ExtractFromRow(String modelName, String statement, String columnNameToExtract) {
        EOEditingContext ec = ERXEC.newEditingContext();
        try {
            return ExtractFromRow(ec, modelName, statement, columnNameToExtract);
        } finally {
            ec.dispose();
        }
	}

	/**
	 * Returns the first non-null value of the column, skipping rows where it is null. Exceptions
	 * from rawRowsForSQL propagate. Exceptions while reading rows are caught, and null is
	 * returned, so "no value" and "failure" look the same to the caller.
	 */
	public static Object ExtractFromRow(EOEditingContext ec, String modelName, String statement, String columnNameToExtract) {
		
		log.debug("- ExtractFromRow -");
		
		log.debug("SQL: " + statement);
		log.debug("columnNameToExtract: " + columnNameToExtract);
		
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(ec, modelName, statement, new NSArray<String>(columnNameToExtract));		
		
		try {
			log.debug("- try -");
			log.debug("rows: " + rows.count());
            for (NSDictionary<String, Object> dictionary : rows) {
            	log.debug("row: " + dictionary);
    			Object o = dictionary.objectForKey(columnNameToExtract);
    			log.debug("Found: " + o + " - " + (o != null ? o.getClass().getName() : ""));
    			if (o != null) {
    				// only first result returned
    				return o;
    			}
    		}
            
            return null;
    		
        } catch (Exception e)  {
			log.debug("- catch -");
			e.printStackTrace();
			log.debug(e.getMessage());
			if (log.isDebugEnabled())
				e.printStackTrace();
        }
		
		return null;		
	}
	
	/**
	 * Returns the first row dictionary, keyed by the given column names, or null when the
	 * statement yields no rows. The caller's editing context is not disposed here.
	 */
	public static NSDictionary<String, Object> ExtractsFromRow(EOEditingContext ec, String modelName, String statement, NSArray<String> columnsNameToExtract) {
		
		log.debug("SQL: " + statement);
		log.debug("columnNameToExtract: " + columnsNameToExtract);
		
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(ec, modelName, statement, columnsNameToExtract);
		
		try {
            for (NSDictionary<String, Object> dictionary : rows) {
            	return dictionary;
    		}	
        } finally  {
            ec = null;
        }
		    	
		
		return null;		
	}

	/**
	 * Wraps the variant that takes a context with a fresh editing context, disposed in finally.
	 */
	public static NSDictionary<String, Object> ExtractsFromRow(String modelName, String statement, NSArray<String> columnsNameToExtract) {
        EOEditingContext ec = ERXEC.newEditingContext();
	
        try {
            return ExtractsFromRow(ec, modelName, statement, columnsNameToExtract);
        } finally {
            ec.dispose();
        }
	}
}
