/*
 * Describes one kind of metadata: its key, the Java class its values take, the input method used
 * to edit it, and possible values stored as one text. That text is parsed lazily into the parsed
 * value list, a short preview and the hasTheValues flag, each cached in a field that
 * setThePossibleValues clears, so changes to the text must go through that setter to keep them in
 * step. Metadata records created from a model receive its key as their secret key, plus its
 * default value, and setTheKey pushes later key changes to them. Static helpers map input methods
 * to allowed classes and fetch models by key, and init fills null flags with defaults on insertion
 * and on fetch.
 */
package it.belmedor.xtro;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;

import it.belmedor.json.XJSONObject;
import it.belmedor.xtro.appserver.XTApplication;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the model of a metadata.
 * Defines an allowed key, and a possible value(s) for this key
 *
 */
public class XTMetaDataModel extends _XTMetaDataModel {

    private static Logger log = Logger.getLogger(XTMetaDataModel.class);
    /**
     * constant value for the element select
     */
    public static String INPUT_METHOD_SELECT = "input-method.select";
    /**
     * constant value for the element input radio button
     */
    public static String INPUT_METHOD_RADIO_BUTTON = "input-method.radio";
    /**
     * constant value for the element input checkbox
     */
    public static String INPUT_METHOD_CHECKBOX = "input-method.checkbox";
    /**
     * constant value for the element input text
     */
    public static String INPUT_METHOD_TEXT = "input-method.text";
    /**
     * constant value for the element input with files
     */
    public static String INPUT_METHOD_FILE = "input-method.file";
    /**
     * constant value for the element input with date picker
     */
    public static String INPUT_METHOD_DATE = "input-method.date";
    /**
     * associated class for a select element
     */
    public static String[] CLASSES_INPUT_METHOD_SELECT = new String[]{
            String.class.getName(), BigDecimal.class.getName()};
    /**
     * associated class for a radio button element
     */
    public static String[] CLASSES_INPUT_METHOD_RADIO_BUTTON = new String[]{
            String.class.getName(), BigDecimal.class.getName()};
    /**
     * associated class for a checkbox element
     */
    public static String[] CLASSES_INPUT_METHOD_CHECKBOX = new String[]{
            Boolean.class.getName()};
    /**
     * associated class for a text element
     */
    public static String[] CLASSES_INPUT_METHOD_TEXT = new String[]{
            String.class.getName(), BigDecimal.class.getName()};
    /**
     * associated class for a file element
     */
    public static String[] CLASSES_INPUT_METHOD_FILE = new String[]{
            File.class.getName()};
    /**
     * associated class for a date picker element
     */
    public static String[] CLASSES_INPUT_METHOD_DATE = new String[]{
            NSTimestamp.class.getName()};
    /**
     * array containing all supported input method
     */
    public static String[] INPUT_METHOD = new String[]{
            INPUT_METHOD_TEXT, INPUT_METHOD_DATE, INPUT_METHOD_SELECT, INPUT_METHOD_RADIO_BUTTON, INPUT_METHOD_CHECKBOX, INPUT_METHOD_FILE};
    /**
     * indicates if the model has values
     */
    public Boolean hasTheValues;

    /**
     * returns the localized title for a particular language code
     */
    public LocalizedTitle localizedTitle(String languageCode) {
        // Read-only lookup: passing false means a missing title yields null instead of a new title
        // being inserted.
        return localizedTitle(languageCode, false);
    }

    /**
     * returns the key of the model
     */
    public String toString() {
        return theKey();
    }

    /**
     * Adds one metadata record for this model to each container whose preset id equals this
     * model's preset id. It needs metaDataPreset() to be set, and it does nothing when that
     * preset's id is null.
     */
    public void addToContainers() {
        if (metaDataPreset().idXTMetaDataPreset() != null) {
            // The work runs in a separate editing context, on a local instance of this model. The
            // finally block disposes that context even when the fetch or a save throws.
            EOEditingContext ec = ERXEC.newEditingContext();
            try {
                XTMetaDataModel newModel = localInstanceIn(ec);

                // The two %@ placeholders are filled in order from the array: first the
                // container's preset id key, then this preset's id.
                String format = "%@ = %@";
                EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(format, new NSArray(new Object[]{XTContainer.ID_XT_META_DATA_PRESET_KEY, metaDataPreset().idXTMetaDataPreset()}));

                // Passing null sort orderings leaves the containers in fetch order, and an empty
                // result adds nothing.
                NSArray<XTContainer> containers = XTContainer.fetchXTContainers(ec, qualifier, null);
                for (XTContainer container : containers) {
                    // The overridden createTheMetaDatasRelationship sets the secret key and
                    // default value, then the container is attached. The context is saved once per
                    // container, so if a later save throws, records saved for earlier containers
                    // are already committed.
                    XTMetaData md = newModel.createTheMetaDatasRelationship();
                    md.setContainerRelationship(container);
                    ec.saveChanges();
                }
            } finally {
                ec.dispose();
                ec = null;
            }
        }

    }
    
    /**
     * creates a metadata carrying the key and the default value of this model
     */
    public XTMetaData createTheMetaDatasRelationship() {
        // The key always goes into the secret key. The default value is copied only when it is
        // non-null; otherwise the record's value is left as the superclass created it.
        XTMetaData md = super.createTheMetaDatasRelationship();
        md.setTheSecretKey(theKey());
        if (this.theDefaultValue() != null)
            md.setTheValue(this.theDefaultValue());
        return md;
    }

    /**
     * returns whether this metadata model contains values
     */
    public boolean hasTheValues() {
        // Computed once from theValues() and cached until setTheValues or setThePossibleValues
        // resets it. Null or empty parsed values give false.
        if (this.hasTheValues == null) {
            this.hasTheValues = (theValues() != null && theValues().count() > 0) ? true : false;
        }
        return this.hasTheValues;
    }
    private String thePossibleValuesShortcut;

   
    /**
     * sets the possible value as array
     */
    public void setTheValues(NSArray<Object> values) {
        // Clearing the flag makes hasTheValues recompute from the new array. The stored text is
        // untouched, and the next setThePossibleValues discards this array.
        this.hasTheValues = null;
        this.theValues = values;
    }

    /**
     * returns the possible values
     */
    public XJSONObject theLocalizedValues() {
        // The stored text is first read as JSON. If it is null, or building an XJSONObject from it
        // throws JSONException, the result is a new object that maps each application language
        // code to an empty array.
        String mat = thePossibleValues();

        if (mat != null) {
            try {
                XJSONObject obj = new XJSONObject(mat);
                return obj;
            } catch (JSONException ex) {
            }
        }
        NSMutableDictionary<String, NSMutableArray<String>> mutDict = new NSMutableDictionary<String, NSMutableArray<String>>();
        for (String lang : XTApplication.LanguageCodes()) {
            mutDict.setObjectForKey(new NSMutableArray<String>(), lang);
        }

        return new XJSONObject(mutDict);
    }

    /**
     * Stores the JSON text of values through setThePossibleValues, which also clears the parsed
     * caches. Null clears the text. theLocalizedValues reads the same text back.
     */
    public void setTheLocalizedValues(JSONObject values) {
        if (values != null) {
            this.setThePossibleValues(values.toString());
        } else {
            this.setThePossibleValues(null);
        }
    }

    /**
     * Builds and caches a preview of at most 50 characters. For example, an 80-character text
     * becomes its first 50 characters plus "..." (53 in all), while a text of 50 or fewer
     * characters is kept whole. Returns null when there is no text.
     */
    public String thePossibleValuesShortcut() {
        if (this.thePossibleValuesShortcut == null && thePossibleValues() != null) {
            int maxLen = 50;
            int len = thePossibleValues().length();
            if (len > maxLen) {
                this.thePossibleValuesShortcut = thePossibleValues().substring(0, maxLen) + "...";
            } else {
                this.thePossibleValuesShortcut = thePossibleValues();
            }
        }
        return this.thePossibleValuesShortcut;
    }

    /**
     * overrides default methods for setting the key of the metadata
     */
    public void setTheKey(String value) {
        // Keeps every existing record's secret key equal to this model's key, matching what
        // createTheMetaDatasRelationship sets on new records.
        super.setTheKey(value);
        NSArray<XTMetaData> metaDatas = theMetaDatas();
        for (XTMetaData xtMetaData : metaDatas) {
            xtMetaData.setTheSecretKey(value);
        }
    }

    /**
     * duplicates the model
     */
    public XTMetaDataModel duplicate(EOEditingContext ec) {
        // The copy is inserted into ec, which may differ from this model's context. Attribute
        // values are then copied by key and titles are duplicated; metadata records are not
        // carried over.
        XTMetaDataModel record = new XTMetaDataModel();
        ec.insertObject(record);
        // Both id keys are dropped so the copy receives neither this model's id nor its preset
        // link. The caller attaches it to a preset, as XTMetaDataPreset.duplicate does.
        NSMutableArray<String> keys = this.attributeKeys().mutableClone();
        keys.removeObject(ID_XT_META_DATA_MODEL_KEY);
        keys.removeObject(ID_XT_META_DATA_PRESET_KEY);

        for (String key : keys) {
            log.debug("key: " + key);
            record.takeValueForKey(this.valueForKey(key), key);
        }
        NSArray<LocalizedTitle> titles = titles();
        log.debug("titles: " + titles.count());
        for (int i = 0, len = titles.count(); i < len; i++) {
            LocalizedTitle title = titles.objectAtIndex(i);
            // Each title is duplicated into ec and linked to the copy, not shared with the
            // original.
            LocalizedTitle newTitle = title.duplicate(ec, true);
            record.addToTitlesRelationship(newTitle);
        }

        log.debug("XTMetaDataModel duplicated");
        return record;
    }

    /**
     * returns the the associated class for an input method
     */
    public static NSArray<String> ClassesForInputMethod(String im) {
        // Matching ignores case, so "INPUT-METHOD.SELECT" maps like "input-method.select". A null
        // or unknown method returns null. Select, radio and text all allow String and BigDecimal.
        if (im != null) {
            if (im.equalsIgnoreCase(INPUT_METHOD_SELECT)) {
                return new NSArray<String>(CLASSES_INPUT_METHOD_SELECT);
            } else if (im.equalsIgnoreCase(INPUT_METHOD_RADIO_BUTTON)) {
                return new NSArray<String>(CLASSES_INPUT_METHOD_RADIO_BUTTON);
            } else if (im.equalsIgnoreCase(INPUT_METHOD_CHECKBOX)) {
                return new NSArray<String>(CLASSES_INPUT_METHOD_CHECKBOX);
            } else if (im.equalsIgnoreCase(INPUT_METHOD_TEXT)) {
                return new NSArray<String>(CLASSES_INPUT_METHOD_TEXT);
            } else if (im.equalsIgnoreCase(INPUT_METHOD_FILE)) {
                return new NSArray<String>(CLASSES_INPUT_METHOD_FILE);
            } else if (im.equalsIgnoreCase(INPUT_METHOD_DATE)) {
                return new NSArray<String>(CLASSES_INPUT_METHOD_DATE);
            }

        }
        return null;
    }

    /**
     * returns the first metadata model with the given key
     */
    public static XTMetaDataModel fetchRequiredXTMetaDataModel(EOEditingContext ec, String theKey) {
        // Returns null when either argument is null or nothing matches. No sort ordering is given,
        // so when several models share the key, the one returned is whichever the fetch lists
        // first.
        if (theKey != null && ec != null) {
            NSMutableDictionary<String, Object> params = new NSMutableDictionary<String, Object>();
            params.setObjectForKey(theKey, THE_KEY_KEY);
            NSArray<XTMetaDataModel> result = fetchXTMetaDataModels(ec, EOQualifier.qualifierToMatchAllValues(params), null);
            if (result != null && result.count() > 0) {
                return result.objectAtIndex(0);
            }

        }
        return null;
    }

    /**
     * returns a list of metadata models
     */
    public static NSArray<XTMetaDataModel> fetchRequiredXTMetaDataModels(EOEditingContext ec, String theKey) {
        if (theKey != null && ec != null) {
            NSMutableDictionary<String, Object> params = new NSMutableDictionary<String, Object>();
            params.setObjectForKey(theKey, THE_KEY_KEY);
            // Returns the fetched array as it is, possibly empty; null comes back only for a null
            // key or context.
            NSArray<XTMetaDataModel> result = fetchXTMetaDataModels(ec, EOQualifier.qualifierToMatchAllValues(params), null);
            return result;
        }
        return null;
    }

    public void awakeFromInsertion(EOEditingContext ec) {
        super.awakeFromInsertion(ec);
        init();
    }

    public void awakeFromFetch(EOEditingContext ec) {
        super.awakeFromFetch(ec);
        init();
    }

    /**
     * Fills only fields that are null, leaving stored values alone. The defaults are: not
     * localizable, single-valued, searchable, published, shown in list view, position 0, text
     * input and java.lang.String.
     */
    public void init() {
        if (this.flagLocalizable() == null) {
            this.setFlagLocalizable(false);
        }
        if (this.flagMultipleValues() == null) {
            this.setFlagMultipleValues(false);
        }
        if (this.flagSearchable() == null) {
            this.setFlagSearchable(true);
        }
        if (this.flagPublished() == null) {
            this.setFlagPublished(true);
        }
        if (this.flagListView() == null) {
            this.setFlagListView(true);
        }
        if (this.thePosition() == null) {
            this.setThePosition(0);
        }
        if (this.theInputMethod() == null) {
            this.setTheInputMethod(INPUT_METHOD_TEXT);
        }
        if (this.theClassName() == null) {
            this.setTheClassName(String.class.getName());
        }
    }

    /**
     * returns the localized title for a particular language code
     */
    public LocalizedTitle localizedTitle(String languageCode, Boolean createIfNotFound) {
        // Returns the first title whose language code equals languageCode, or null for a null
        // code. When createIfNotFound is true, a missing title is created in this model's editing
        // context, so the model must already be inserted in one.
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
     * Picks which XTMetaData attribute holds values for this model's class. BigDecimal, Boolean
     * and NSTimestamp each have their own attribute; any other class name, including String, File,
     * the array classes and null, uses the plain value key. At most one of the three checks can
     * match, since each compares the same class name with a different name.
     */
    public String theMetaDataValueKey() {
        String tString = XTMetaData.THE_VALUE_KEY;
        if (this.isBigDecimal()) {
            tString = XTMetaData.THE_VALUE_BIG_DECIMAL_KEY;
        }
        if (this.isBoolean()) {
            tString = XTMetaData.THE_VALUE_BOOLEAN_KEY;
        }
        if (this.isDate()) {
            tString = XTMetaData.THE_VALUE_DATETIME_KEY;
        }
        return tString;
    }

    /**
     * Same mapping as theMetaDataValueKey, but written as backtick-quoted table and column names
     * for SQL text, so the two must change together.
     */
    public String theMetaDataValueSQLKey() {
        String tString = "`XTMetaData`.`theValue`";
        if (this.isBigDecimal()) {
            tString = "`XTMetaData`.`theValueBigDecimal`";
        }
        if (this.isBoolean()) {
            tString = "`XTMetaData`.`theValueBoolean`";
        }
        if (this.isDate()) {
            tString = "`XTMetaData`.`theValueDatetime`";
        }
        return tString;
    }
    private NSArray<Object> theValues;

    public NSArray<Object> theValues() {
        // Parses only when nothing is cached and text exists. With null text, whatever is cached
        // is returned, which may be null.
        if (this.theValues == null && this.thePossibleValues() != null) {
            String value = this.thePossibleValues();
            // Only the whole text is trimmed. Carriage returns, newlines, semicolons and tabs
            // become commas, then the text is split on commas. For example, "a;b\nc" gives a, b
            // and c, while "a\r\nb" becomes "a,,b" and gives a, an empty string and b. Items keep
            // their own spaces, and split drops trailing empty items.
            value = value.trim();
            value = value.replaceAll("\\r", ",");
            value = value.replaceAll("\\n", ",");
            value = value.replaceAll("\\;", ",");
            value = value.replaceAll("\\t", ",");

            String[] vs = value.split("\\,");
            NSMutableArray<Object> theValuesMutable = new NSMutableArray<Object>();
            for (int i = 0; i < vs.length; i++) {
                String currentValue = vs[i];
                // Each item is converted by parseValue according to the class name.
                Object p = parseValue(currentValue);
                theValuesMutable.add(p);
            }
            this.theValues = theValuesMutable;
        }

        return theValues;
    }

    /**
     * parse a value for the correct class
     */
    public Object parseValue(String v) {
        if (this.isBigDecimal()) {
            //replace the points with empty and the commas with points
            v = v.replace(".", "");
            v = v.replace(",", ".");
            try {
                Double d = Double.parseDouble(v);
                return d;
            } catch (Exception ex) {
            }
        }
        // Only "true" or "false", in any letter case, become a Boolean; other text is returned as
        // it is.
        if (this.isBoolean() && (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false"))) {
            return Boolean.parseBoolean(v);
        }
        if (this.isDate()) {
            // Dates are read as day-month-year separated by hyphens and yield a java.util.Date;
            // text the formatter rejects is returned unchanged. A new formatter is built on each
            // call, so no SimpleDateFormat instance is shared between calls.
            SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd-MM-yyyy");
            try {
                return sdf.parse(v);
            } catch (Exception ex) {
            }
        }
        return v;
    }

    public void setThePossibleValues(String value) {
        // All three caches derived from the text are cleared before the new text is stored, so
        // they are rebuilt from it on next use.
        this.theValues = null;
        this.hasTheValues = null;
        this.thePossibleValuesShortcut = null;
        super.setThePossibleValues(value);
    }

    /**
     * returns whether the class name is String
     */
    public boolean isString() {
        // This and the other is methods compare case-insensitively with fully qualified names such
        // as java.lang.String; a null class name gives false.
        if (this.theClassName() != null) {
            if (this.theClassName().equalsIgnoreCase(String.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * returns whether the class name is BigDecimal
     */
    public boolean isBigDecimal() {
        if (this.theClassName() != null) {
            if (this.theClassName().equalsIgnoreCase(BigDecimal.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * returns whether the class name is Boolean
     */
    public boolean isBoolean() {
        if (this.theClassName() != null) {
            if (this.theClassName().equalsIgnoreCase(Boolean.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * returns whether the class name is NSTimestamp
     */
    public boolean isDate() {
        if (this.theClassName() != null) {
            if (this.theClassName().equalsIgnoreCase(NSTimestamp.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * returns whether the class name is NSArray or NSMutableArray
     */
    public boolean isArray() {
        if (this.theClassName() != null) {
            // Either array class name counts as an array.
            if (this.theClassName().equalsIgnoreCase(NSMutableArray.class.getName()) || this.theClassName().equalsIgnoreCase(NSArray.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * returns whether the class name is File
     */
    public boolean isFile() {
        if (this.theClassName() != null) {
            if (this.theClassName().equalsIgnoreCase(File.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * returns if this kind of model allow possible values
     */
    public boolean allowPossibleValues() {
        // True only for select or radio input with a class other than NSTimestamp and Boolean. For
        // example, select with java.math.BigDecimal gives true, radio with java.lang.Boolean gives
        // false, and text input gives false whatever the class.
        if (!isDate() && !isBoolean() && (inputIsRadioButton() || inputIsSelect())) {
            return true;
        }
        return false;
    }

    /**
     * returns whether the input method is select
     */
    public boolean inputIsSelect() {
        if (this.theInputMethod() != null) {
            if (this.theInputMethod().equalsIgnoreCase(INPUT_METHOD_SELECT)) {
                return true;
            }
        }
        return false;
    }

    /**
     * returns whether the input method is radio button
     */
    public boolean inputIsRadioButton() {
        if (this.theInputMethod() != null) {
            if (this.theInputMethod().equalsIgnoreCase(INPUT_METHOD_RADIO_BUTTON)) {
                return true;
            }
        }
        return false;
    }

    /**
     * returns whether the input method is checkbox
     */
    public boolean inputIsCheckbox() {
        if (this.theInputMethod() != null) {
            if (this.theInputMethod().equalsIgnoreCase(INPUT_METHOD_CHECKBOX)) {
                return true;
            }
        }
        return false;
    }

    /**
     * returns whether the input method is text or not set
     */
    public boolean inputIsText() {
        // A null input method counts as text here, and inputIsDate and inputIsFile treat null the
        // same way, so all three are true at once while the input method is unset.
        if (this.theInputMethod() == null || this.theInputMethod().equalsIgnoreCase(INPUT_METHOD_TEXT)) {
            return true;
        }
        return false;
    }

    /**
     * returns whether the input method is date or not set
     */
    public boolean inputIsDate() {
        if (this.theInputMethod() == null || this.theInputMethod().equalsIgnoreCase(INPUT_METHOD_DATE)) {
            return true;
        }
        return false;
    }

    /**
     * returns whether the input method is file or not set
     */
    public boolean inputIsFile() {
        if (this.theInputMethod() == null || this.theInputMethod().equalsIgnoreCase(INPUT_METHOD_FILE)) {
            return true;
        }
        return false;
    }
}
