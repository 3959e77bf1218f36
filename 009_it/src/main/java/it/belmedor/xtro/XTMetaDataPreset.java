/*
 * Groups metadata models into a preset and gives keyed and sorted access to them. A map from key
 * to model, the sorted key list and key lists per class name are built lazily from metaDataModels
 * and cached in fields. flushModelCaches clears all three, and only
 * createMetaDataModelsRelationship and duplicate call it here, so other changes to the models
 * leave the caches unchanged. Creation adds a title in the main language, and duplicate copies the
 * preset with its models and titles into another editing context.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSComparator;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import it.belmedor.xtro.appserver.XTApplication;

import org.apache.log4j.Logger;

public class XTMetaDataPreset extends _XTMetaDataPreset {

    private static Logger log = Logger.getLogger(XTMetaDataPreset.class);
    private NSArray<String> theModelKeys;

    @Override
    public void awakeFromFetch(EOEditingContext ec) {
        super.awakeFromFetch(ec);
        init();
    }

    /**
     * Returns null for a null key, and also whenever the superclass fetch by key throws, so
     * callers cannot tell a missing preset from any other fetch failure.
     */
    public static XTMetaDataPreset fetchRequiredXTMetaDataPreset(EOEditingContext editingContext, String key) {
        if (key == null) {
            return null;
        }
        try {
            return _XTMetaDataPreset.fetchRequiredXTMetaDataPreset(editingContext, THE_KEY.is(key));
        } catch (Exception e) {
        }
        return null;
    }

    public static XTMetaDataPreset createXTMetaDataPreset(EOEditingContext editingContext) {

        // Creates the entity by name and inserts it into editingContext, stamps it with the
        // current time, and gives it one title in the application's main language code.
        XTMetaDataPreset eo = (XTMetaDataPreset) EOUtilities.createAndInsertInstance(editingContext, "XTMetaDataPreset");
        eo.setDateCreation(new NSTimestamp());

        LocalizedTitle l1 = LocalizedTitle.createLocalizedTitle(editingContext);
        l1.setFlagLanguageCode(XTApplication.MainLanguageCode());
        eo.addToTitlesRelationship(l1);
        return eo;
    }

    /**
     * Returns localization keys of errors; the list is empty when the key is valid. A valid key is
     * one or more letters, digits, underscores, hyphens or dots. "size.max-2" passes, "my key" and
     * the empty string add notRegular, and null adds empty.
     */
    public NSArray<String> checkKey(String value) {
        NSMutableArray<String> errors = new NSMutableArray<String>();
        if (value == null) {
            errors.addObject("error.XTMetaDataModel.theKey.empty");
        } else {
            if (!value.matches("[A-Z0-9a-z\\_\\-\\.]+")) {
                errors.addObject("error.XTMetaDataModel.theKey.notRegular");
            }
        }
        return errors;
    }

    public void flushModelCaches() {
        theModelKeys = null;
        modelsDict = null;
        // The per-class cache is replaced with an empty dictionary, not set to null, because
        // theModelKeysForClass reads it without a null check.
        modelKeysForClass = new NSMutableDictionary<String, NSArray<String>>();
    }

    public NSArray<String> theModelKeys() {
        if (theModelKeys == null) {
            // Keys come from modelsDict, so models with a null key are skipped and a duplicate key
            // appears once. Keys are sorted ascending ignoring case, and an empty list is cached
            // if the comparator throws.
            NSMutableArray<String> strings = modelsDict().allKeys().mutableClone();
            try {
                theModelKeys = strings.sortedArrayUsingComparator(NSComparator.AscendingCaseInsensitiveStringComparator);
            } catch (Exception e) {
                theModelKeys = new NSMutableArray<String>();
            }
        }
        return theModelKeys;

    }
    private NSMutableDictionary<String, NSArray<String>> modelKeysForClass = new NSMutableDictionary<String, NSArray<String>>();

    /**
     * Results are cached under className exactly as given, while class names are matched ignoring
     * case. So "JAVA.LANG.STRING" and "java.lang.String" create separate cache entries holding the
     * same keys. Models with a null key are skipped.
     */
    public NSArray<String> theModelKeysForClass(String className) {
        NSArray<String> theModelKeysForClass = modelKeysForClass.objectForKey(className);
        if (theModelKeysForClass == null) {
            NSMutableArray<String> strings = new NSMutableArray<String>();
            for (XTMetaDataModel m : this.metaDataModels()) {
                if (m != null) {
                    if (m.theKey() != null) {
                        if (m.theClassName().equalsIgnoreCase(className)) {
                            strings.add(m.theKey());
                        }
                    }
                }
            }
            try {
                theModelKeysForClass = strings.sortedArrayUsingComparator(NSComparator.AscendingCaseInsensitiveStringComparator);
            } catch (Exception e) {
                theModelKeysForClass = new NSMutableArray<String>();
            }
            modelKeysForClass.setObjectForKey(theModelKeysForClass, className);
            return theModelKeysForClass;
        }
        return theModelKeysForClass;
    }
    private NSMutableDictionary<String, XTMetaDataModel> modelsDict;

    public NSDictionary<String, XTMetaDataModel> modelsDict() {
        // Maps each non-null key to its model. When two models share a key, the one later in
        // metaDataModels replaces the earlier one.
        if (modelsDict == null) {
            modelsDict = new NSMutableDictionary<String, XTMetaDataModel>();
            for (XTMetaDataModel m : this.metaDataModels()) {
                if (m != null) {
                    if (m.theKey() != null) {
                        modelsDict.setObjectForKey(m, m.theKey());
                    }
                }
            }
        }
        return modelsDict;
    }

    public XTMetaDataModel theModelForKey(String key) {
        XTMetaDataModel model = this.modelsDict().objectForKey(key);
        return model;
    }

    public XTMetaDataModel createMetaDataModelsRelationship() {
        // Caches are flushed first so later lookups rebuild with the new model. The position is
        // the relationship's count, read after creation, which places the new model after existing
        // ones numbered from 0.
        this.flushModelCaches();
        XTMetaDataModel model = super.createMetaDataModelsRelationship();
        model.setThePosition(metaDataModels().count());
        return model;
    }

    public XTMetaDataPreset duplicate(EOEditingContext ec) {
        // Every attribute except the id is copied into a new preset in ec. Models are duplicated
        // in sortedMetaDataModels order and renumbered from 0, so positions 0, 0 and 5 become 0, 1
        // and 2, with ties broken by key. Titles are duplicated as well.
        this.flushModelCaches();
        XTMetaDataPreset record = new XTMetaDataPreset();
        ec.insertObject(record);
        NSMutableArray<String> keys = this.attributeKeys().mutableClone();
        keys.removeObject(ID_XT_META_DATA_PRESET_KEY);
        for (String key : keys) {
            record.takeValueForKey(this.valueForKey(key), key);
        }

        NSArray<XTMetaDataModel> models = sortedMetaDataModels();
        int c = 0;
        for (XTMetaDataModel m : models) {
            XTMetaDataModel newModel = m.duplicate(ec);
            newModel.setThePosition(c);
            record.addToMetaDataModelsRelationship(newModel);
            c++;
        }

        NSArray<LocalizedTitle> titles = titles();
        for (int i = 0, len = titles.count(); i < len; i++) {
            LocalizedTitle title = titles.objectAtIndex(i);
            LocalizedTitle newTitle = title.duplicate(ec, true);
            record.addToTitlesRelationship(newTitle);
        }
        return record;

    }

    public void awakeFromInsertion(EOEditingContext ec) {
        super.awakeFromInsertion(ec);
        init();
    }

    /**
     * Run after both insertion and fetch; it sets nothing.
     */
    public void init() {
    }

    public LocalizedTitle localizedTitle(String languageCode) {
        return localizedTitle(languageCode, false);
    }

    public boolean hasModels() {
        return this.hasMetaDataModels();
    }

    /**
     * Same lookup as XTMetaDataModel.localizedTitle: the first title with the language code, or,
     * with createIfNotFound true, a new title inserted in this preset's editing context. A null
     * code returns null.
     */
    public LocalizedTitle localizedTitle(String languageCode, Boolean createIfNotFound) {
        LocalizedTitle ret = null;
        if (languageCode != null) {
            EOQualifier q = EOQualifier.qualifierWithQualifierFormat(LocalizedTitle.FLAG_LANGUAGE_CODE_KEY + " = %@",
                    new NSArray<String>(languageCode));
            NSArray<LocalizedTitle> values = this.titles(q);
            if (values != null && !values.isEmpty()) {
                ret = values.objectAtIndex(0);
            }
            if (ret == null && createIfNotFound) {
                ret = new LocalizedTitle();
                this.editingContext().insertObject(ret);
                this.addToTitlesRelationship(ret);
                ret.setFlagLanguageCode(languageCode);
                log.debug("creating title for language: " + languageCode);
            }
        }
        return ret;
    }

    /**
     * ordering the preset models
     */
    public NSArray<XTMetaDataModel> sortedMetaDataModels() {
        // Orders by position, then by key where positions are equal, both ascending, with no
        // qualifier applied.
        EOSortOrdering sort = EOSortOrdering.sortOrderingWithKey(
                XTMetaDataModel.THE_POSITION_KEY,
                EOSortOrdering.CompareAscending);
        EOSortOrdering sort2 = EOSortOrdering.sortOrderingWithKey(
                XTMetaDataModel.THE_KEY_KEY,
                EOSortOrdering.CompareAscending);
        NSArray<XTMetaDataModel> models = metaDataModels(
                null, new NSArray<EOSortOrdering>(
                new EOSortOrdering[]{sort, sort2}), false);
        return models;
    }

    /**
     * ordering the preset models
     */
    @Deprecated
    public NSArray<XTMetaDataModel> sortedMetaDataPresets() {
        // Same ordering as sortedMetaDataModels.
        EOSortOrdering sort = EOSortOrdering.sortOrderingWithKey(
                XTMetaDataModel.THE_POSITION_KEY,
                EOSortOrdering.CompareAscending);
        EOSortOrdering sort2 = EOSortOrdering.sortOrderingWithKey(
                XTMetaDataModel.THE_KEY_KEY,
                EOSortOrdering.CompareAscending);
        NSArray<XTMetaDataModel> models = metaDataModels(
                null, new NSArray<EOSortOrdering>(
                new EOSortOrdering[]{sort, sort2}), false);
        return models;
    }
}
