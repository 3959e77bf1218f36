/*
 * Lets an admin edit one metadata preset and its ordered list of models. The list lives in the
 * inherited display group. setSelectedRecord loads a preset's models into it, and the display
 * group's selection is the model being edited. The key being edited is held apart in
 * selectedModelKey until saveCurrentModel checks it and writes it back. addModel creates one
 * model, or one per line of pasted keys, and records them in newModels. After saving, those models
 * are added to containers. Other actions delete, renumber or rebuild the models, and each ends by
 * returning null so the same page is shown again.
 */
package it.belmedor.xtro.metadata.components;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXEC;

import it.belmedor.appserver.XPDGRecordsList;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTMetaDataModel;
import it.belmedor.xtro.XTMetaDataPreset;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.tools.AppSupport;

public class EditXTMetaDataPreset extends XPDGRecordsList {

	public EditXTMetaDataPreset(WOContext context) {
		super(context);

		// The list starts out ordered by position, ascending.
		this.setSortKey(XTMetaDataModel.THE_POSITION_KEY);
		this.updateDisplayGroup(EOSortOrdering.CompareAscending);

	}

	public NSArray<String> classes() {
		// Null when no model is selected, so hasClasses is false and no class can be offered.
		return selectedModel() != null ? XTMetaDataModel.ClassesForInputMethod(selectedModel().theInputMethod()) : null;
	}

	public String oddEvenClass() {
		// The row that is the selected model gets "active" in front of the inherited odd/even
		// class.
		if (currentRecord() != null && selectedModel() != null && currentRecord().equals(selectedModel())) {
			return "active " + super.oddEvenClass();
		}
		return super.oddEvenClass();
	}

	public boolean hasClasses() {
		return classes() != null && classes().count() > 0;
	}

	public WOActionResults deleteRecord() {
		// Works in a fresh editing context, so the delete is saved apart from the page's own
		// context, and the local instance is the one deleted.
		EOEditingContext ec = er.extensions.eof.ERXEC.newEditingContext();
		XTMetaDataPreset record = selectedRecord().localInstanceIn(ec);
		// Clearing the selection also empties the model list, through setSelectedRecord(null).
		this.setSelectedRecord(null);
		EOQualifier qualifier = new EOKeyValueQualifier(XTContainer.META_DATA_PRESET_KEY,
				EOQualifier.QualifierOperatorEqual, record);
		NSArray<XTContainer> containers = XTContainer.fetchXTContainers(ec, qualifier, null);
		// Every container that points at the preset is detached first, so no saved container keeps
		// a reference to the deleted row.
		for (XTContainer xtContainer : containers) {
			xtContainer.setMetaDataPresetRelationship(null);
		}
		ec.deleteObject(record);
		ec.saveChanges();
		ec.dispose();

		return null;
	}

	public NSArray<String> inputMethods = new NSArray<String>(XTMetaDataModel.INPUT_METHOD);

	// The models inserted by addModel, which the next saveCurrentModel adds to containers.
	private NSMutableArray<XTMetaDataModel> newModels = new NSMutableArray<XTMetaDataModel>();

	/**
	 * The input method picked before addModel. Each new model gets it, and addModel resets it to
	 * null.
	 */
	private String theInitialInputMethod;

	/**
	 * Edit buffer for the selected model's key. It is null after any change of selection, and
	 * selectedModelKey() then refills it lazily from the model.
	 */
	private String selectedModelKey;
	private XTMetaDataPreset selectedRecord;

	public XTMetaDataPreset selectedRecord() {
		return selectedRecord;
	}

	/**
	 * Any change of preset, or setting null, drops the model selection. Only a different non-null
	 * preset reloads the list, sorted by position and then key. Setting null yields an empty
	 * list. Setting the same preset again changes nothing.
	 */
	public void setSelectedRecord(XTMetaDataPreset selectedRecord) {
		if (selectedRecord == null || this.selectedRecord == null || !selectedRecord.equals(this.selectedRecord)) {
			displayGroup.clearSelection();
		}
		if (selectedRecord != null && (this.selectedRecord == null || !selectedRecord.equals(this.selectedRecord))) {
			EOSortOrdering sortByPosition = EOSortOrdering.sortOrderingWithKey(XTMetaDataModel.THE_POSITION_KEY,
					EOSortOrdering.CompareAscending);
			EOSortOrdering sortByKey = EOSortOrdering.sortOrderingWithKey(XTMetaDataModel.THE_KEY_KEY,
					EOSortOrdering.CompareAscending);
			NSArray<EOSortOrdering> sortOrderings = new NSArray<EOSortOrdering>(sortByPosition, sortByKey);
			displayGroup.setSortOrderings(sortOrderings);
			displayGroup.setObjectArray(selectedRecord.sortedMetaDataPresets());
			// Requalifying applies the new position-then-key orderings to the object array just
			// set.
			displayGroup.qualifyDisplayGroup();
		} else {
			if (selectedRecord == null) {
				displayGroup.setObjectArray(new NSArray<XTMetaDataModel>());
			}
		}
		this.selectedRecord = selectedRecord;
	}

	public boolean hasSelectedModel() {
		return selectedModel() != null;
	}

	public XTMetaDataModel selectedModel() {
		return (XTMetaDataModel) displayGroup.selectedObject();
	}

	public void setSelectedModel(XTMetaDataModel model) {
		// Any change of model drops the key buffer, so the next read shows the new model's own
		// key.
		selectedModelKey = null;
		if (model != null) {
			displayGroup.selectObject(model);
		} else {
			this.setSelectedModelKey(null);
			displayGroup.clearSelection();
		}

	}

	public XTMetaDataModel currentRecord() {
		// The inherited current row, cast to a model, as every row in this list is one.
		return (XTMetaDataModel) super.currentRecord();
	}

	public XtroSession xtroSession() {
		return XtroSession.handler(context());
	}

	public LocalizedTitle currentRecordLocalizedTitle() {
		// The title is asked for in the admin language, with a flag telling whether this row is
		// the one being edited.
		return currentRecord().localizedTitle(xtroSession().adminLanguageCode(),
				Boolean.valueOf(currentRecordSelected()));
	}

	public LocalizedTitle selectedModelLocalizedTitle() {
		if (selectedModel() != null) {
			return selectedModel().localizedTitle(xtroSession().adminLanguageCode(), Boolean.valueOf(true));
		}
		return null;
	}

	public LocalizedTitle selectedRecordLocalizedTitle() {
		if (selectedRecord() != null) {
			return selectedRecord().localizedTitle(xtroSession().adminLanguageCode(), Boolean.valueOf(true));
		}
		return null;
	}

	public String keysToAdd;

	public WOActionResults addModel() {

		if (selectedRecord() != null && theInitialInputMethod() != null) {
			// Before inserting, the list is re-sorted and renumbered 1..n, so existing models keep
			// an unbroken position order.
			this.updateDisplayGroup(EOSortOrdering.CompareAscending);

			this.updateThePositions();

			if (keysToAdd != null) {
				// All line breaks (CRLF, LFCR, LF) become CR, so the split below gets one line per
				// key whatever the browser sent.
				keysToAdd = keysToAdd.replace("\r\n", "\r");
				keysToAdd = keysToAdd.replace("\n\r", "\r");
				keysToAdd = keysToAdd.replace("\n", "\r");

				System.out.println(keysToAdd);

				String[] newKeys = keysToAdd.split("\r");
				System.out.println(newKeys.length);
				for (String string : newKeys) {
					System.out.println("string: " + string);
					// each line is either "key" or "title|key"
					String[] parts = string.split("\\|");
					System.out.println("parts: " + parts.length);
					String key = null;
					String desc = null;
					if (parts.length == 2) {
						key = parts[1];
						desc = parts[0];
					} else {
						key = parts[0];
					}
					// Keys are stored lower-case and trimmed, so "Dim:Size " becomes "dim:size".
					key = key.toLowerCase();
					key = key.trim();
					System.out.println("Titolo: " + desc);
					System.out.println("Chiave: " + key);
					// A key is added only when the preset does not already have it and checkKey
					// reports no problems. Otherwise a message naming the key is added and the
					// line is skipped.
					boolean exist = selectedRecord().theModelKeys().contains(key);
					boolean valid = selectedRecord().checkKey(key).count() == 0;

					if (!exist && valid) {
						XTMetaDataModel newModel = selectedRecord().createMetaDataModelsRelationship();
						newModel.takeStoredValueForKey(key, XTMetaDataModel.THE_KEY_KEY);
						// A key with exactly one colon sets the group: "dim:size" goes in group
						// "dim". Keys without a colon, or with two or more, get no group.
						String[] keyGroup = key.split("\\:");
						if (keyGroup.length == 2) {
							newModel.setTheGroup(keyGroup[0]);
						}
						LocalizedTitle title = newModel.localizedTitle(AppSupport.MainLanguageCode(), true);
						// With no title part, the title is the raw line, untrimmed and in its
						// original case, with underscores shown as spaces.
						if (desc == null) {
							title.setTheContent(string.replace("_", " "));
						} else {
							title.setTheContent(desc);
						}
						newModel.setTheInputMethod(theInitialInputMethod());
						// The class is the first one listed for the chosen input method.
						String val = XTMetaDataModel.ClassesForInputMethod(theInitialInputMethod)
								.objectAtIndex(0);
						newModel.setTheClassName(val);
						displayGroup.insertObjectAtIndex(newModel, 0);
						newModels.addObject(newModel);
						selectedRecord().flushModelCaches();
					} else {
						errorsStrings().add("Chiave: '" + key + "' ignorata");
					}
					// After each line, the first row of the list is selected, which is the model
					// inserted last, since new models go in at index 0.
					if (!displayGroup.allObjects().isEmpty()) {
						this.setSelectedModel((XTMetaDataModel) displayGroup.allObjects().objectAtIndex(0));
					}

				}
				keysToAdd = null;
			} else {
				// With no pasted keys, one blank model with only the input method is inserted and
				// selected, to be filled in and saved with saveCurrentModel.
				XTMetaDataModel newModel = selectedRecord().createMetaDataModelsRelationship();
				newModel.setTheInputMethod(theInitialInputMethod());
				displayGroup.insertObjectAtIndex(newModel, 0);
				newModels.addObject(newModel);
				this.setSelectedModel(newModel);

			}
			this.setTheInitialInputMethod(null);
			this.updateDisplayGroup(EOSortOrdering.CompareAscending);

		} else {
			errorsStrings().add("Devi scegliere il metodo di inserimento");
		}
		return null;
	}

	@Override
	protected void checkBeforeDeleteCurrentRecord() {
		String format = "%@ = %@ and %@ = %@";
		// Before the inherited delete, the model's metadata rows with a null value are deleted.
		// Rows holding a value are not touched here.
		Object[] b = { XTMetaData.MODEL_KEY, currentRecord(), XTMetaData.THE_VALUE_KEY, NullValue };
		EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(format, new NSArray<Object>(b));
		NSArray<XTMetaData> metaDatas = XTMetaData.fetchXTMetaDatas(editingContext(), qualifier, null);
		for (XTMetaData metaData : metaDatas) {
			editingContext().deleteObject(metaData);
		}

		super.checkBeforeDeleteCurrentRecord();

	}

	public WOActionResults saveChanges() {
		// Nothing is saved while any error message is pending.
		if (!this.hasErrors()) {
			editingContext().saveChanges();
			displayGroup.qualifyDisplayGroup();
		}

		return null;
	}

	public String currentStringLocalized() {

		return session().localizer().localizedStringForKeyWithDefault(currentString);
	}

	public boolean currentRecordSelected() {
		try {
			// Any exception counts as not selected, as when there is no current row and equals is
			// called on null.
			return currentRecord().equals(displayGroup.selectedObject());
		} catch (Exception e) {
			return false;
		}
	}

	public WOActionResults saveCurrentModel() {
		selectedRecord().flushModelCaches();
		XTMetaDataModel model = selectedModel();
		// Checks run in order, and the first one that fails adds its message and stops, so one
		// save reports one error.
		if (selectedModelKey() == null) {
			errorsStrings().addObject("error.XTMetaDataModel.theKey.empty");
			return null;
		}
		// Keys may hold only letters, digits, underscore, hyphen, dot and colon. "dim:size"
		// passes, "dim size" fails on the space.
		if (!selectedModelKey().matches("[A-Z0-9a-z\\_\\-\\.\\:]+")) {
			errorsStrings().addObject("error.XTMetaDataModel.theKey.notRegular");
			return null;
		}
		if (model.theInputMethod() == null) {
			errorsStrings().addObject("error.XTMetaDataModel.theInputMethod.empty");
			return null;
		}
		if (model.theClassName() == null) {
			errorsStrings().addObject("error.XTMetaDataModel.theClassName.empty");
			return null;
		}
		// The key may not belong to another model of the same preset. Keeping the model's own key
		// is allowed.
		XTMetaDataModel storedModelForKey = selectedRecord().theModelForKey(selectedModelKey());
		if (storedModelForKey != null && !storedModelForKey.equals(model)) {
			errorsStrings().addObject("error.XTMetaDataModel.theKey.inUse");
			return null;
		}
		if (!this.hasErrors()) {

			model.setTheKey(selectedModelKey());
			// An empty title is filled from the key, with underscores as spaces: "page_count"
			// becomes "page count".
			if (!selectedModelLocalizedTitle().hasContent()) {
				String k = model.theKey();
				k = k.replaceAll("_", " ");
				selectedModelLocalizedTitle().setTheContent(k);
			}
			model.editingContext().saveChanges();
			// The models inserted by addModel are added to containers only on the first save after it.
			for (XTMetaDataModel newModel : newModels) {
				// Runs after the save, so the inserted models are stored before they are added to
				// containers. The list is then emptied, so each new model is added only once.
				newModel.addToContainers();
			}
			newModels.removeAllObjects();
			selectedRecord().flushModelCaches();

			// Clearing the selection ends editing and drops the key buffer.
			this.setSelectedModel(null);
		}
		return null;
	}

	public String currentRecordTheInputMethod() {
		return session().localizer().localizedStringForKeyWithDefault(currentRecord().theInputMethod());
	}

	public String currentRecordTheClassName() {
		return session().localizer().localizedStringForKeyWithDefault(currentRecord().theClassName());
	}

	public WOActionResults editCurrentRecord() {
		displayGroup.selectObject(currentRecord());
		selectedModelKey = null;
		return null;
	}

	public void appendToResponse(WOResponse response, WOContext context) {
		super.appendToResponse(response, context);
		// Requalifies after rendering, so changes made during this request are reflected in the
		// list that the next request works on.
		displayGroup.qualifyDisplayGroup();

	}

	public WOActionResults deleteSelectedRecord() {
		if (!hasErrors() && selectedModel() != null && selectedModel().editingContext() != null) {
			// The index is read before the delete, because the object is gone from the list
			// afterwards.
			int currentIndex = displayGroup.displayedObjects().indexOf(selectedModel());
			// Removed from newModels as well, so a later saveCurrentModel does not add a deleted
			// model to containers.
			newModels.removeObject(selectedModel());
			editingContext().deleteObject(selectedModel());
			displayGroup.deleteObjectAtIndex(currentIndex);
			editingContext().saveChanges();
			displayGroup.clearSelection();
			// Positions are closed up after the delete, but the new numbers are saved only by a
			// later save.
			updateThePositions();
		}
		return null;
	}

	protected void updateThePositions() {
		// Numbers the list 1, 2, 3, ... in the display group's current object order.
		int i = 1;
		for (Object object : displayGroup.allObjects()) {
			XTMetaDataModel model = (XTMetaDataModel) object;
			model.setThePosition(i);
			i++;
		}
	}

	public boolean editingInProgress() {
		return this.selectedModel() != null;
	}

	public String theInitialInputMethod() {
		return theInitialInputMethod;
	}

	public void setTheInitialInputMethod(String theInitialInputMethod) {
		this.theInitialInputMethod = theInitialInputMethod;
	}

	public String thePossibleValues() {
		return selectedModel().thePossibleValues();
	}

	public void setThePossibleValues(String thePossibleValues) {
		selectedModel().setThePossibleValues(thePossibleValues);
	}

	public WOActionResults rebuildMetadata() {
		EOEditingContext ec = er.extensions.eof.ERXEC.newEditingContext();
		NSArray<XTMetaDataModel> models = selectedRecord().metaDataModels();
		for (XTMetaDataModel xtMetaDataModel : models) {
			EOQualifier q = new EOKeyValueQualifier(XTMetaData.MODEL_KEY, EOQualifier.QualifierOperatorEqual,
					xtMetaDataModel);
			NSArray<XTMetaData> metadatas = XTMetaData.fetchXTMetaDatas(ec, q, null);
			for (XTMetaData xtMetaData : metadatas) {
				// Each metadata row is rebuilt and saved in its own editing context, so every row
				// is a separate save. The outer context only fetches.
				EOEditingContext localEC = er.extensions.eof.ERXEC.newEditingContext();
				XTMetaData m = xtMetaData.localInstanceIn(localEC);
				m.rebuild();
				localEC.saveChanges();
				localEC.dispose();
			}

		}
		ec.dispose();
		ec = null;
		return null;
	}

	public String selectedModelKey() {
		if (selectedModelKey == null && selectedModel() != null) {
			selectedModelKey = selectedModel().theKey();
		}
		return selectedModelKey;
	}

	public void setSelectedModelKey(String selectedModelKey) {
		this.selectedModelKey = selectedModelKey;
	}

	public String theInputMethod() {
		return selectedModel().theInputMethod();
	}

	public void setTheInputMethod(String theInputMethod) {
		selectedModel().setTheInputMethod(theInputMethod);
		// The class name is cleared because the classes allowed depend on the input method, so
		// saveCurrentModel needs a new class to be picked.
		selectedModel().setTheClassName(null);
	}
}
