/*
 * Abstract base record for the XTInvoiceRow entity of the XTCms model, holding typed key
 * constants, stored-value accessors, static fetch helpers and a save validation that trims
 * over-long strings. Each setter logs the old and new value at debug level, calls the
 * updateDateLastModification hook and then stores the value. The single-object fetchers turn a key
 * and value into an equality qualifier and pass it through fetchXTInvoiceRows; the required
 * variants then turn a missing result into an exception. countForRelationship builds its count
 * query from the qualifier that qualifierForRelationshipWithKey derives from the database
 * snapshot.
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
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXKey;

import java.util.NoSuchElementException;

/**
 * Every cast to XTInvoiceRow in this class, from creation, fetching, faulting or local instances,
 * relies on the entity named by ENTITY_NAME being instantiated as XTInvoiceRow.
 */
@SuppressWarnings("all")
public abstract class _XTInvoiceRow extends er.extensions.eof.ERXGenericRecord {

	/**
	 * Passed to rawRowsForSQL in fetchXTInvoiceRowsFromSQL to pick the model whose database runs
	 * the raw SQL.
	 */
	public static final String MODEL_NAME = "XTCms";
	/**
	 * Used for creating, fetching and faulting rows, and for the model lookups in the relationship
	 * and validation code.
	 */
	public static final String ENTITY_NAME = "XTInvoiceRow";
	public static final String TABLE_NAME = "XTInvoiceRow";

	public static class _XTInvoiceRowClazz extends
			ERXGenericRecordClazz<XTInvoiceRow> {
	}

	/**
	 * Debug output comes from the setters and error output from fetchXTInvoiceRowsFromSQL, when a
	 * raw row cannot be faulted.
	 */
	private static org.apache.log4j.Logger LOG = org.apache.log4j.Logger
			.getLogger(_XTInvoiceRow.class);

	// Attribute Keys
	public static final ERXKey<NSTimestamp> DATE_CREATION = new ERXKey<NSTimestamp>(
			"dateCreation");
	public static final ERXKey<Integer> ID = new ERXKey<Integer>("id");
	public static final ERXKey<String> ID_XT_INVOICE = new ERXKey<String>(
			"idXTInvoice");
	public static final ERXKey<java.math.BigDecimal> THE_ALIQUOTA_IVA = new ERXKey<java.math.BigDecimal>("theAliquotaIVA");
	public static final ERXKey<String> THE_DESCRIZIONE = new ERXKey<String>(
			"theDescrizione");
	public static final ERXKey<Integer> THE_POSITION = new ERXKey<Integer>(
			"thePosition");
	public static final ERXKey<java.math.BigDecimal> THE_PREZZO_UNITARIO = new ERXKey<java.math.BigDecimal>("thePrezzoUnitario");
	public static final ERXKey<java.math.BigDecimal> THE_QUANTITA = new ERXKey<java.math.BigDecimal>("theQuantita");
	public static final ERXKey<Integer> THE_YEAR = new ERXKey<Integer>(
			"theYear");

	// Attributes
	public static final String DATE_CREATION_KEY = DATE_CREATION.key();
	/**
	 * Each attribute gets three constants: the key string of its ERXKey, an XTSQLKey built from
	 * the entity name and attribute name, and the string returned by that XTSQLKey's column().
	 */
	public static final it.belmedor.xtro.eof.XTSQLKey DATE_CREATION_XTSK = new it.belmedor.xtro.eof.XTSQLKey(
			ENTITY_NAME, "dateCreation");
	public static final String DATE_CREATION_SQL_KEY = DATE_CREATION_XTSK
			.column();
	public static final String ID_KEY = ID.key();
	public static final it.belmedor.xtro.eof.XTSQLKey ID_XTSK = new it.belmedor.xtro.eof.XTSQLKey(
			ENTITY_NAME, "id");
	public static final String ID_SQL_KEY = ID_XTSK.column();
	public static final String ID_XT_INVOICE_KEY = ID_XT_INVOICE.key();
	public static final it.belmedor.xtro.eof.XTSQLKey ID_XT_INVOICE_XTSK = new it.belmedor.xtro.eof.XTSQLKey(
			ENTITY_NAME, "idXTInvoice");
	public static final String ID_XT_INVOICE_SQL_KEY = ID_XT_INVOICE_XTSK
			.column();
	public static final String THE_ALIQUOTA_IVA_KEY = THE_ALIQUOTA_IVA.key();
	public static final it.belmedor.xtro.eof.XTSQLKey THE_ALIQUOTA_IVA_XTSK = new it.belmedor.xtro.eof.XTSQLKey(
			ENTITY_NAME, "theAliquotaIVA");
	public static final String THE_ALIQUOTA_IVA_SQL_KEY = THE_ALIQUOTA_IVA_XTSK
			.column();
	public static final String THE_DESCRIZIONE_KEY = THE_DESCRIZIONE.key();
	public static final it.belmedor.xtro.eof.XTSQLKey THE_DESCRIZIONE_XTSK = new it.belmedor.xtro.eof.XTSQLKey(
			ENTITY_NAME, "theDescrizione");
	public static final String THE_DESCRIZIONE_SQL_KEY = THE_DESCRIZIONE_XTSK
			.column();
	public static final String THE_POSITION_KEY = THE_POSITION.key();
	public static final it.belmedor.xtro.eof.XTSQLKey THE_POSITION_XTSK = new it.belmedor.xtro.eof.XTSQLKey(
			ENTITY_NAME, "thePosition");
	public static final String THE_POSITION_SQL_KEY = THE_POSITION_XTSK
			.column();
	public static final String THE_PREZZO_UNITARIO_KEY = THE_PREZZO_UNITARIO.key();
	public static final it.belmedor.xtro.eof.XTSQLKey THE_PREZZO_UNITARIO_XTSK = new it.belmedor.xtro.eof.XTSQLKey(
			ENTITY_NAME, "thePrezzoUnitario");
	public static final String THE_PREZZO_UNITARIO_SQL_KEY = THE_PREZZO_UNITARIO_XTSK
			.column();
	public static final String THE_QUANTITA_KEY = THE_QUANTITA.key();
	public static final it.belmedor.xtro.eof.XTSQLKey THE_QUANTITA_XTSK = new it.belmedor.xtro.eof.XTSQLKey(
			ENTITY_NAME, "theQuantita");
	public static final String THE_QUANTITA_SQL_KEY = THE_QUANTITA_XTSK
			.column();
	public static final String THE_YEAR_KEY = THE_YEAR.key();
	public static final it.belmedor.xtro.eof.XTSQLKey THE_YEAR_XTSK = new it.belmedor.xtro.eof.XTSQLKey(
			ENTITY_NAME, "theYear");
	public static final String THE_YEAR_SQL_KEY = THE_YEAR_XTSK.column();

	/**
	 * The null check turns a missing local instance into an IllegalStateException, so callers
	 * never receive null here.
	 */
	@Override
	public XTInvoiceRow localInstanceIn(EOEditingContext editingContext) {
		XTInvoiceRow localInstance = (XTInvoiceRow) EOUtilities.localInstanceOfObject(
				editingContext, this);
		if (localInstance == null) { throw new IllegalStateException(
				"You attempted to localInstance " + this
						+ ", which has not yet committed."); }
		return localInstance;
	}

	/**
	 * Empty here; every setter calls it before storing, so an override in a subclass runs on each
	 * attribute change.
	 */
	public void updateDateLastModification() {
	}

	public NSTimestamp dateCreation() {
		// Reads the raw stored value and casts it; an unset attribute comes back as null.
		return (NSTimestamp) storedValueForKey(_XTInvoiceRow.DATE_CREATION_KEY);
	}

	public void setDateCreation(NSTimestamp value) {
		// The guard skips building the message, and the extra getter call inside it, when debug
		// logging is off.
		if (_XTInvoiceRow.LOG.isDebugEnabled()) {
			_XTInvoiceRow.LOG.debug("updating dateCreation from "
					+ dateCreation() + " to " + value);
		}
		// The hook runs before the new value is stored, so at that point the record still holds
		// the old value.
		updateDateLastModification();
		takeStoredValueForKey(value, _XTInvoiceRow.DATE_CREATION_KEY);
	}

	public Integer id() {
		return (Integer) storedValueForKey(_XTInvoiceRow.ID_KEY);
	}

	public void setId(Integer value) {
		if (_XTInvoiceRow.LOG.isDebugEnabled()) {
			_XTInvoiceRow.LOG.debug("updating id from " + id() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTInvoiceRow.ID_KEY);
	}

	public String idXTInvoice() {
		return (String) storedValueForKey(_XTInvoiceRow.ID_XT_INVOICE_KEY);
	}

	public void setIdXTInvoice(String value) {
		if (_XTInvoiceRow.LOG.isDebugEnabled()) {
			_XTInvoiceRow.LOG.debug("updating idXTInvoice from "
					+ idXTInvoice() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTInvoiceRow.ID_XT_INVOICE_KEY);
	}

	public java.math.BigDecimal theAliquotaIVA() {
		return (java.math.BigDecimal) storedValueForKey(_XTInvoiceRow.THE_ALIQUOTA_IVA_KEY);
	}

	public void setTheAliquotaIVA(java.math.BigDecimal value) {
		if (_XTInvoiceRow.LOG.isDebugEnabled()) {
			_XTInvoiceRow.LOG.debug("updating theAliquotaIVA from "
					+ theAliquotaIVA() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTInvoiceRow.THE_ALIQUOTA_IVA_KEY);
	}

	public String theDescrizione() {
		return (String) storedValueForKey(_XTInvoiceRow.THE_DESCRIZIONE_KEY);
	}

	public void setTheDescrizione(String value) {
		if (_XTInvoiceRow.LOG.isDebugEnabled()) {
			_XTInvoiceRow.LOG.debug("updating theDescrizione from "
					+ theDescrizione() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTInvoiceRow.THE_DESCRIZIONE_KEY);
	}

	public Integer thePosition() {
		return (Integer) storedValueForKey(_XTInvoiceRow.THE_POSITION_KEY);
	}

	public void setThePosition(Integer value) {
		if (_XTInvoiceRow.LOG.isDebugEnabled()) {
			_XTInvoiceRow.LOG.debug("updating thePosition from "
					+ thePosition() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTInvoiceRow.THE_POSITION_KEY);
	}

	public java.math.BigDecimal thePrezzoUnitario() {
		return (java.math.BigDecimal) storedValueForKey(_XTInvoiceRow.THE_PREZZO_UNITARIO_KEY);
	}

	public void setThePrezzoUnitario(java.math.BigDecimal value) {
		if (_XTInvoiceRow.LOG.isDebugEnabled()) {
			_XTInvoiceRow.LOG.debug("updating thePrezzoUnitario from "
					+ thePrezzoUnitario() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTInvoiceRow.THE_PREZZO_UNITARIO_KEY);
	}

	public java.math.BigDecimal theQuantita() {
		return (java.math.BigDecimal) storedValueForKey(_XTInvoiceRow.THE_QUANTITA_KEY);
	}

	public void setTheQuantita(java.math.BigDecimal value) {
		if (_XTInvoiceRow.LOG.isDebugEnabled()) {
			_XTInvoiceRow.LOG.debug("updating theQuantita from "
					+ theQuantita() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTInvoiceRow.THE_QUANTITA_KEY);
	}

	public Integer theYear() {
		return (Integer) storedValueForKey(_XTInvoiceRow.THE_YEAR_KEY);
	}

	public void setTheYear(Integer value) {
		if (_XTInvoiceRow.LOG.isDebugEnabled()) {
			_XTInvoiceRow.LOG.debug("updating theYear from " + theYear()
					+ " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTInvoiceRow.THE_YEAR_KEY);
	}

	/**
	 * Inserts a new instance into the editing context and sets eight attributes through the
	 * setters, so each one is logged and triggers the hook; theDescrizione is not set here and
	 * stays null until set. Nothing reaches the database until the editing context saves.
	 */
	public static XTInvoiceRow createXTInvoiceRow(EOEditingContext editingContext, NSTimestamp dateCreation
, Integer id
, String idXTInvoice
, java.math.BigDecimal theAliquotaIVA
, Integer thePosition
, java.math.BigDecimal thePrezzoUnitario
, java.math.BigDecimal theQuantita
, Integer theYear
) {
		XTInvoiceRow eo = (XTInvoiceRow) EOUtilities.createAndInsertInstance(editingContext, _XTInvoiceRow.ENTITY_NAME);
		eo.setDateCreation(dateCreation);
		eo.setId(id);
		eo.setIdXTInvoice(idXTInvoice);
		eo.setTheAliquotaIVA(theAliquotaIVA);
		eo.setThePosition(thePosition);
		eo.setThePrezzoUnitario(thePrezzoUnitario);
		eo.setTheQuantita(theQuantita);
		eo.setTheYear(theYear);
		return eo;
	}

	public static ERXFetchSpecification<XTInvoiceRow> fetchSpec() {
		// Passes no qualifier and no sort orderings, so the spec matches every row in no set
		// order; the flags turn distinct off and deep on, and no hints are given.
		return new ERXFetchSpecification<XTInvoiceRow>(_XTInvoiceRow.ENTITY_NAME, null, null, false, true, null);
	}

	public static NSArray<XTInvoiceRow> fetchAllXTInvoiceRows(EOEditingContext editingContext) {
		// A null sort ordering leaves the order of the result to the database.
		return _XTInvoiceRow.fetchAllXTInvoiceRows(editingContext, null);
	}

	/**
	 * The SQL must return the primary key as its first column, because that column is named "id"
	 * and each row becomes a fault built from that key alone. Rows that cannot be faulted are
	 * logged and skipped, so the result can be shorter than the rows the query returned.
	 */
	public static NSArray<XTInvoiceRow> fetchXTInvoiceRowsFromSQL(
			EOEditingContext editingContext, String sql) {
		NSMutableArray<XTInvoiceRow> records = new NSMutableArray<XTInvoiceRow>();
		// rawRowsForSQL names the result columns in order from this array, so only the first
		// column is kept, under the key "id".
		NSArray<String> keys = new NSArray<String>("id");
		NSArray<NSDictionary<String, Object>> rows = EOUtilities
				.rawRowsForSQL(editingContext, _XTInvoiceRow.MODEL_NAME, sql,
						keys);
		// faultForRawRow returns faults rather than fetched data; the attribute values are loaded
		// on first access.
		for (NSDictionary<String, Object> dictionary : rows) {
			try {
				records
						.addObject((XTInvoiceRow) editingContext
								.faultForRawRow(dictionary,
										_XTInvoiceRow.ENTITY_NAME));
			} catch (java.lang.Exception exception) {
				// The exception is swallowed after logging and the loop goes on with the next row.
				_XTInvoiceRow.LOG.error("Could not create a " + _XTInvoiceRow.ENTITY_NAME + " fault for row " + dictionary, exception);
			}
		}
		return records;
	}

	public static NSArray<XTInvoiceRow> fetchAllXTInvoiceRows(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		// A null qualifier matches every row of the entity.
		return _XTInvoiceRow.fetchXTInvoiceRows(editingContext, null, sortOrderings);
	}

	public static NSArray<XTInvoiceRow> fetchXTInvoiceRows(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		ERXFetchSpecification<XTInvoiceRow> fetchSpec = new ERXFetchSpecification<XTInvoiceRow>(_XTInvoiceRow.ENTITY_NAME, qualifier, sortOrderings);
		// A deep fetch also returns rows of any sub-entities of XTInvoiceRow.
		fetchSpec.setIsDeep(true);
		NSArray<XTInvoiceRow> eoObjects = fetchSpec.fetchObjects(editingContext);
		return eoObjects;
	}

	public static XTInvoiceRow fetchXTInvoiceRow(EOEditingContext editingContext, String keyName, Object value) {
		// Builds an equality qualifier, for example key "thePosition" and value 3 matches rows
		// whose thePosition equals 3.
		return _XTInvoiceRow.fetchXTInvoiceRow(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	public static XTInvoiceRow fetchXTInvoiceRow(EOEditingContext editingContext, EOQualifier qualifier) {
		// Fetches every match and then checks the count: 0 gives null, 1 gives that object, 2 or
		// more throws IllegalStateException.
		NSArray<XTInvoiceRow> eoObjects = _XTInvoiceRow.fetchXTInvoiceRows(editingContext, qualifier, null);
		XTInvoiceRow eoObject;
		int count = eoObjects.count();
		if (count == 0) {
			eoObject = null;
		}
		else if (count == 1) {
			eoObject = eoObjects.objectAtIndex(0);
		}
		else {
			throw new IllegalStateException("There was more than one " + _XTInvoiceRow.ENTITY_NAME + " that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static XTInvoiceRow fetchRequiredXTInvoiceRow(EOEditingContext editingContext, String keyName, Object value) {
		return _XTInvoiceRow.fetchRequiredXTInvoiceRow(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	public static XTInvoiceRow fetchRequiredXTInvoiceRow(EOEditingContext editingContext, EOQualifier qualifier) {
		XTInvoiceRow eoObject = _XTInvoiceRow.fetchXTInvoiceRow(editingContext, qualifier);
		// fetchXTInvoiceRow already rejects several matches, so the only case left to handle is
		// none, which becomes NoSuchElementException.
		if (eoObject == null) {
			throw new NoSuchElementException("There was no " + _XTInvoiceRow.ENTITY_NAME + " that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static XTInvoiceRow localInstanceIn(EOEditingContext editingContext, XTInvoiceRow eo) {
		// A null argument yields null without error; only a non-null object with no local instance
		// in the target context throws.
		XTInvoiceRow localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}

	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		// willRead fires the fault first so the object's row is loaded before its snapshot is
		// read. A null key or a key that is not a relationship of this entity yields null.
		willRead();
		if (aKey != null) {
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);
			if (aRelationship != null) {
				EOEditingContext anEditingContext = editingContext();
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
				// The database context is locked only around the snapshot read.
				aDatabaseContext.lock();
				// The snapshot holds the stored row values of this object, which supply the source
				// attribute values of the relationship join.
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				// The qualifier matches destination rows whose join attributes equal the values in
				// this row, so it can be run against the destination entity directly.
				EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
				return aQualifier;
			}
		}
		return null;
	}

	/**
	 * This method lets you retrieve the count of a particular to-many
	 * relationship without actually fetching the entire set of EOs on the other
	 * side of the relationship.  It does this by manufacturing a qualifier that
	 * can be used to check the number of EOs from the the other side of the
	 * relationship without bringing all of them into memory.
	 */
	public Integer countForRelationship(String key) {
		// A null qualifier, from a null or unknown relationship key, makes the method return null
		// instead of a count.
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if (qual != null) {
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			// The relationship is looked up again only to get the destination entity name; the
			// count is done in the database with the qualifier, without fetching the objects.
			return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
		}
		return null;
	}

	/**
	 * When validation fails with "ExceedsMaximumLengthException" on a String
	 * attribute, the value is shortened step by step until validation
	 * succeeds.
	 */
	@Override
	public void validateForSave() throws NSValidation.ValidationException {
		try {
			// The first validation runs untouched; only its failure leads to trimming.
			super.validateForSave();
		} catch (NSValidation.ValidationException e) {
			// Only failures whose message equals exactly "ExceedsMaximumLengthException" are
			// handled; any other validation failure is rethrown unchanged.
			if ( ! e.getMessage().equals("ExceedsMaximumLengthException") ) {
				throw e; // it wasn't the adaptor wanting us to be too big.
			}
			String theKey = e.key();
			// The failing key from the exception names the attribute whose width and value class
			// decide how to trim.
			EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(_XTInvoiceRow.ENTITY_NAME).attributeNamed(theKey);
			// Attributes whose adaptor value class is not String are rethrown, since trimming only
			// applies to text.
			if ( ! attribute.adaptorValueClass().getSimpleName().equals("String") ) {
				throw e; // only handle strings for now.
			}
			String temp = (String)valueForKey(theKey);
			// The first trimmed length is one less than the current length, capped at the
			// attribute width. For a 300-character value with width 255, len becomes 255; for a
			// 256-character value with width 255, len is 255 either way.
			int len = temp.length()-1;
			if ( attribute.width() < len ) {
				len = attribute.width();
			}
			boolean nogood;
			// Each pass writes the shortened value and runs the full save validation again. The
			// loop ends on the first pass that validates; a maximum-length failure on the same key
			// trims one more character, and any other ValidationException reaches the caller.
			do {
				try {
					// The trimmed value is written into the record itself, so it stays set even if
					// a later pass throws.
					takeValueForKey(temp.substring(0,len), theKey);
					super.validateForSave();
					nogood = false;
				} catch (NSValidation.ValidationException v) {
					// A failure of any other kind, or a maximum-length failure on a different key,
					// is passed to the caller rather than trimmed.
					if ( ! "ExceedsMaximumLengthException".equals(v.getMessage()) || ! theKey.equals(v.key()) ) {
						throw v;
					}
					nogood = true;
					// Drops one more character for the next pass; for example 255, then 254, and
					// so on until validation passes.
					len--;
				}
			} while (nogood);
		}
	}
}
