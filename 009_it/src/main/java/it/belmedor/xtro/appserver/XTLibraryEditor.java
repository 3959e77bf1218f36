/*
 * A media library editor for the children of `container`. It searches them by text and by the
 * centralized flag into a display group. It uploads files as new shared multimedia containers
 * built by ImageProcessor and replaces the image of a chosen item. It also deletes single items,
 * checked items, or a centralized item along with its alias links. Checkbox choices are collected
 * in selectedRecords, which the search, upload and delete actions reset.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTPageCache;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.utilities.XTClass;
import it.xpro.edit.ext.ImageProcessor;

import java.io.File;

public class XTLibraryEditor extends ERXComponent {

    public NSArray<String> theFileNames;
    public NSArray<String> theFilePaths;
    public XTContainer container;
    public XTContainer currentRecord;
    public ERXDisplayGroup displayGroup;
    public String q;
    public XTUser user;
    public String languageCode;

    public XTLibraryEditor(final WOContext context) {
	super(context);
    }

    public String currentRecordCentralized() {
	// Returns "checked" for the row's checkbox attribute, or null to leave the attribute out.
	return currentRecord.flagCentralized() ? "checked" : null;
    }

    public WOActionResults searchAction() {
	// The base filter keeps only direct children of `container`.
	EOQualifier qualifier = XTContainer.CONTAINER.is(container);

	if (q != null) {
	    // A match in any one of the main-language title, subtitle or keyword content is enough.
	    qualifier = ERXQ.and(qualifier, ERXQ.or(XTContainer.MAIN_LANGUAGE_TITLE.dot(LocalizedTitle.THE_CONTENT).contains(q), XTContainer.MAIN_LANGUAGE_SUBTITLE
		    .dot(LocalizedTitle.THE_CONTENT).contains(q),
		    XTContainer.MAIN_LANGUAGE_KEYWORD.dot(LocalizedTitle.THE_CONTENT).contains(q)));
	}

	if (qFlagCentralized) {
	    qualifier = ERXQ.and(qualifier, XTContainer.FLAG_CENTRALIZED.isTrue());
	}

	// Starts the new result set on its first page.
	displayGroup.setCurrentBatchIndex(1);
	displayGroup.setObjectArray(XTContainer.fetchXTContainers(container.editingContext(), qualifier, displayGroup.sortOrderings()));
	selectedRecords = new NSMutableArray<>();
	return null;
    }

    public WOActionResults deleteContainerAction() {
	final EOEditingContext ec = currentRecord.editingContext();
	// The deletion is saved at once.
	ec.deleteObject(currentRecord);
	ec.saveChanges();
	selectedRecords = new NSMutableArray<>();
	return null;
    }

    /**
     * When true, upload titles are derived from the file names; when false, the full file name is
     * used.
     */
    public boolean extractNames = false;

    public WOActionResults processUploadedDataAction() {
	final NSMutableArray<XTContainer> res = new NSMutableArray<>();

	q = null;
	// theFilePaths and theFileNames are parallel, read at the same index. q is cleared so the list
	// shows the uploads rather than a search.
	for (int i = 0; i < theFilePaths.count(); i++) {
	    final String path = theFilePaths.objectAtIndex(i);
	    String name = theFileNames.objectAtIndex(i);
	    final String filename = theFileNames.objectAtIndex(i);

	    if (extractNames) {
		// Example: "sea_view_800x600.jpg" loses its extension, then its underscores, then
		// "800x600", leaving "sea view " with a trailing space.
		final int dot = name.lastIndexOf(".");
		if (dot >= 0) {
		    name = name.substring(0, dot);
		}
		name = name.replace("_", " ");
		name = name.replaceAll("[0-9]+x[0-9]+", "");

	    }

	    final XTContainer img = container.createContainer(XTClass.MULTIMEDIA_CONTENT, user, true);
	    img.setFlagShared(true);

	    final ImageProcessor p = new ImageProcessor(img);
	    // The processor gets the original file name, while the title uses the cleaned name.
	    p.process(path, filename, languageCode);

	    img.mainLanguageTitle().setTheContent(name);
	    // Each file is saved on its own, so files already processed stay saved if a later one
	    // fails.
	    img.editingContext().saveChanges();
	    res.add(img);
	}

	displayGroup.setObjectArray(res);
	selectedRecords = new NSMutableArray<>();
	return null;
    }

    public WOActionResults deleteSelectedRecordsAction() {

	// Each deletion is saved separately.
	for (final XTContainer cc : selectedRecords) {
	    final EOEditingContext ec = cc.editingContext();
	    ec.deleteObject(cc);
	    ec.saveChanges();
	}

	selectedRecords = new NSMutableArray<>();
	return null;
    }

    private NSMutableArray<XTContainer> selectedRecords = new NSMutableArray<>();
    public String filepath;
    public String filename;
    public XTContainer selectedContainer;
    public boolean qFlagCentralized;

    public boolean selectRecord() {
	return selectedRecords.contains(currentRecord);
    }

    public void setSelectRecord(final boolean selectRecord) {
	// Setter for the row checkbox: checking adds the current row to the selection, unchecking
	// removes it.
	if (selectRecord) {
	    selectedRecords.add(currentRecord);
	} else {
	    selectedRecords.removeObject(currentRecord);
	}
    }

    public WOActionResults selectContainerAction() {
	selectedContainer = currentRecord;
	return null;
    }

    public WOActionResults changeImageAction() {
	// The selected item's title is used as the file name. Its files are replaced and the page
	// cache cleared only when a file exists at filepath. The selection is dropped whenever both
	// values are set, even if no file was found.
	filename = this.selectedContainer.mainLanguageTitle().theContent();

	if (filepath != null && filename != null) {
	    final File f = new File(filepath);

	    if (f.exists()) {
		selectedContainer.deleteAllFiles();

		final ImageProcessor pr = new ImageProcessor(selectedContainer);
		pr.process(filepath, filename, ((XTSession) session()).adminLanguageCode());
		selectedContainer.editingContext().saveChanges();
		XTPageCache.clearPageCache(null, null);
	    }

	    selectedContainer = null;
	}
	return null;
    }

    public String ts() {
	// Current time in milliseconds, as a decimal string.
	return new NSTimestamp().getTime() + "";
    }

    public WOActionResults deleteCentralizedContainerAction() {

	final EOEditingContext ec = currentRecord.editingContext();
	// Aliases pointing at the record are unlinked first, and the unlinking is saved in the same
	// saveChanges as the deletion.
	final NSArray<XTContainer> aliases = XTContainer.fetchXTContainers(ec, XTContainer.ALIAS_CONTAINER.is(currentRecord), null);

	for (final XTContainer c : aliases) {
	    c.setAliasContainer(null);
	}

	ec.deleteObject(currentRecord);
	ec.saveChanges();
	selectedRecords = new NSMutableArray();
	return null;

    }

}
