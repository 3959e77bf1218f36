// Stand-in for the WebObjects API com.webobjects.eoaccess.EODatabase: the database of a model; its snapshots are the rows as last read or saved.
package com.webobjects.eoaccess;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOKeyGlobalID;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

public class EODatabase {

	private final NSMutableArray<EOModel> models = new NSMutableArray<EOModel>();

	public EODatabase(EOModel model) {
		models.addObject(model);
	}

	public NSArray<EOModel> models() {
		return models;
	}

	public EOEntity entityNamed(String name) {
		for (EOModel m : models) {
			EOEntity e = m.entityNamed(name);
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	/** The snapshot of the row (values by attribute name): as an editing context holds it, else read from the database. */
	public NSDictionary<String, Object> snapshotForGlobalID(EOGlobalID gid) {
		NSDictionary<String, Object> s = EOEditingContext._committedSnapshotForGlobalID(gid);
		if (s != null || !(gid instanceof EOKeyGlobalID)) {
			return s;
		}
		EOEntity e = entityNamed(((EOKeyGlobalID) gid).entityName());
		if (e == null) {
			e = EOModelGroup.defaultGroup().entityNamed(((EOKeyGlobalID) gid).entityName());
		}
		NSArray<NSMutableDictionary<String, Object>> rows = EODatabaseContext._fetchRows(e, e.qualifierForPrimaryKey(e.primaryKeyForGlobalID(gid)), null, 0, new boolean[1]);
		return rows.isEmpty() ? null : rows.objectAtIndex(0);
	}

	/** The snapshots the editing contexts hold now, by global ID. */
	public NSDictionary<EOGlobalID, NSDictionary<String, Object>> snapshots() {
		return EOEditingContext._committedSnapshots(models);
	}

	/** Records the to-many snapshot of a relationship; null forgets it, so the relationship is read again on next use. */
	public void recordSnapshotForSourceGlobalID(NSArray<EOGlobalID> gids, EOGlobalID sourceGlobalID, String relationshipName) {
		if (gids == null) {
			EOEditingContext._refaultEverywhere(sourceGlobalID, relationshipName);
		}
	}
}
