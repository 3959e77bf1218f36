// Stand-in for the Wonder API er.extensions.eof.ERXGenericRecord: the generic record with init on insertion, save hooks and primary key access.
package er.extensions.eof;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOKeyGlobalID;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSValidation;

import er.extensions.validation.ERXValidationException;

import org.apache.log4j.Logger;

public class ERXGenericRecord extends EOGenericRecord implements ERXEnterpriseObject {

	protected static final Logger log = Logger.getLogger(ERXGenericRecord.class);

	/** Whether a relationship edit also updates the inverse side by itself (it does not: the both-sides methods are used). */
	public static class InverseRelationshipUpdater {
		public static boolean updateInverseRelationships() {
			return false;
		}
	}

	/** Entity-level operations for the records of one entity class. */
	public static class ERXGenericRecordClazz<T extends EOEnterpriseObject> {

		public ERXGenericRecordClazz() {
		}
	}

	public ERXGenericRecord() {
	}

	/** Called once when the record is inserted; subclasses set their initial values here. */
	protected void init(EOEditingContext ec) {
	}

	@Override
	public void awakeFromInsertion(EOEditingContext ec) {
		super.awakeFromInsertion(ec);
		init(ec);
	}

	// ---------------------------------------------------------------- save hooks (run by ERXEC)

	public void willInsert() {
	}

	public void willUpdate() {
	}

	public void willDelete() {
	}

	public void didInsert() {
	}

	public void didUpdate() {
	}

	public void didDelete(EOEditingContext ec) {
	}

	/** Drops the values the record derived and keeps; subclasses that keep such values override it. */
	public void flushCaches() {
	}

	/** The model's checks (text widths) fail with an ERXValidationException. */
	@Override
	public void validateForSave() throws NSValidation.ValidationException {
		try {
			super.validateForSave();
		} catch (ERXValidationException e) {
			throw e;
		} catch (NSValidation.ValidationException e) {
			throw new ERXValidationException(e.getMessage(), e.object() == null ? this : e.object(), e.key());
		}
	}

	// ---------------------------------------------------------------- keys

	/** The primary key value (a single key) or null for a new object. */
	public Object rawPrimaryKey() {
		EOEditingContext ec = editingContext();
		EOGlobalID gid = ec == null ? null : ec.globalIDForObject(this);
		if (gid instanceof EOKeyGlobalID) {
			Object[] values = ((EOKeyGlobalID) gid).keyValues();
			return values.length == 1 ? _entity_().primaryKeyForGlobalID(gid).allValues().objectAtIndex(0) : primaryKeyDictionary(false);
		}
		return null;
	}

	/** The primary key as text (a compound key as its dictionary's text), or null for a new object. */
	public String primaryKey() {
		Object pk = rawPrimaryKey();
		return pk == null ? null : pk.toString();
	}

	public NSDictionary<String, Object> primaryKeyDictionary(boolean inTransaction) {
		EOEditingContext ec = editingContext();
		EOGlobalID gid = ec == null ? null : ec.globalIDForObject(this);
		if (gid instanceof EOKeyGlobalID) {
			return _entity_().primaryKeyForGlobalID(gid);
		}
		NSMutableDictionary<String, Object> pk = new NSMutableDictionary<String, Object>();
		for (String key : _entity_().primaryKeyAttributeNames()) {
			Object v = storedValueForKey(key);
			if (v != null) {
				pk.setObjectForKey(v, key);
			}
		}
		return pk;
	}

	private EOEntity _entity_() {
		return EOModelGroup.defaultGroup().entityNamed(entityName());
	}

	public boolean isNewObject() {
		EOEditingContext ec = editingContext();
		EOGlobalID gid = ec == null ? null : ec.globalIDForObject(this);
		return gid == null || gid.isTemporary();
	}

	/** The record of ec for the same row. */
	@SuppressWarnings("unchecked")
	public <T extends EOEnterpriseObject> T localInstanceIn(EOEditingContext ec) {
		return (T) com.webobjects.eoaccess.EOUtilities.localInstanceOfObject(ec, this);
	}

	// ---------------------------------------------------------------- snapshots

	/** The values as the database has them (empty for a new object). */
	public NSDictionary<String, Object> committedSnapshot() {
		EOEditingContext ec = editingContext();
		EOGlobalID gid = ec == null ? null : ec.globalIDForObject(this);
		NSDictionary<String, Object> s = gid == null ? null : EOEditingContext._committedSnapshotForGlobalID(gid);
		return s == null ? new NSDictionary<String, Object>() : s;
	}

	@Override
	public String toString() {
		return "<" + getClass().getSimpleName() + " pk:\"" + primaryKey() + "\">";
	}
}
