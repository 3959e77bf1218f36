/*
 * Lists metadata presets in a display group inherited from XPDGRecordsList and edits the selected
 * one. usage() runs raw SQL to count how many containers reference each preset and caches the
 * result until migrateSelectedRecordAction() clears it; currentUsageValue() reads that cache for
 * each row. Add, edit and duplicate all work by selecting a record in the display group, and
 * saveRecord() commits editingContext(). Deletion runs in a separate editing context, and
 * migration hands the selection to an XTMetadataPresetMigration page in that page's own context.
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
	 * Maps preset id to the number of containers using it; null means not loaded yet.
	 */
	private NSMutableDictionary<Integer, Object> usage = null;
	
	public NSDictionary<Integer, Object> usage() {
		if (usage == null) {
			usage = new NSMutableDictionary();
			// The inner join leaves out presets that no container uses, so currentUsageValue()
			// returns null for them rather than 0.
			String sql = "SELECT `XTMetaDataPreset`.`idXTMetaDataPreset`, COUNT(*) AS c " + 
					"FROM `XTMetaDataPreset` " + 
					"INNER JOIN `xt_container` ON `XTMetaDataPreset`.`idXTMetaDataPreset`=`xt_container`.`idXTMetaDataPreset` " + 
					"GROUP BY `xt_container`.`idXTMetaDataPreset`";
			try {
				// The key array names the two result columns in order, so each row is keyed by the
				// preset id key and "c".
				NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(getEditingContext(), 
						"XTCms",
						sql, 
						new NSArray<String>(XTMetaDataPreset.ID_XT_META_DATA_PRESET_KEY, "c"));
				for (NSDictionary<String, Object> r : rows) {
					// Ids are stored as int keys so lookups by idXTMetaDataPreset() match; for
					// example, rows (3, 5) and (7, 1) give {3=5, 7=1}.
					usage.setObjectForKey(r.objectForKey("c"), ((Number)r.objectForKey(XTMetaDataPreset.ID_XT_META_DATA_PRESET_KEY)).intValue());
				}
			} catch(Exception rawSQL) {
				
			}
		}
		return usage;
	}
	
	public Object currentUsageValue() {
		return usage().objectForKey(currentRecord().idXTMetaDataPreset());
	}

	@Override
	public XTMetaDataPreset currentRecord() {
		return (XTMetaDataPreset)super.currentRecord();
	}
	
	
	public boolean hasSelectedRecord() {
		if (selectedRecord() != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public WOActionResults addRecord() {
		// The new preset goes to the top of the list and is also inserted into editingContext(),
		// so saveRecord() will store it.
		XTMetaDataPreset newPreset = (XTMetaDataPreset)displayGroup.insertNewObjectAtIndex(0);
		editingContext().insertObject(newPreset);
		setSelectedRecord(newPreset);
		return null;
	}
	
	public WOActionResults editRecord() {
		setSelectedRecord(currentRecord());
		return null;
	}
	
	@Override
	public XTSession session() {
		return (XTSession)super.session();
	}
	
	public String currentRecordClasses() {
		// Produces the odd/even class plus " active" for the selected row, e.g. "odd active".
		return new StringBuilder(String.valueOf(oddEvenClass())).append(selectedRecord() != null && 
				selectedRecord().equals(currentRecord()) ? " active" : "").toString();
	}
	
	public LocalizedTitle currentRecordLocalizedTitle() {
		return currentRecord().localizedTitle(session().inEditingLanguage().lc3());
	}
	
	public WOActionResults saveRecord() {
	
		editingContext().saveChanges();
		return null;
	}
	
	public WOActionResults deleteRecord() {
		// Works in a fresh context so that clearing container links and deleting the preset are
		// saved together in one saveChanges().
		EOEditingContext ec = ERXEC.newEditingContext();
		XTMetaDataPreset record = selectedRecord().localInstanceIn(ec);
		// The selection is cleared first so the display group no longer points at the preset being
		// deleted.
		setSelectedRecord(null);
		EOQualifier qualifier = new EOKeyValueQualifier(XTContainer.META_DATA_PRESET_KEY,
                EOQualifier.QualifierOperatorEqual, record);
		NSArray<XTContainer> containers = XTContainer.fetchXTContainers(ec, qualifier, null);
		// Each container referencing the preset loses that relationship before the delete, so none
		// is left pointing at a removed row.
		for (XTContainer xtContainer : containers) {
			xtContainer.setMetaDataPresetRelationship(null);
		}
		ec.deleteObject(record);
		ec.saveChanges();
		return null;
	}
	
	@Override
	public XTMetaDataPreset selectedRecord() {
		return (XTMetaDataPreset)displayGroup.selectedObject();
	}
	
	public void setSelectedRecord(XTMetaDataPreset selectedRecord) {
		if (selectedRecord != null) {
			displayGroup.selectObject(selectedRecord);
		} else {
			displayGroup.clearSelection();
		}
	}
	
	public WOActionResults duplicateSelectedRecord() {
		// The copy is made in getEditingContext(), and its title in the editing language gets a
		// space and the localized "backend.Copy" string appended.
		XTMetaDataPreset preset = (XTMetaDataPreset)this.selectedRecord().duplicate(getEditingContext());
		LocalizedTitle t = preset.localizedTitle(this.session().inEditingLanguage().lc3());
		if (t != null) {
			t.setTheContent(new StringBuilder(String.valueOf(t.theContent())).append(" ").append(session().localizer().localizedStringForKeyWithDefault("backend.Copy")).toString());
		}
		displayGroup.insertObjectAtIndex(preset, 0);
		this.setSelectedRecord(preset);
		
		return null;
	}
	
	public WOActionResults migrateSelectedRecordAction() {
		XTMetadataPresetMigration page = pageWithName(XTMetadataPresetMigration.class);
		// Clearing the cache makes usage() query the counts again the next time it is called after
		// the migration page returns here.
		usage = null;
		page.setPreviousPage(this);
		EOEditingContext ec = page.editingContext();		
		// The preset is relocalized so the migration page works only with objects from its own
		// editing context.
		XTMetaDataPreset presetFrom = selectedRecord().localInstanceIn(ec);
		page.setFromMetadataPreset(presetFrom);
		return page;
	}
}
