package it.belmedor.extensions;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EORelationshipManipulation;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

// DO NOT EDIT.  Make changes to __XPDBVERS.java instead.
public abstract class ___XPDBVERS extends EOGenericRecord {
	public static final String ENTITY_NAME = "__XPDBVERS";
	public static final String MODEL_NAME = "XPExtensions";

	// Attributes
	public static final String TABLE_NAME = "`__XPDBVERS`";
	public static final String THE_DATE_KEY = "theDate";
	public static final String THE_DATE_SQL_KEY = "`__XPDBVERS`.`theDate`";
	public static final String THE_VERS_KEY = "theVers";
	public static final String THE_VERS_SQL_KEY = "`__XPDBVERS`.`theVers`";

	private static Logger LOG = Logger.getLogger(___XPDBVERS.class);

	public __XPDBVERS localInstanceIn(EOEditingContext editingContext) {
		__XPDBVERS localInstance = (__XPDBVERS)EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}

	public void updateDateLastModification() {
		try {
			takeStoredValueForKey(new NSTimestamp(), "dateLastModification");
		} catch (Exception e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("dateLastModification does not exist");
			}
		}
	}

	private String _primaryKey;

	public String primaryKey() {
		if (_primaryKey == null) {
			_primaryKey = ERXEOControlUtilities.primaryKeyStringForObject(this);
		}
		return _primaryKey;
	}

	public NSTimestamp theDate() {
		return (NSTimestamp) storedValueForKey("theDate");
	}

	public void setTheDate(NSTimestamp value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theDate from " + theDate() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, "theDate");
	}

	public Integer theVers() {
		return (Integer) storedValueForKey("theVers");
	}

	public void setTheVers(Integer value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theVers from " + theVers() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, "theVers");
	}

	@Override
	public void addObjectToBothSidesOfRelationshipWithKey(EORelationshipManipulation object, String key) {
		super.addObjectToBothSidesOfRelationshipWithKey(object, key);
	}

	@Override
	public void removeObjectFromBothSidesOfRelationshipWithKey(EORelationshipManipulation object, String key) {
		super.removeObjectFromBothSidesOfRelationshipWithKey(object, key);
	}

	public static __XPDBVERS create__XPDBVERS(EOEditingContext editingContext, Integer theVers
	) {
		__XPDBVERS eo = (__XPDBVERS) EOUtilities.createAndInsertInstance(editingContext, ENTITY_NAME);
		eo.setTheVers(theVers);
		return eo;
	}

	public static NSArray<__XPDBVERS> fetchAll__XPDBVERSs(EOEditingContext editingContext) {
		return fetchAll__XPDBVERSs(editingContext, null);
	}

	public static NSArray<__XPDBVERS> fetchAll__XPDBVERSs(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return fetch__XPDBVERSs(editingContext, null, sortOrderings);
	}

	public static NSArray<__XPDBVERS> fetch__XPDBVERSs(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		EOFetchSpecification fetchSpec = new EOFetchSpecification(ENTITY_NAME, qualifier, sortOrderings);
		fetchSpec.setIsDeep(true);
		NSArray<__XPDBVERS> eoObjects = (NSArray<__XPDBVERS>)editingContext.objectsWithFetchSpecification(fetchSpec);
		return eoObjects;
	}

	public static NSArray<__XPDBVERS> fetch__XPDBVERSsFromSQL(EOEditingContext editingContext, String sql) {
		NSMutableArray<__XPDBVERS> records = new NSMutableArray();
		NSArray<String> keys = new NSArray<String>("id");
		NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
		for(NSDictionary<String,Object> dictionary: rows) {
			try {
				records.addObject((__XPDBVERS)editingContext.faultForRawRow(dictionary, ENTITY_NAME));
			} catch (Exception ex) {
				// rows that cannot be turned into faults are skipped
				LOG.warn("Could not create fault for raw row " + dictionary + " of " + ENTITY_NAME, ex);
			}
		}
		return records;
	}

	public static __XPDBVERS fetch__XPDBVERS(EOEditingContext editingContext, String keyName, Object value) {
		return fetch__XPDBVERS(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	public static __XPDBVERS fetch__XPDBVERS(EOEditingContext editingContext, EOQualifier qualifier) {
		__XPDBVERS eoObject;
		NSArray<__XPDBVERS> eoObjects = fetch__XPDBVERSs(editingContext, qualifier, null);
		int count = eoObjects.count();
		if (count == 0) {
			eoObject = null;
		}
		else if (count == 1) {
			eoObject = eoObjects.objectAtIndex(0);
		}
		else {
			throw new IllegalStateException("There was more than one __XPDBVERS that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static __XPDBVERS fetchRequired__XPDBVERS(EOEditingContext editingContext, String keyName, Object value) {
		return fetchRequired__XPDBVERS(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	public static __XPDBVERS fetchRequired__XPDBVERS(EOEditingContext editingContext, EOQualifier qualifier) {
		__XPDBVERS eoObject = fetch__XPDBVERS(editingContext, qualifier);
		if (eoObject == null) {
			throw new NoSuchElementException("There was no __XPDBVERS that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static __XPDBVERS localInstanceIn(EOEditingContext editingContext, __XPDBVERS eo) {
		__XPDBVERS localInstance = (eo == null) ? null : (__XPDBVERS)EOUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}

	@Override
	public void validateForSave() throws NSValidation.ValidationException  { 
			try {
				super.validateForSave();
			} catch (NSValidation.ValidationException e) {
				if (!e.getMessage().equals("ExceedsMaximumLengthException")) {
					throw e;
				}
				// truncate over-long string attributes to the column width and validate again
				EOEntity entity = EOModelGroup.globalModelGroup().entityNamed(entityName());
				EOAttribute attribute = entity.attributeNamed(e.key());

				if (attribute.adaptorValueClass().getSimpleName().equals("String")) {
					int len = attribute.width();

					String temp = (String) valueForKey(e.key());

					temp = temp.substring(0, len);
					takeValueForKey(temp, e.key());
				}
				super.validateForSave();
			}
	}

	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
	willRead();
		if (aKey != null) {			
			String anEntityName = this.entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);						
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);						
			if (aRelationship != null) {											
				EOEditingContext anEditingContext = this.editingContext();				
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);				
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
				aDatabaseContext.lock();
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				EOQualifier aQualifier		= aRelationship.qualifierWithSourceRow(aRow);
				return aQualifier;
			}
		}
		return null;
	}

	public Integer countForRelationship(String key) {
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if (qual != null) {			
			String anEntityName = this.entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);						
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			return (Integer)ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), 	qual);
		}
		return null;
	}

	public boolean isNewObject() {
		return ERXEOControlUtilities.isNewObject(this);
	}

}
