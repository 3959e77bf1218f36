/*
 * Page that moves every container using one metadata preset onto another. The caller sets
 * fromMetadataPreset and previousPage, and metadataPresets offers the other presets.
 * selectPresetAction prefills a map from each target model key to a source key of the same class,
 * which the user can adjust per key through selectedKey. migratePresetAction then passes every
 * matching container the target preset and the map. All fetches share a private editing context,
 * which goToPreviousPage disposes.
 */
package it.belmedor.xtro.metadata.components;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXSession;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaDataModel;
import it.belmedor.xtro.XTMetaDataPreset;

public class XTMetadataPresetMigration extends ERXComponent {
	private WOActionResults previousPage;

	public void setPreviousPage(WOActionResults previousPage) {
		this.previousPage = previousPage;
	}

	public WOActionResults previousPage() {
		return previousPage;
	}

	/**
	 * Disposing and nulling the context makes the next editingContext call create a fresh one.
	 */
	public WOActionResults goToPreviousPage() {
		if(editingContext() != null) {
			editingContext().dispose();
			setEditingContext(null);
		}
		return previousPage;
	}

	@Override
	public ERXSession session() {
		return (ERXSession) super.session();
	}

	@Override
	public WOActionResults invokeAction(WORequest r, WOContext c) {
		System.out.println("Invoke action r: " + r);
		System.out.println("Invoke action c: " + c);
		
		return super.invokeAction(r, c);
	}

	/**
	 * Prefills the mapping for keys present in both presets whose model class names match ignoring
	 * case. Since the index comes from the same key, each entry maps a key to itself, e.g.
	 * "title"→"title". Keys that are missing or have a different class get no entry.
	 */
	public WOActionResults selectPresetAction() {
		selected = true;
		System.out.println("selectPresetAction");
		NSArray<String> oldKeys = fromMetadataPreset().theModelKeys();
		System.out.println("oldKeys: " + oldKeys);
		for (String string : oldKeys) {
			System.out.println("string: " + string);
			boolean contains = false;
			NSArray<String> modelKeys = selectedPreset().theModelKeys();
			if (modelKeys.contains(string)) {
				int i = selectedPreset().theModelKeys().indexOf(string);
				System.out.println("contains");
				XTMetaDataModel mFrom = fromMetadataPreset().theModelForKey(string);
				XTMetaDataModel mTo = selectedPreset().theModelForKey(string);
				if (mFrom.theClassName().equalsIgnoreCase(mTo.theClassName())) {
					newKeyOldKeyCT.setObjectForKey(string, selectedPreset().theModelKeys().objectAtIndex(i));
				} else {
					System.out.println("different classes");
				}
			}
		}
		return null;
	}

	public WOActionResults migratePresetAction() {
		// Matches containers whose preset relationship equals the source preset.
		EOQualifier qualifier = new EOKeyValueQualifier(XTContainer.META_DATA_PRESET_KEY, EOQualifier.QualifierOperatorEqual, fromMetadataPreset);
		NSArray<XTContainer> containers = XTContainer.fetchXTContainers(editingContext(), qualifier, null);
		editingContext().saveChanges();
		System.out.println("containers: " + containers.count());
		int i = 0;
		for (XTContainer xtContainer : containers) {
			// Every container gets the same target preset and key map.
			xtContainer.migrateToMetaDataPreset(selectedPreset, newKeyOldKeyCT);
			i++;
			System.out.println(i);
		}
		return goToPreviousPage();
	}

	/**
	 * Created on demand; shared by the preset list, the container fetch and the migration.
	 */
	public EOEditingContext editingContext() {
		if (editingContext == null) {
			editingContext = ERXEC.newEditingContext();
		}
		return editingContext;
	}

	public void setEditingContext(EOEditingContext editingContext) {
		this.editingContext = editingContext;
	}

	public XTMetadataPresetMigration(WOContext context) {
		super(context);
		newKeyOldKeyCT = new NSMutableDictionary();
	}

	private EOEditingContext editingContext;
	// ha chiave nuovaKey e valore oldKey
	private NSMutableDictionary<String, String> newKeyOldKeyCT;

	private NSArray<XTMetaDataPreset> metadataPresets;

	/**
	 * All presets except the source. It stays null until the source is set and is then cached.
	 */
	public NSArray<XTMetaDataPreset> metadataPresets() {
		if (metadataPresets == null && fromMetadataPreset() != null) {
			NSMutableArray<XTMetaDataPreset> presets = XTMetaDataPreset.fetchAllXTMetaDataPresets(editingContext()).mutableClone();
			presets.remove(fromMetadataPreset);
			metadataPresets = presets;
		}
		return metadataPresets;
	}

	public boolean selected = false;

	public String currentString;
	public XTMetaDataPreset currentMetadataPreset;
	private XTMetaDataPreset selectedPreset;
	private XTMetaDataPreset fromMetadataPreset;
	public String currentStringKey;

	public XTMetaDataPreset selectedPreset() {
		return selectedPreset;
	}

	public void setSelectedPreset(XTMetaDataPreset selectedPreset) {
		this.selectedPreset = selectedPreset;
	}

	public XTMetaDataPreset fromMetadataPreset() {
		return fromMetadataPreset;
	}

	public void setFromMetadataPreset(XTMetaDataPreset fromMetadataPreset) {
		this.fromMetadataPreset = fromMetadataPreset;
	}

	/**
	 * Reads or writes the source key mapped to the target key currentString.
	 */
	public String selectedKey() {
		return newKeyOldKeyCT.get(currentString);
	}

	public void setSelectedKey(String val) {
		newKeyOldKeyCT.setObjectForKey(val, currentString);
	}

	/**
	 * Clears the target preset and the mapping so a new choice starts empty.
	 */
	public WOActionResults backToSelectionAction() {
		setSelectedPreset(null);
		selected = false;
		newKeyOldKeyCT = new NSMutableDictionary();
		return null;
	}
	
	public WOActionResults nothingAction() {
		System.out.println("nothingAction");
		return null;
	}
	
	/**
	 * Shows the key with its localized class name, e.g. "title [Text]"; any failed lookup falls
	 * back to the bare key.
	 */
	public String currentDisplayString() {
		if(fromMetadataPreset != null && currentStringKey != null) {
			try {
				String className = fromMetadataPreset.theModelForKey(currentStringKey).theClassName();
				return currentStringKey + " [" + session().localizer().localizedStringForKeyWithDefault(className) + "]";
			} catch (Exception e) {}
		}
		return currentStringKey;
	}
	
	/**
	 * Source keys with the same class as the target key currentString; null if either lookup
	 * fails.
	 */
	public NSArray<String> theModelKeysForClass() {
		try {
			String clazzName = selectedPreset.theModelForKey(currentString).theClassName();
			return fromMetadataPreset.theModelKeysForClass(clazzName);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Localized class name of the target key, or "error" when it cannot be found.
	 */
	public String currentToClassName() {
		if(selectedPreset != null && currentString != null) {
			try {
				String className = selectedPreset.theModelForKey(currentString).theClassName();
				return session().localizer().localizedStringForKeyWithDefault(className);
			} catch (Exception e) {
				return "error";
			}
		} else {
			return "error";
		}
	}

}
