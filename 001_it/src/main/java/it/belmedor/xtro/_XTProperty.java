/*
 * Base enterprise object for the XTProperty entity of the XTCms model, with a hidden flag, a class
 * name, a key, a text value and a binary value. Each accessor reads or writes through stored-value
 * key-value coding, and each setter first logs at debug level and then calls the
 * updateDateLastModification hook before storing. Static helpers insert new records and fetch
 * existing ones, either through deep fetch specifications that can narrow the result to one object
 * or through raw SQL rows turned into faults. Two relationship helpers build a join qualifier from
 * the database snapshot and count the rows it matches. validateForSave retries a failed save after
 * shortening a String value that is too long.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSData;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public abstract class _XTProperty extends ERXGenericRecord
{
	public static final String MODEL_NAME="XTCms";
	public static final String ENTITY_NAME="XTProperty";
	public static final String TABLE_NAME="XTProperty";
	/**
	 * The ERXKey constants give typed key paths for qualifiers and orderings, and the *_KEY
	 * strings below are derived from them so that both always name the same attribute.
	 */
	public static final ERXKey<Boolean> FLAG_HIDDEN = new ERXKey("flagHidden");
	public static final ERXKey<String> THE_JAVA_CLASS = new ERXKey("theJavaClass");
	public static final ERXKey<String> THE_KEY = new ERXKey("theKey");
	public static final ERXKey<String> THE_VALUES = new ERXKey("theValues");
	public static final ERXKey<NSData> THE_VALUES_DATA = new ERXKey("theValuesData");
	public static final String FLAG_HIDDEN_KEY = FLAG_HIDDEN.key();
	/**
	 * Each *_SQL_KEY string holds whatever column() returns for the XTSQLKey built from this
	 * entity name and attribute.
	 */
	public static final XTSQLKey FLAG_HIDDEN_XTSK = new XTSQLKey(ENTITY_NAME, "flagHidden");
	public static final String FLAG_HIDDEN_SQL_KEY = FLAG_HIDDEN_XTSK.column();
	public static final String THE_JAVA_CLASS_KEY = THE_JAVA_CLASS.key();
	public static final XTSQLKey THE_JAVA_CLASS_XTSK = new XTSQLKey(ENTITY_NAME, "theJavaClass");
	public static final String THE_JAVA_CLASS_SQL_KEY = THE_JAVA_CLASS_XTSK.column();
	public static final String THE_KEY_KEY = THE_KEY.key();
	public static final XTSQLKey THE_KEY_XTSK = new XTSQLKey(ENTITY_NAME, "theKey");
	public static final String THE_KEY_SQL_KEY = THE_KEY_XTSK.column();
	public static final String THE_VALUES_KEY = THE_VALUES.key();
	public static final XTSQLKey THE_VALUES_XTSK = new XTSQLKey(ENTITY_NAME, "theValues");
	public static final String THE_VALUES_SQL_KEY = THE_VALUES_XTSK.column();
	public static final String THE_VALUES_DATA_KEY = THE_VALUES_DATA.key();
	public static final XTSQLKey THE_VALUES_DATA_XTSK = new XTSQLKey(ENTITY_NAME, "theValuesData");
	public static final String THE_VALUES_DATA_SQL_KEY = THE_VALUES_DATA_XTSK.column();

	public static class _XTPropertyClazz extends ERXGenericRecordClazz<XTProperty> {}

	private static Logger LOG = Logger.getLogger(_XTProperty.class);

	/**
	 * A null local instance is taken to mean the object has no committed global ID, and it becomes
	 * an IllegalStateException, so callers never receive null.
	 */
	public XTProperty localInstanceIn(EOEditingContext editingContext)
	{
		XTProperty localInstance = (XTProperty)EOUtilities.localInstanceOfObject(editingContext, this);
		if(localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}

	/**
	 * Every setter calls this before storing its value; the body is empty here, so an override in
	 * a subclass runs ahead of each stored change.
	 */
	public void updateDateLastModification()
	{
	}

	public Boolean flagHidden()
	{
		return (Boolean)this.storedValueForKey(FLAG_HIDDEN_KEY);
	}

	public void setFlagHidden(Boolean value)
	{
		// The old value is read through the getter only when debug logging is on, so with debug
		// off the setter does no extra read; the other setters follow the same order.
		if(LOG.isDebugEnabled()) {
			LOG.debug("updating flagHidden from " + this.flagHidden() + " to " + value);
		}
		this.updateDateLastModification();
		this.takeStoredValueForKey(value, FLAG_HIDDEN_KEY);
	}

	public String theJavaClass()
	{
		return (String)this.storedValueForKey(THE_JAVA_CLASS_KEY);
	}

	public void setTheJavaClass(String value)
	{
		if(LOG.isDebugEnabled()) {
			LOG.debug("updating theJavaClass from " + this.theJavaClass() + " to " + value);
		}
		this.updateDateLastModification();
		this.takeStoredValueForKey(value, THE_JAVA_CLASS_KEY);
	}

	public String theKey()
	{
		return (String)this.storedValueForKey(THE_KEY_KEY);
	}

	public void setTheKey(String value)
	{
		if(LOG.isDebugEnabled()) {
			LOG.debug("updating theKey from " + this.theKey() + " to " + value);
		}
		this.updateDateLastModification();
		this.takeStoredValueForKey(value, THE_KEY_KEY);
	}

	public String theValues()
	{
		return (String)this.storedValueForKey(THE_VALUES_KEY);
	}

	public void setTheValues(String value)
	{
		if(LOG.isDebugEnabled()) {
			LOG.debug("updating theValues from " + this.theValues() + " to " + value);
		}
		this.updateDateLastModification();
		this.takeStoredValueForKey(value, THE_VALUES_KEY);
	}

	public NSData theValuesData()
	{
		return (NSData)this.storedValueForKey(THE_VALUES_DATA_KEY);
	}

	public void setTheValuesData(NSData value)
	{
		if(LOG.isDebugEnabled()) {
			LOG.debug("updating theValuesData from " + this.theValuesData() + " to " + value);
		}
		this.updateDateLastModification();
		this.takeStoredValueForKey(value, THE_VALUES_DATA_KEY);
	}

	/**
	 * The record is inserted into the editing context first and only then given its class name and
	 * key; the other attributes stay null, and nothing reaches the database until the context
	 * saves.
	 */
	public static XTProperty createXTProperty(EOEditingContext editingContext, String theJavaClass, String theKey)
	{
		XTProperty eo = (XTProperty)EOUtilities.createAndInsertInstance(editingContext, ENTITY_NAME);
		eo.setTheJavaClass(theJavaClass);
		eo.setTheKey(theKey);
		return eo;
	}

	public static ERXFetchSpecification<XTProperty> fetchSpec()
	{
		// No qualifier and no sort orderings are given, so until a caller sets them the
		// specification matches every XTProperty row in no defined order.
		return new ERXFetchSpecification<XTProperty>(ENTITY_NAME, null, null, false, true, null);
	}

	public static NSArray<XTProperty> fetchAllXTProperties(EOEditingContext editingContext)
	{
		return fetchAllXTProperties(editingContext, null);
	}
	/**
	 * The SQL must return a column that the raw-row mapping names "id", because each row is turned
	 * into a fault of XTProperty by that key. A row that fails is logged and dropped, so the
	 * result can be shorter than the row set, and each fault is filled only when first touched.
	 */
	public static NSArray<XTProperty> fetchXTPropertiesFromSQL(EOEditingContext editingContext, String sql)
	{
		NSMutableArray<XTProperty> records = new NSMutableArray<XTProperty>();
		NSArray<String> keys = new NSArray<String>("id");
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, "XTCms", sql, keys);
		for (NSDictionary<String, Object> dictionary : rows) {
			try {
				records.addObject((XTProperty)editingContext.faultForRawRow(dictionary, "XTProperty"));
			} catch (Exception e) {
				// rows that cannot be faulted are skipped
				LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
			}
		}
		return records;
	}

	public static NSArray<XTProperty> fetchAllXTProperties(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings)
	{
		return fetchXTProperties(editingContext, null, sortOrderings);
	}

	/**
	 * A deep fetch also returns rows of sub-entities of XTProperty, and a null qualifier returns
	 * every row.
	 */
	public static NSArray<XTProperty> fetchXTProperties(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings)
	{
		ERXFetchSpecification<XTProperty> fetchSpec = new ERXFetchSpecification<XTProperty>(ENTITY_NAME, qualifier, sortOrderings);
		fetchSpec.setIsDeep(true);
		NSArray<XTProperty> eoObjects = fetchSpec.fetchObjects(editingContext);
		return eoObjects;
	}

	public static XTProperty fetchXTProperty(EOEditingContext editingContext, String keyName, Object value)
	{
		return fetchXTProperty(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * The count decides the result: 0 matches return null, 1 returns that object, and 2 or more
	 * throw IllegalStateException instead of choosing one.
	 */
	public static XTProperty fetchXTProperty(EOEditingContext editingContext, EOQualifier qualifier)
	{
		XTProperty eoObject;
		NSArray<XTProperty> eoObjects = fetchXTProperties(editingContext, qualifier, null);
		int count = eoObjects.count();
		if(count == 0) {
			eoObject = null;
		} else if(count == 1) {
			eoObject = eoObjects.objectAtIndex(0);
		} else {
			throw new IllegalStateException("There was more than one XTProperty that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static XTProperty fetchRequiredXTProperty(EOEditingContext editingContext, String keyName, Object value)
	{
		return fetchRequiredXTProperty(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * A missing match becomes NoSuchElementException, and several matches still throw
	 * IllegalStateException from fetchXTProperty.
	 */
	public static XTProperty fetchRequiredXTProperty(EOEditingContext editingContext, EOQualifier qualifier)
	{
		XTProperty eoObject = fetchXTProperty(editingContext, qualifier);
		if(eoObject == null) {
			throw new NoSuchElementException("There was no XTProperty that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	/**
	 * A null argument gives a null result without an error; a non-null object with no local
	 * instance is rejected as uncommitted.
	 */
	public static XTProperty localInstanceIn(EOEditingContext editingContext, XTProperty eo)
	{
		XTProperty localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}
	
	/**
	 * willRead fires this object's fault so that its snapshot is loaded. The relationship comes
	 * from the default model group, and its qualifier is built from the source attributes in the
	 * database snapshot. A null key, or a key that does not name a relationship, gives null.
	 */
	public EOQualifier qualifierForRelationshipWithKey(String aKey)
	{
		willRead();
		if (aKey!=null)
		{
			String anEntityName=entityName();
			EOEntity anEntity=EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);
			if (aRelationship!=null)
			{
				EOEditingContext anEditingContext=editingContext();
				EOGlobalID aGlobalID=anEditingContext.globalIDForObject(this);
				String aModelName=anEntity.model().name();
				EODatabaseContext aDatabaseContext=EOUtilities.databaseContextForModelNamed(anEditingContext,aModelName);
				// The snapshot is read while the shared database context is locked.
				aDatabaseContext.lock();
				NSDictionary aRow=aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				EOQualifier aQualifier=aRelationship.qualifierWithSourceRow(aRow);
				return aQualifier;
			}
		}
		return null;
	}
	/**
	 * Counts the destination rows that match the relationship qualifier and returns null under the
	 * same conditions in which qualifierForRelationshipWithKey returns null.
	 */
	public Integer countForRelationship(String key)
	{
		EOQualifier qual=qualifierForRelationshipWithKey(key);
		if (qual!=null)
		{
			String anEntityName=entityName();
			EOEntity anEntity=EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship=anEntity.relationshipNamed(key);
			return ERXEOControlUtilities.objectCountWithQualifier(editingContext(),aRelationship.destinationEntity().name(), qual);
		}
		return null;
	}
	
	
	public void validateForSave() throws com.webobjects.foundation.NSValidation.ValidationException
	{
		boolean nogood;
		int len;
		String temp;
		try
		{
			super.validateForSave();
		}
		catch (NSValidation.ValidationException e)
		{
			// Only a failure with this exact message is handled here, and every other validation
			// failure propagates unchanged.
			if (!e.getMessage().equals("ExceedsMaximumLengthException"))
			{
				throw e;
			}
			String theKey = e.key();
			EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(ENTITY_NAME).attributeNamed(theKey);
			// Only attributes whose adaptor value class is String are shortened, so an over-long
			// NSData value is rethrown.
			if (!attribute.adaptorValueClass().getSimpleName().equals("String"))
			{
				throw e;
			}
			temp = (String) valueForKey(theKey);
			// The first retry length is one less than the current length, capped at the column
			// width. For example, 30 characters with width 20 give 20, while 10 characters with
			// width 20 give 9.
			len = temp.length()-1;
			if (attribute.width()<len)
			{
				len = attribute.width();
			}
			// A retry that still finds this key too long drops one more character from it and
			// validates again; any other failure is rethrown.
			do
			{
				try
				{
					// takeValueForKey overwrites the attribute itself, so the shortened string is
					// the value that gets saved.
					takeValueForKey(temp.substring(0,len), theKey);
					super.validateForSave();
					nogood = false;
				}
				catch (ValidationException v)
				{
					// A length failure on a different key is rethrown rather than truncated, so
					// only the first over-long attribute is shortened.
					if (!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key()))
					{
						throw v;
					}
					nogood = true;
					len--;
				}
			}
			while (nogood);
		}
	}


}
