/*
 * Lists metadata presets through the inherited displayGroup and editingContext, with the selection
 * kept in the display group. usage counts the containers that use each preset with one raw SQL
 * query and caches the result. Add and duplicate put the new preset at index 0 of the group and
 * select it, and saveRecord commits the editing context. deleteRecord treats unsaved and saved
 * presets differently, and the migrate action hands the selected preset to a migration page.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSLog;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.eof.ERXEC;

import it.belmedor.appserver.XPDGRecordsList;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaDataPreset;
import it.belmedor.xtro.metadata.components.XTMetadataPresetMigration;

public class XTMetaDataPresetEditor extends XPDGRecordsList {

	public XTMetaDataPresetEditor(WOContext context) {
		super(context);
	}

	/**
	 * Preset id mapped to its container count; null means not computed yet, and
	 * migrateSelectedRecordAction clears it.
	 */
	private NSMutableDictionary<Integer, Object> usage = null;

	/**
	 * The inner join and group by leave out presets used by no container, so their count lookup
	 * returns null rather than zero. On a SQL failure, the rows gathered so far are returned once
	 * and the cache is reset so the next call retries.
	 */
	public NSDictionary<Integer, Object> usage() {
		if (usage == null) {
			usage = new NSMutableDictionary<Integer, Object>();

			// number of containers using each preset, keyed by preset id
			String sql = "SELECT " + XTMetaDataPreset.ID_XT_META_DATA_PRESET_SQL_KEY + ", COUNT(*) AS c "
					+ "FROM XTMetaDataPreset " + "INNER JOIN xt_container "
					+ "ON " + XTMetaDataPreset.ID_XT_META_DATA_PRESET_SQL_KEY + "=" + XTContainer.ID_XT_META_DATA_PRESET_SQL_KEY
					+ " GROUP BY " + XTContainer.ID_XT_META_DATA_PRESET_SQL_KEY;
			try {
				// The column names passed here become the row dictionary keys, which is why the id
				// key and "c" are read back below.
				NSArray<NSDictionary<String, Object>> rows = EOUtilities
						.rawRowsForSQL(editingContext(), "XTCms", sql,
								new NSArray<String>(XTMetaDataPreset.ID_XT_META_DATA_PRESET_KEY,
										"c"));
				for (NSDictionary<String, Object> nsDictionary : rows) {
					usage.setObjectForKey(nsDictionary.objectForKey("c"),
							((Number) nsDictionary
									.objectForKey(XTMetaDataPreset.ID_XT_META_DATA_PRESET_KEY))
									.intValue());
				}

			} catch (Exception e) {
				NSLog.err.appendln(e);
				NSDictionary<Integer, Object> result = usage;
				usage = null;
				return result;
			}
		}
		return usage;
	}

	/**
	 * Null for presets that no container uses.
	 */
	public Object currentUsageValue() {
		return this.usage().objectForKey(
				this.currentRecord().idXTMetaDataPreset());
	}

	@Override
	public XTMetaDataPreset currentRecord() {
		return (XTMetaDataPreset) super.currentRecord();
	}

	public boolean hasSelectedRecord() {
		return this.selectedRecord() != null;
	}

	/**
	 * The group creates the preset at the top of the list; it is then inserted into the editing
	 * context and selected, and it reaches the database only through saveRecord.
	 */
	public WOActionResults addRecord() {
		XTMetaDataPreset newPreset = (XTMetaDataPreset) this.displayGroup
				.insertNewObjectAtIndex(0);
		editingContext().insertObject(newPreset);
		setSelectedRecord(newPreset);
		return null;
	}

	public WOActionResults editRecord() {
		setSelectedRecord(currentRecord());
		return null;
	}

	public XtroSession xtroSession() {
		return XtroSession.handler(this.context());
	}

	/**
	 * Adds "active" to the row of the selected preset.
	 */
	public String currentRecordClasses() {
		return "list-group-item"
				+ ((this.selectedRecord() != null && this.selectedRecord()
						.equals(currentRecord())) ? " active" : "");
	}

	public LocalizedTitle currentRecordLocalizedTitle() {
		return currentRecord().localizedTitle(xtroSession().adminLanguageCode());
	}

	public WOActionResults saveRecord() {
		editingContext().saveChanges();
		return null;
	}

	public WOActionResults deleteRecord() {

		// A preset inserted but never saved is removed from the group's array and deleted in the
		// editing context, so nothing reaches the database. A saved preset is handled in a fresh
		// editing context: each container pointing at it has the relationship cleared before the
		// delete is saved.
		XTMetaDataPreset selected = selectedRecord();
		if (editingContext().insertedObjects().containsObject(selected)) {
			this.setSelectedRecord(null);
			NSMutableArray all = new NSMutableArray(this.displayGroup.allObjects());
			all.removeObject(selected);
			this.displayGroup.setObjectArray(all);
			editingContext().deleteObject(selected);
			return null;
		}
		EOEditingContext ec = ERXEC.newEditingContext();
		XTMetaDataPreset record = selectedRecord().localInstanceIn(ec);
		this.setSelectedRecord(null);
		EOQualifier qualifier = new EOKeyValueQualifier(
				XTContainer.META_DATA_PRESET_KEY, EOQualifier.QualifierOperatorEqual,
				record);
		NSArray<XTContainer> containers = XTContainer.fetchXTContainers(ec,
				qualifier, null);
		for (XTContainer xtContainer : containers) {
			xtContainer
					.setMetaDataPresetRelationship(null);
		}
		ec.deleteObject(record);
		ec.saveChanges();
		return null;

	}

	@Override
	public XTMetaDataPreset selectedRecord() {
		return (XTMetaDataPreset) this.displayGroup.selectedObject();
	}

	/**
	 * Passing null clears the group's selection instead of selecting nothing.
	 */
	public void setSelectedRecord(XTMetaDataPreset selectedRecord) {
		if (selectedRecord != null) {
			this.displayGroup.selectObject(selectedRecord);
		} else {
			this.displayGroup.clearSelection();
		}

	}

	public WOActionResults duplicateSelectedRecord() {
		// The copy is made in the page's editing context, and its title in the admin language gets
		// the localized "backend.Copy" suffix when such a title exists. It is shown first and
		// selected, and stays unsaved until saveRecord.
		XTMetaDataPreset preset = selectedRecord().duplicate(editingContext());
		LocalizedTitle t = preset.localizedTitle(xtroSession()
				.adminLanguageCode());
		if (t != null) {
			t.setTheContent(t.theContent()
					+ " "
					+ this.session().localizer()
							.localizedStringForKeyWithDefault("backend.Copy"));
		}

		this.displayGroup.insertObjectAtIndex(preset, 0);
		setSelectedRecord(preset);
		return null;
	}

	public WOActionResults migrateSelectedRecordAction() {
		XTMetadataPresetMigration page = pageWithName(XTMetadataPresetMigration.class);
		// Clearing the cache makes the counts recompute when the migration page returns here via
		// previousPage.
		usage = null;// clear usage
		page.setPreviousPage(this);
		EOEditingContext ec = page.editingContext();
		// The preset is moved into the migration page's own editing context, so that page's
		// changes stay separate from this list's unsaved edits.
		XTMetaDataPreset presetFrom = selectedRecord().localInstanceIn(ec);
		page.setFromMetadataPreset(presetFrom);
		return page;
	}
}
