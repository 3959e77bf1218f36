/*
 * Abstract record for notes tied to a trouble ticket and a user, stored in the VWTicketNote table
 * of the XTCms model. Attribute and to-one accessors read and write the record's stored key-value
 * values, and every attribute setter and relationship-updating setter can log the old and new
 * values at debug level. The static finders build on one another: the key/value forms wrap an
 * equality qualifier, the single-object fetch runs the list fetch and rejects more than one match,
 * and the required fetch also rejects none. Relationship counting builds its qualifier from the
 * database context's snapshot for this object's global ID.
 */
package it.belmedor.xtro.vw.eo;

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
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.XTUser;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

@SuppressWarnings("all")
public abstract class _VWTicketNote extends ERXGenericRecord {
	public static final String ENTITY_NAME = "VWTicketNote";

	public static final String MODEL_NAME = "XTCms";
	/**
	 * Table and column names are wrapped in backticks so the SQL_KEY strings can be dropped into
	 * raw SQL as quoted identifiers.
	 */
	public static final String TABLE_NAME = "`VWTicketNote`";

	// Attributes
	public static final ERXKey<NSTimestamp> DATE_CREATION = new ERXKey<NSTimestamp>("dateCreation");
	public static final String DATE_CREATION_SQL_KEY = "`VWTicketNote`.`dateCreation`";
	public static final ERXKey<Integer> ID_XT_USER = new ERXKey<Integer>("idXTUser");
	public static final String ID_XT_USER_SQL_KEY = "`VWTicketNote`.`idXTUser`";
	public static final ERXKey<String> THE_DESCRIPTION = new ERXKey<String>("theDescription");
	public static final String THE_DESCRIPTION_SQL_KEY = "`VWTicketNote`.`theDescription`";
	// Relationships
	public static final ERXKey<VWTroubleTicket> THE_TROUBLE_TICKET = new ERXKey<VWTroubleTicket>("theTroubleTicket");
	public static final ERXKey<XTUser> THE_USER = new ERXKey<XTUser>("theUser");

	/**
	 * Plain string forms of the ERXKeys, for APIs that take key names; for example
	 * DATE_CREATION_KEY is "dateCreation".
	 */
	public static final String DATE_CREATION_KEY = DATE_CREATION.key();
	public static final String ID_XT_USER_KEY = ID_XT_USER.key();
	public static final String THE_DESCRIPTION_KEY = THE_DESCRIPTION.key();
	public static final String THE_TROUBLE_TICKET_KEY = THE_TROUBLE_TICKET.key();
	public static final String THE_USER_KEY = THE_USER.key();
	// Helper methods
	@Override
	public VWTicketNote localInstanceIn(EOEditingContext editingContext) {
		// A null local instance is turned into an IllegalStateException, so this method never
		// returns null.
		VWTicketNote localInstance = (VWTicketNote)EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}
	// Attributes

	public NSTimestamp dateCreation() {
		return (NSTimestamp) storedValueForKey(_VWTicketNote.DATE_CREATION_KEY);
	}

	public void setDateCreation(NSTimestamp value) {
		// The debug guard skips building the message, and the extra read of the old value, when
		// debug logging is off.
		if (_VWTicketNote.LOG.isDebugEnabled()) {
    		_VWTicketNote.LOG.debug( "updating dateCreation from " + dateCreation() + " to " + value);
    	}
    	takeStoredValueForKey(value, _VWTicketNote.DATE_CREATION_KEY);
	}

	public Integer idXTUser() {
		return (Integer) storedValueForKey(_VWTicketNote.ID_XT_USER_KEY);
	}

	public void setIdXTUser(Integer value) {
		if (_VWTicketNote.LOG.isDebugEnabled()) {
    		_VWTicketNote.LOG.debug( "updating idXTUser from " + idXTUser() + " to " + value);
    	}
    	takeStoredValueForKey(value, _VWTicketNote.ID_XT_USER_KEY);
	}

	public String theDescription() {
		return (String) storedValueForKey(_VWTicketNote.THE_DESCRIPTION_KEY);
	}

	public void setTheDescription(String value) {
		if (_VWTicketNote.LOG.isDebugEnabled()) {
    		_VWTicketNote.LOG.debug( "updating theDescription from " + theDescription() + " to " + value);
    	}
    	takeStoredValueForKey(value, _VWTicketNote.THE_DESCRIPTION_KEY);
	}

	// Relationships

	public VWTroubleTicket theTroubleTicket() {
		return (VWTroubleTicket)storedValueForKey(_VWTicketNote.THE_TROUBLE_TICKET_KEY);
	}

	/**
	 * Stores the value on this side only; unlike the Relationship variant below, it never calls
	 * the both-sides add or remove helpers.
	 */
	public void setTheTroubleTicket(VWTroubleTicket value) {
		takeStoredValueForKey(value, _VWTicketNote.THE_TROUBLE_TICKET_KEY);

	}
	public void setTheTroubleTicketRelationship(VWTroubleTicket value) {
		if (_VWTicketNote.LOG.isDebugEnabled()) {
			_VWTicketNote.LOG.debug("updating theTroubleTicket from " + theTroubleTicket() + " to " + value);
		}
		// With ERXGenericRecord's inverse-relationship updating switched on, a plain set is used;
		// otherwise this method updates both sides itself.
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			setTheTroubleTicket(value);
		} else {
			// Null means detach: the current ticket is removed from both sides, and if there is no
			// current ticket nothing changes.
			if (value == null) {
				VWTroubleTicket oldValue = theTroubleTicket();
				if (oldValue != null) {

					removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _VWTicketNote.THE_TROUBLE_TICKET_KEY);
				}
			} else {
				addObjectToBothSidesOfRelationshipWithKey(value, _VWTicketNote.THE_TROUBLE_TICKET_KEY);
			}
		}
	}

	public XTUser theUser() {
		return (XTUser)storedValueForKey(_VWTicketNote.THE_USER_KEY);
	}

	public void setTheUser(XTUser value) {
		takeStoredValueForKey(value, _VWTicketNote.THE_USER_KEY);

	}
	/**
	 * Same rule as the ticket relationship: plain set when inverse updating is on, else explicit
	 * both-sides add, or remove of the current user on null.
	 */
	public void setTheUserRelationship(XTUser value) {
		if (_VWTicketNote.LOG.isDebugEnabled()) {
			_VWTicketNote.LOG.debug("updating theUser from " + theUser() + " to " + value);
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			setTheUser(value);
		} else {
			if (value == null) {
				XTUser oldValue = theUser();
				if (oldValue != null) {

					removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _VWTicketNote.THE_USER_KEY);
				}
			} else {
				addObjectToBothSidesOfRelationshipWithKey(value, _VWTicketNote.THE_USER_KEY);
			}
		}
	}

	/**
	 * Static, so it is set when the class loads, before any setter or fetch helper that logs can
	 * run.
	 */
	private static Logger LOG = Logger.getLogger(_VWTicketNote.class);

	// Creation Methods
	public static NSArray<VWTicketNote> fetchVWTicketNotesFromSQL_id(EOEditingContext editingContext, String sql) {
		// The SQL must yield a column that rawRowsForSQL maps to the key "id"; each row becomes a
		// fault, not a fetched object.
		NSMutableArray<VWTicketNote> records = new NSMutableArray<>();
		NSArray<String> keys = new NSArray<>(new String[] {"id"});
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
		for(NSDictionary<String, Object> dictionary : rows) {
			try {
				records.addObject((VWTicketNote)editingContext.faultForRawRow(dictionary, ENTITY_NAME));
			} catch (Exception ex) { LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, ex); }
		}
		return records;
	}

	public static VWTicketNote createVWTicketNote(EOEditingContext editingContext, NSTimestamp dateCreation
, VWTroubleTicket theTroubleTicket) {
		// Only dateCreation and the ticket are set here; idXTUser, theDescription and theUser stay
		// unset until the caller fills them.
		VWTicketNote eo = (VWTicketNote) EOUtilities.createAndInsertInstance(editingContext, _VWTicketNote.ENTITY_NAME);    
		eo.setDateCreation(dateCreation);
    // Uses the Relationship setter so the ticket's side is updated too, subject to the
    // inverse-updating flag.
    eo.setTheTroubleTicketRelationship(theTroubleTicket);
		return eo;
	}

	public static ERXFetchSpecification<VWTicketNote> fetchSpec() {
		return new ERXFetchSpecification<VWTicketNote>(_VWTicketNote.ENTITY_NAME, null, null, false, true, null);
	}
	
	public static NSArray<VWTicketNote> fetchAllVWTicketNotes(EOEditingContext editingContext) {
		// Null sort orderings leave the order up to the database.
		return _VWTicketNote.fetchAllVWTicketNotes(editingContext, null);
	}

	public static NSArray<VWTicketNote> fetchAllVWTicketNotes(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return _VWTicketNote.fetchVWTicketNotes(editingContext, null, sortOrderings);
	}

	public static NSArray<VWTicketNote> fetchVWTicketNotes(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		ERXFetchSpecification<VWTicketNote> fetchSpec = new ERXFetchSpecification<VWTicketNote>(_VWTicketNote.ENTITY_NAME, qualifier, sortOrderings);
		// A deep fetch also returns objects of any sub-entities of VWTicketNote.
		fetchSpec.setIsDeep(true);
		NSArray<VWTicketNote> eoObjects = fetchSpec.fetchObjects(editingContext);
		return eoObjects;
	}

	public static VWTicketNote fetchVWTicketNote(EOEditingContext editingContext, String keyName, Object value) {
		// Builds an equality qualifier; for example ("idXTUser", 5) matches notes whose idXTUser
		// is 5.
		return _VWTicketNote.fetchVWTicketNote(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	public static VWTicketNote fetchVWTicketNote(EOEditingContext editingContext, EOQualifier qualifier) {
		VWTicketNote eoObject;
		NSArray<VWTicketNote> eoObjects = _VWTicketNote.fetchVWTicketNotes(editingContext, qualifier, null);
		// The whole matching set is fetched before counting: 0 gives null, 1 gives that object, 2
		// or more throws.
		int count = eoObjects.count();
		if (count == 0) { eoObject = null; }
		else if (count == 1) { eoObject = eoObjects.objectAtIndex(0); }
		else {
			throw new IllegalStateException("There was more than one VWTicketNote that matched the qualifier '" + qualifier + "'.");
		}

		return eoObject;
	}

	public static VWTicketNote fetchRequiredVWTicketNote(EOEditingContext editingContext, String keyName, Object value) {
		return _VWTicketNote.fetchRequiredVWTicketNote(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	public static VWTicketNote fetchRequiredVWTicketNote(EOEditingContext editingContext, EOQualifier qualifier) {
		VWTicketNote eoObject = _VWTicketNote.fetchVWTicketNote(editingContext, qualifier);
		// Same lookup as fetchVWTicketNote, but a missing match becomes NoSuchElementException
		// instead of null.
		if (eoObject == null) {
			throw new NoSuchElementException("There was no VWTicketNote that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static VWTicketNote localInstanceIn(EOEditingContext editingContext, VWTicketNote eo) {
		// Null in gives null out; a non-null object with no instance in the target context throws.
		VWTicketNote localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}



	/**
	 * Returns null when the key is null or names no relationship of this entity; otherwise counts
	 * the destination entity's rows that match the relationship qualifier.
	 */
	public Integer countForRelationship(String key) {
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if (qual != null) {
			String anEntityName     = this.entityName();
			EOEntity anEntity       = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship   = anEntity.relationshipNamed(key);
			return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
		}

		return null;
	}

	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		// willRead fires a fault before the snapshot is read, so a faulted object is loaded first.
		this.willRead();
		if (aKey != null) {
			String anEntityName     = this.entityName();
			EOEntity anEntity       = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship   = anEntity.relationshipNamed(aKey);
			if (aRelationship != null) {
				EOEditingContext anEditingContext  = editingContext();
				EOGlobalID aGlobalID  = anEditingContext.globalIDForObject(this);
				String aModelName     = anEntity.model().name();
				EODatabaseContext aDatabaseContext  = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
				// The database context is locked only around the snapshot read.
				aDatabaseContext.lock();
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				// The relationship turns the join attribute values in this row into a qualifier on
				// the destination, so the count matches what the relationship would fetch.
				EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
				return aQualifier;
			}
		}
		return null;
	}


}
