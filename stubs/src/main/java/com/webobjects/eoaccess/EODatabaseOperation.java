// Stand-in for the WebObjects API com.webobjects.eoaccess.EODatabaseOperation: one row to insert, update or delete at save.
package com.webobjects.eoaccess;

import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableDictionary;

public class EODatabaseOperation {
	public static final int DatabaseInsertOperator = 1;
	public static final int DatabaseUpdateOperator = 2;
	public static final int DatabaseDeleteOperator = 3;

	private final EOGlobalID globalID;
	private final EOEntity entity;
	private int databaseOperator;
	private NSDictionary<String, Object> newRow = new NSDictionary<String, Object>();
	private NSDictionary<String, Object> dbSnapshot = new NSDictionary<String, Object>();

	public EODatabaseOperation(EOGlobalID gid, EOEnterpriseObject eo, EOEntity entity) {
		this.globalID = gid;
		this.entity = entity;
	}

	public EOEntity entity() {
		return entity;
	}

	public int databaseOperator() {
		return databaseOperator;
	}

	public void setDatabaseOperator(int op) {
		databaseOperator = op;
	}

	/** The values (by attribute name) to write. */
	public NSDictionary<String, Object> newRow() {
		return newRow;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setNewRow(NSDictionary row) {
		newRow = row;
	}

	/** The values as last read from (or written to) the database: the row to update or delete. */
	public NSDictionary<String, Object> dbSnapshot() {
		return dbSnapshot;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setDBSnapshot(NSDictionary snapshot) {
		dbSnapshot = snapshot;
	}

	/** The entries of newRow that differ from dbSnapshot. */
	public NSDictionary<String, Object> rowDiffs() {
		NSMutableDictionary<String, Object> diffs = new NSMutableDictionary<String, Object>();
		for (String key : newRow.allKeys()) {
			Object a = newRow.objectForKey(key);
			Object b = dbSnapshot.objectForKey(key);
			if (a instanceof NSKeyValueCoding.Null) {
				a = null;
			}
			if (b instanceof NSKeyValueCoding.Null) {
				b = null;
			}
			if (!com.webobjects.eocontrol.EOEditingContext._sameValue(a, b)) {
				diffs.setObjectForKey(a == null ? NSKeyValueCoding.NullValue : a, key);
			}
		}
		return diffs;
	}

	@Override
	public String toString() {
		return "<EODatabaseOperation " + databaseOperator + " " + entity.name() + " " + globalID + ">";
	}
}
