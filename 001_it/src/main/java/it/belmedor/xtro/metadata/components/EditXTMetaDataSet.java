/*
 * Edits the metadata of one container, shown in tabs. The metadata are grouped by their model's
 * group, with a separate list of metadata outside the container's preset. The container is the
 * selected record, and every read and save goes through its editing context. The metadata list,
 * the group list and the orphan list are cached in fields. Every action that changes presets,
 * language or rows clears these caches first, so the next render recomputes them. Choosing a
 * preset either attaches it, making one metadata row per model, or migrates the container to it.
 */
package it.belmedor.xtro.metadata.components;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOOrQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSComparator;
import com.webobjects.foundation.NSDictionary;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXQ;
import er.extensions.foundation.ERXArrayUtilities;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTMetaDataModel;
import it.belmedor.xtro.XTMetaDataPreset;

import org.apache.log4j.Logger;

public class EditXTMetaDataSet extends ERXComponent {

	private static Logger log = Logger.getLogger(EditXTMetaDataSet.class);

	public EditXTMetaDataSet(WOContext context) {
		super(context);
	}

	public XTMetaDataPreset currentMetaDataPreset;
	private int index;

	public int index() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String liActiveClass() {
		// Only the first tab, index 0, starts active. tabName gives ids such as "t0" and "t1".
		return index() == 0 ? "active" : null;
	}

	public String tabActiveClass() {
		return index() == 0 ? "tab-pane active" : "tab-pane";
	}

	public String tabName() {
		return "t" + index();
	}

	private Boolean allowMetadataSetSelection = true;

	public Boolean getAllowMetadataSetSelection() {
		return allowMetadataSetSelection;
	}

	public void setAllowMetadataSetSelection(Boolean allowMetadataSetSelection) {
		this.allowMetadataSetSelection = allowMetadataSetSelection;
	}

	private XTMetaData currentMetaData;

	public String currentMetaDataClass() {
		// Metadata whose model is boolean are marked "checkbox". All others get no class.
		return currentMetaData != null && currentMetaData.model() != null && currentMetaData.model().isBoolean()
				? "checkbox" : null;
	}

	private XTContainer selectedRecord;

	public XTContainer selectedRecord() {
		return selectedRecord;
	}

	public void setSelectedRecord(XTContainer selectedRecord) {
		this.selectedRecord = selectedRecord;
	}

	public EOEditingContext editingContext() {
		// Uses the container's own editing context, and null when no container is set.
		return selectedRecord() != null ? selectedRecord().editingContext() : null;
	}

	private NSArray<XTMetaDataPreset> metaDataPresets;

	public NSArray<XTMetaDataPreset> metaDataPresets() {
		if (metaDataPresets == null) {
			// Fetched once for the component's lifetime and cached from then on.
			metaDataPresets = XTMetaDataPreset.fetchAllXTMetaDataPresets(editingContext());
		}
		return metaDataPresets;
	}

	public LocalizedTitle currentMetaDataPresetTitle() {
		return currentMetaDataPreset.localizedTitle(getLanguageCode());
	}

	public String currentMetaDataPresetTitleDisplayString() {
		LocalizedTitle t = currentMetaDataPreset.localizedTitle(getLanguageCode());
		if (t == null || !t.hasContent()) {
			// Falls back to the container's main language, then to "untitled". The title is
			// encoded for use inside an HTML attribute.
			t = currentMetaDataPreset.localizedTitle(selectedRecord().flagMainLanguageCode());
		}
		return t != null ? t.theContentHTMLAttributeEncoded() : "untitled";
	}

	public WOActionResults applyChoosenPreset() {
		// The caches are cleared before any change, so the next render rebuilds groups and orphans
		// from the new preset.
		metaDatas = null;
		orphansMetaDatas = null;
		metadataGroups = null;
		if (metaDataPreset != null) {
			if (selectedRecord().metaDataPreset() != null) {
				// A container that already has a different preset is migrated to the chosen one.
				if (selectedRecord().metaDataPreset().__globalID() != metaDataPreset.__globalID()) {
					selectedRecord().migrateToMetaDataPreset(metaDataPreset);
				}

			} else {
				// A container with no preset gets the chosen one and one new metadata row per
				// model, in the preset's model order.
				if (selectedRecord().metaDataPreset() == null) {
					selectedRecord().setMetaDataPresetRelationship(metaDataPreset);
					for (XTMetaDataModel model : metaDataPreset.sortedMetaDataModels()) {
						XTMetaData metadata = model.createTheMetaDatasRelationship();
						metadata.setContainerRelationship(selectedRecord());
					}
				}
			}

			editingContext().saveChanges();

		}
		return null;

	}

	private XTMetaDataPreset metaDataPreset;

	public XTMetaDataPreset metaDataPreset() {
		// Reads the container's current preset. The setter stores the choice that
		// applyChoosenPreset applies.
		return selectedRecord().metaDataPreset();
	}

	public void setMetaDataPreset(XTMetaDataPreset metaDataPreset) {
		this.metaDataPreset = metaDataPreset;
	}

	public XTMetaData getCurrentMetaData() {
		return currentMetaData;
	}

	public void setCurrentMetaData(XTMetaData currentMetaData) {
		this.currentMetaData = currentMetaData;
	}

	public LocalizedTitle currentMetaDataModelLocalizedTitle() {
		if (currentMetaData != null && currentMetaData.model() != null) {
			LocalizedTitle t = currentMetaData.model().localizedTitle(getLanguageCode());
			if (t == null || !t.hasContent()) {
				t = currentMetaData.model().localizedTitle(selectedRecord().flagMainLanguageCode());
			}
			return t;
		}
		return null;
	}

	private NSArray<String> metadataGroups = null;
	private NSDictionary<String, NSArray<XTMetaData>> grouped;
	private String currentGroup;
	private NSArray<XTMetaData> currentMetadatas;

	public NSArray<String> metadataGroups() {
		if (metadataGroups == null) {
			// Groups the metadata by their model's group name, keys sorted case-insensitively.
			// This also fills the map that currentMetadatas reads, so it must run first.
			grouped = ERXArrayUtilities.arrayGroupedByKeyPath(metaDatas(),
					XTMetaData.MODEL.dot(XTMetaDataModel.THE_GROUP));
			metadataGroups = ERXArrayUtilities.sortedArrayUsingComparator(grouped.allKeys(),
					NSComparator.AscendingCaseInsensitiveStringComparator);
		}
		return metadataGroups;
	}

	public void setCurrentGroup(String currentGroup) {
		this.currentGroup = currentGroup;
		// Drops the cached rows, so currentMetadatas reads those of the new group.
		currentMetadatas = null;
	}

	public String currentGroup() {
		return currentGroup;
	}

	public String currentGroupDisplay() {
		String d = "**** NULL GROUPING KEY ****";
		// The group with this literal name is shown as "Default".
		if (currentGroup.equals(d)) {
			return "Default";
		}
		return currentGroup;
	}

	public NSArray<XTMetaData> currentMetadatas() {
		if (currentMetadatas == null) {
			currentMetadatas = grouped.objectForKey(currentGroup);
		}
		return currentMetadatas;
	}

	private NSArray<XTMetaData> metaDatas;
	private NSArray<XTMetaData> orphansMetaDatas;

	public NSArray<XTMetaData> metaDatas() {
		if (metaDatas == null) {
			// Cached for the current language until an action or a language change clears it.
			metaDatas = selectedRecord().localizedMetaDatas(getLanguageCode(), true);
		}
		return metaDatas;
	}

	public boolean hasOrphansMetadatas() {
		return orphansMetaDatas() != null && orphansMetaDatas().count() > 0;

	}

	public NSArray<XTMetaData> orphansMetaDatas() {
		if (orphansMetaDatas == null) {
			// Orphans are rows whose model belongs to no preset or another preset, or that have no
			// model, in the current language or with no language, and not hidden.
			EOQualifier notPresetQualifier = ERXQ.notEquals(
					XTMetaData.MODEL_KEY + "." + XTMetaDataModel.META_DATA_PRESET_KEY, selectedRecord().metaDataPreset());
			EOQualifier nullPresetQualifier = ERXQ.equals(
					XTMetaData.MODEL_KEY + "." + XTMetaDataModel.META_DATA_PRESET_KEY, NullValue);
			EOQualifier nullModelQualifier = ERXQ.equals(XTMetaData.MODEL_KEY, NullValue);
			EOQualifier langQualifier = new EOKeyValueQualifier(XTMetaData.THE_LANGUAGE_CODE_KEY,
					EOQualifier.QualifierOperatorEqual, this.getLanguageCode());
			EOQualifier langNullQualifier = new EOKeyValueQualifier(XTMetaData.THE_LANGUAGE_CODE_KEY,
					EOQualifier.QualifierOperatorEqual, NullValue);
			EOQualifier orQualifier1 = new EOOrQualifier(
					new NSArray<EOQualifier>(nullPresetQualifier, notPresetQualifier, nullModelQualifier));
			EOQualifier orQualifier2 = new EOOrQualifier(new NSArray<EOQualifier>(langQualifier, langNullQualifier));
			EOQualifier qualifier = ERXQ
					.and(orQualifier1, orQualifier2, ERXQ.equals(XTMetaData.FLAG_HIDDEN_KEY, false));
			orphansMetaDatas = selectedRecord().metaDatas(qualifier);
		}
		return orphansMetaDatas;
	}

	public WOActionResults deleteMetadata() {
		// The caches are cleared before the row is deleted, so the deleted row is not shown again.
		metaDatas = null;
		orphansMetaDatas = null;
		metadataGroups = null;
		editingContext().deleteObject(currentMetaData);
		editingContext().saveChanges();
		return null;
	}

	private String languageCode = null;

	public String getLanguageCode() {
		if (languageCode == null) {
		}
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		// Every cached list depends on the language, so all of them are dropped.
		metaDatas = null;
		orphansMetaDatas = null;
		metadataGroups = null;
		this.languageCode = languageCode;
	}

	public String fragmentIdentifier;

	public WOActionResults removeCurrentPreset() {
		metaDatas = null;
		orphansMetaDatas = null;
		metadataGroups = null;
		// Every metadata row of the container is deleted before the preset is detached, and both
		// changes are stored in one save.
		for (XTMetaData metadata : selectedRecord().metaDatas()) {
			editingContext().deleteObject(metadata);
		}
		selectedRecord().setMetaDataPresetRelationship(null);
		editingContext().saveChanges();
		return null;
	}
}
