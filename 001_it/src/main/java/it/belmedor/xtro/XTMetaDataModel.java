/*
 * Defines a metadata field definition that belongs to a preset, saying what its key is, which Java
 * class its values have and which input widget edits them. Free-text possible values are stored as
 * one string and turned into a parsed list, a short preview and a per-language JSON object; three
 * derived fields cache those results and setThePossibleValues clears all three. Creating metadata
 * for containers copies the key and default value into each new XTMetaData, and renaming the key
 * rewrites the secret key on every existing XTMetaData of the model. Default flags, position,
 * input method and class are filled by init on both insertion and fetch.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;

import it.belmedor.xtro.appserver.tools.AppSupport;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class XTMetaDataModel extends _XTMetaDataModel {
	
	private static Logger log = Logger.getLogger(XTMetaDataModel.class);
	
	public static String INPUT_METHOD_SELECT = "input-method.select";
	public static String INPUT_METHOD_RADIO_BUTTON = "input-method.radio";
	public static String INPUT_METHOD_CHECKBOX = "input-method.checkbox";
	public static String INPUT_METHOD_TEXT = "input-method.text";
    /**
     * constant value for the element input with files
     */
    public static String INPUT_METHOD_FILE = "input-method.file";
	public static String INPUT_METHOD_DATE = "input-method.date";
	
	/**
	 * Class names allowed for each input method; ClassesForInputMethod returns them wrapped in an
	 * NSArray.
	 */
	public static String[] CLASSES_INPUT_METHOD_SELECT = new String[] {String.class.getName(), java.math.BigDecimal.class.getName()};
	public static String[] CLASSES_INPUT_METHOD_RADIO_BUTTON = new String[] {String.class.getName(), java.math.BigDecimal.class.getName()};
	public static String[] CLASSES_INPUT_METHOD_CHECKBOX = new String[] {Boolean.class.getName()};
	public static String[] CLASSES_INPUT_METHOD_TEXT = new String[] {String.class.getName(), java.math.BigDecimal.class.getName(), XTContainer.class.getName()};
	public static String[] CLASSES_INPUT_METHOD_DATE = new String[] {NSTimestamp.class.getName()};
	
	/**
	 * Lists five input methods; INPUT_METHOD_FILE is not among them.
	 */
	public static String[] INPUT_METHOD = new String[] {INPUT_METHOD_TEXT, INPUT_METHOD_DATE, INPUT_METHOD_SELECT, INPUT_METHOD_RADIO_BUTTON, INPUT_METHOD_CHECKBOX};

	  /**
	   * Null means not yet computed; hasTheValues() fills it and setTheValues/setThePossibleValues
	   * set it back to null.
	   */
	  public Boolean hasTheValues;
    
    public LocalizedTitle localizedTitle(String languageCode)
    {
      return localizedTitle(languageCode, false);
    }
	
	/**
	 * Creates a new metaData model at the same time to set its preset.
	 * @param preset
	 */
	public static XTMetaDataModel createXTMetaDataModel(XTMetaDataPreset preset, String theKey) {
		// The model is inserted into the preset's editing context, so the preset relationship
		// never crosses contexts.
		XTMetaDataModel eo = (XTMetaDataModel) EOUtilities.createAndInsertInstance(preset.editingContext(), "XTMetaDataModel");
    eo.setMetaDataPreset(preset);
		eo.setTheKey(theKey);
		log.info("created metadata model " + eo.theKey()+  " in editing context "+ preset.editingContext()+" for preset "+ preset.theKey());
		return eo;
	}
	
	/**
	 * Fetches every model in a throwaway editing context and keeps only the non-null keys,
	 * duplicates included and in fetch order; the context is disposed before returning, which is
	 * fine because only the key strings leave it.
	 */
	public static NSArray<String> allMetadataKeys() {
    EOEditingContext ec = ERXEC.newEditingContext();
    NSMutableArray<String> metaDataKeys = new NSMutableArray<String>();
    NSArray<XTMetaDataModel> keys = XTMetaDataModel.fetchAllXTMetaDataModels(ec);
    for(XTMetaDataModel metaDataModel:keys) {
      if (metaDataModel.theKey() != null) {
        metaDataKeys.addObject(metaDataModel.theKey());
      }
    }
    ec.dispose();
    return metaDataKeys;
	}
	
	@Override
	public String toString() {
	  // Renders as a JSON object such as {"theKey":"color","primaryKey":...} rather than the
	  // default EO description.
	  org.json.JSONObject o = new org.json.JSONObject();
	  try {
      o.put("theKey", theKey());
      o.put("primaryKey",primaryKey());
    } catch (JSONException e) {
      e.printStackTrace();
    }
	  return o.toString();
	}
	
	public void addToContainers() {
    // Does nothing when the preset has no id yet, because the container query below matches
    // containers on that id.
    if (this.metaDataPreset().idXTMetaDataPreset() != null) {
      // create a clean editing context and models
      EOEditingContext ec = ERXEC.newEditingContext();
      // Works on a copy of this model in a fresh context so that saving there commits only the new
      // metadata rows and not other pending edits in this model's context.
      XTMetaDataModel newModel = this.localInstanceIn(ec);

      // get the existing containers for this preset

      String format = "%@ = %@";
      EOQualifier qualifier =
          EOQualifier.qualifierWithQualifierFormat(format, new NSArray(new Object[] {
              XTContainer.ID_XT_META_DATA_PRESET_KEY, this.metaDataPreset().idXTMetaDataPreset()
          }));
      NSArray<XTContainer> containers = XTContainer.fetchXTContainers(ec, qualifier, null);
      for (XTContainer container : containers) {
        // Each container matching the preset gets exactly one new XTMetaData tied to the model
        // copy, saved one container at a time, so an exception part way leaves the earlier
        // containers already saved.
        XTMetaData metadata = newModel.createTheMetaDatasRelationship();
        metadata.setContainerRelationship(container);
        ec.saveChanges();
      }
      ec.dispose();
      ec = null;
    }
	}
	
	public XTMetaData createTheMetaDatasRelationship() {
		// The metadata is inserted into this model's own editing context; the caller must save
		// that context for it to persist.
		XTMetaData metadata = XTMetaData.createXTMetaData(editingContext());
		metadata.setModelRelationship(this);
		// The secret key mirrors the model key; setTheKey keeps the two in step later.
		metadata.setTheSecretKey(this.theKey());
		// A null default leaves theValue as XTMetaData initialises it.
		if (theDefaultValue() != null) {
			metadata.setTheValue(theDefaultValue());
		}
		return metadata;
	}
	
	public boolean hasTheValues() {
    // Cached in a public field. setTheValues and setThePossibleValues reset it.
    if (hasTheValues == null) {
      hasTheValues = this.theValues() != null && this.theValues().count() > 0;
    }
	  return hasTheValues;
	}
	
	/**
	 * Use this method instead of default setter;
	 * @param theValues
	 */
	public void setTheValues(NSArray<Object> theValues) {
	  hasTheValues = null; 
	  this.theValues = theValues;
	}
	
	/**
	 * Parses thePossibleValues as JSON; if it is null or does not parse, returns an object mapping
	 * each application language code to an empty array, e.g. {"it":[],"en":[]}.
	 */
	public it.belmedor.xtro.json.XTJSONObject theLocalizedValues() {
	  
	  String s = thePossibleValues();
	  
	  if (s != null) {
  	  try {
        it.belmedor.xtro.json.XTJSONObject obj = new it.belmedor.xtro.json.XTJSONObject(s);
        return obj;
      } catch (JSONException e) {
        e.printStackTrace();
      }
	  }
	  Map<String, Object> dict = new HashMap<String, Object>();
	  for(String lang : AppSupport.LanguageCodes()) {
	    dict.put(lang, new NSMutableArray<String>());
	  }
	  return new it.belmedor.xtro.json.XTJSONObject(dict);
	}
	
	public void setTheLocalizedValues(JSONObject obj) {
	  if (obj != null) {
	    // Goes through the overridden setter, so the parsed-values, hasTheValues and shortcut
	    // caches are all cleared.
	    setThePossibleValues(obj.toString());
	  }
	  else {
	    setThePossibleValues(null);
	  }
	}
	
	/**
	 * Null until first requested; cleared whenever thePossibleValues is set.
	 */
	private String thePossibleValuesShortcut;
	
	public String thePossibleValuesShortcut() {
	  if (thePossibleValuesShortcut == null) {
	    if (thePossibleValues() != null) {
	      int l = thePossibleValues().length();
	      // Keeps at most 50 characters: a 60-character string becomes its first 50 plus "...", 53
	      // in all. When thePossibleValues is null the field stays null and is recomputed on the
	      // next call.
	      if (l > 50) {
	        thePossibleValuesShortcut = thePossibleValues().substring(0,50) + "...";
	      }
	      else {
	        thePossibleValuesShortcut = thePossibleValues();
	      }
	    }
	  }
	  return thePossibleValuesShortcut;
	}
	   
	@Override
	public void setTheKey(String value) {
		super.setTheKey(value);
		// A new object has no stored metadata yet, so only models that already exist push the
		// renamed key into each XTMetaData's secret key.
		if (!this.isNewObject()) {
			EOQualifier qualifier = XTMetaData.MODEL.is(this); 
			NSArray<XTMetaData> metaDatas = XTMetaData.fetchXTMetaDatas(this.editingContext(),qualifier,null);
			for(XTMetaData xtMetaData:metaDatas) {
				xtMetaData.setTheSecretKey(value);
			}
		}
		
	}
	
	public XTMetaDataModel duplicate(EOEditingContext ec) {
    // Copies the model into the given context; the id and preset id keys are skipped so the copy
    // gets its own id and no preset until the caller attaches one.
    XTMetaDataModel record = (XTMetaDataModel) EOUtilities.createAndInsertInstance(ec, "XTMetaDataModel");
    record.setTheKey(theKey());
    NSMutableArray<String> keys = attributeKeys().mutableClone();
    keys.removeObject(ID_XT_META_DATA_MODEL_KEY);
    keys.removeObject(ID_XT_META_DATA_PRESET_KEY);
    for (String key:keys) {
      log.debug("key: "+key);
      record.takeValueForKey(valueForKey(key), key);
    }

    /* copio i titoli */
    NSArray<LocalizedTitle>  titles = this.titles();
    log.debug("titles: "+titles.count());
    for (int i =0; i< titles.count(); i++) {
      LocalizedTitle title = titles.objectAtIndex(i);
      LocalizedTitle newTitle = title.duplicate(ec,true);
      record.addToTitlesRelationship(newTitle);
    }
    log.debug("XTMetaDataModel duplicated");
    return record;
  }
	
	/**
	 * Matching is case-insensitive; an unknown method, INPUT_METHOD_FILE or null gives null, while
	 * "INPUT-METHOD.DATE" gives [NSTimestamp class name].
	 */
	public static NSArray<String> ClassesForInputMethod(String method) {
    
    if (method != null) {
      if (method.equalsIgnoreCase(XTMetaDataModel.INPUT_METHOD_SELECT)) return new NSArray<String>(XTMetaDataModel.CLASSES_INPUT_METHOD_SELECT);
      if (method.equalsIgnoreCase(XTMetaDataModel.INPUT_METHOD_RADIO_BUTTON)) return new NSArray<String>(XTMetaDataModel.CLASSES_INPUT_METHOD_RADIO_BUTTON);
      if (method.equalsIgnoreCase(XTMetaDataModel.INPUT_METHOD_CHECKBOX)) return new NSArray<String>(XTMetaDataModel.CLASSES_INPUT_METHOD_CHECKBOX);
      if (method.equalsIgnoreCase(XTMetaDataModel.INPUT_METHOD_TEXT)) return new NSArray<String>(XTMetaDataModel.CLASSES_INPUT_METHOD_TEXT);
      if (method.equalsIgnoreCase(XTMetaDataModel.INPUT_METHOD_DATE)) return new NSArray<String>(XTMetaDataModel.CLASSES_INPUT_METHOD_DATE);
    }
    
    return null;
  }
	
  public static XTMetaDataModel fetchRequiredXTMetaDataModel(EOEditingContext ec, String theKey) {
    if (theKey != null && ec != null) {
      NSMutableDictionary<String, Object> values = new NSMutableDictionary<String, Object>();
      values.setObjectForKey(theKey, THE_KEY_KEY);
      // No sort ordering is given, so when several models share the key the one returned is simply
      // the first the fetch yields; null ec, null key or no match give null.
      NSArray<XTMetaDataModel> models = XTMetaDataModel.fetchXTMetaDataModels(ec, EOQualifier.qualifierToMatchAllValues(values), null);
      if (models != null && models.count() > 0) {
        return models.objectAtIndex(0);
      }
    }
    return null;
  }
  
  /**
   * Returns every model with the given key, which may be empty; null ec or null key give null.
   */
  public static NSArray<XTMetaDataModel> fetchRequiredXTMetaDataModels(EOEditingContext ec, String theKey) {
    if (theKey != null && ec != null) {
      NSMutableDictionary<String, Object> values = new NSMutableDictionary<String, Object>();
      values.setObjectForKey(theKey, THE_KEY_KEY);
      return XTMetaDataModel.fetchXTMetaDataModels(ec, EOQualifier.qualifierToMatchAllValues(values), null);
    }
    return null;
  }
	
	@Override
	public void awakeFromInsertion(EOEditingContext ec)
  {
	  super.awakeFromInsertion(ec);
	  init();
	}

  @Override
  public void awakeFromFetch(EOEditingContext ec) {
    super.awakeFromFetch(ec);
    init();
  }

  /**
   * Only null attributes are set, so values already stored survive; running it after fetch as well
   * as after insertion means rows with null columns still behave as text, String, position 0,
   * searchable, published and listed.
   */
  public void init() {
    if (this.flagLocalizable() == null) this.setFlagLocalizable(false);
    if (this.flagTextarea() == null) this.setFlagTextarea(false);
    if (this.flagMultipleValues() == null) this.setFlagMultipleValues(false);
    if (this.flagSearchable() == null) this.setFlagSearchable(true);
    if (this.flagPublished() == null) this.setFlagPublished(true);
    if (this.flagListView() == null) this.setFlagListView(true);
    if (this.thePosition() == null) this.setThePosition(0);
    if (this.theInputMethod() == null) this.setTheInputMethod(INPUT_METHOD_TEXT);
    if (this.theClassName() == null) this.setTheClassName(String.class.getName());
  }
	
	/**
   * Returns a localized title (see LocalizedTitle entity).
   * @param languageCode
   * @param createIfNotFound
   * @return
   */
  public LocalizedTitle localizedTitle(String languageCode, Boolean createIfNotFound) {
    LocalizedTitle title = null;
    if (languageCode != null) {
      // Looks up the first title whose language code equals the given one; when none exists and
      // creation is asked for, a new title is inserted in this model's context and linked before
      // its code is set. A null language code always gives null.
      EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(LocalizedTitle.FLAG_LANGUAGE_CODE_KEY + " = %@", new NSArray<String>(languageCode));
      NSArray<LocalizedTitle> titles = this.titles(qualifier);
      if (titles != null && !titles.isEmpty()) {
        title = titles.objectAtIndex(0);
      }
      if (title == null && createIfNotFound) {
        title = new LocalizedTitle();
        editingContext().insertObject(title);
        addToTitlesRelationship(title);
        title.setFlagLanguageCode(languageCode);
        log.debug("creating title for language: " + languageCode);
      }
    }

    return title;
  }
  
  public String theMetaDataValueKey() {
    // Picks which XTMetaData value attribute holds this model's values: BigDecimal, Boolean and
    // NSTimestamp get their own columns, anything else (String, File, container or unknown) uses
    // the plain value. At most one test can match since the class name equals only one of them.
    String v = XTMetaData.THE_VALUE_KEY;
    if (this.isBigDecimal()) {
      v = XTMetaData.THE_VALUE_BIG_DECIMAL_KEY;
    }
    if (this.isBoolean()) {
      v = XTMetaData.THE_VALUE_BOOLEAN_KEY;
    }
    if (this.isDate()) {
      v = XTMetaData.THE_VALUE_DATETIME_KEY;
    }
    return v;
  }
  
  public String theMetaDataValueSQLKey() {
    // Same choice as theMetaDataValueKey, but returns the SQL column keys.
    String v = XTMetaData.THE_VALUE_SQL_KEY;
    if (this.isBigDecimal()) {
      v = XTMetaData.THE_VALUE_BIG_DECIMAL_SQL_KEY;
    }
    if (this.isBoolean()) {
      v = XTMetaData.THE_VALUE_BOOLEAN_SQL_KEY;
    }
    if (this.isDate()) {
      v = XTMetaData.THE_VALUE_DATETIME_SQL_KEY;
    }
    return v;
  }
	
	/**
	 * Splits the possible values (separated by commas, semicolons, tabs or new lines)
	 * and returns the corresponding array. Each value is parsed based on the class.
	 * This is useful for getting the possible values for a database column.
	 * @return
	 */
	private NSArray<Object> theValues;
	public NSArray<Object> theValues() {
		if (this.theValues == null && this.thePossibleValues() != null) {
			String values = this.thePossibleValues();
			
			// Carriage returns, new lines, semicolons and tabs all become commas, so "a;b\nc"
			// splits into "a", "b" and "c". Only the whole string is trimmed, so "a, b" yields "a"
			// and " b", and "a,,b" keeps an empty middle entry.
			values = values.trim();
			values = values.replaceAll("\\r",",");
			values = values.replaceAll("\\n",",");
			values = values.replaceAll("\\;",",");
			values = values.replaceAll("\\t",",");
			

			// split with comma
			String[] splitValues = values.split("\\,");

			NSMutableArray<Object> theValuesMutable = new NSMutableArray<Object>();
			int i;
			for(i = 0; i < splitValues.length; i++) {
				String currentValue = splitValues[i];
				Object o = parseValue(currentValue);
				theValuesMutable.add(o);
			}
			// The parsed list is kept until setThePossibleValues or setTheValues replaces or
			// clears it.
			this.theValues = theValuesMutable;
		}
		
		return theValues;
	}
	
	public Object parseValue(String v) {
	  // For BigDecimal models, dots are dropped and a comma becomes the decimal point, so "1.234"
	  // becomes 1234.0 as a Double; inside theValues the commas were already used to split, so
	  // entries reach here without them. A value that does not parse falls through and comes back
	  // as the original string.
	  if (isBigDecimal()) {
      // replace . with  nothing
      v = v.replace(".", "");
      // replace , with .
      v = v.replace(",", ".");
      try {
        return Double.parseDouble(v);  
      }
      catch(Exception e) {
      }
    }
    if (this.isBoolean()) {
      // Only "true" or "false" in any case become a Boolean; anything else stays a string.
      if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false")) 
        return Boolean.parseBoolean(v); 
    }
    if (isDate()) {
      // Dates must read day-month-year with dashes, e.g. "05-03-2020"; the result is a
      // java.util.Date, and an unparsable entry is returned as the string.
      DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
      try {
        return format.parse(v);
      }
      catch(Exception e) {
      }
    }
	  return v;
	}
	
	@Override
	public void setThePossibleValues(String value) {
		// Drop the derived caches before storing the new string, so the next theValues(),
		// hasTheValues() and thePossibleValuesShortcut() rebuild from it.
		this.theValues = null;
		this.hasTheValues = null;
		this.thePossibleValuesShortcut = null;
		super.setThePossibleValues(value);
	}
	
	public boolean isString() {
		return this.theClassName() != null && this.theClassName().equalsIgnoreCase(String.class.getName());
	}
	
	public boolean isBigDecimal() {
		return this.theClassName() != null && this.theClassName().equalsIgnoreCase(java.math.BigDecimal.class.getName());
	}
	
	public boolean isBoolean() {
    return this.theClassName() != null && this.theClassName().equalsIgnoreCase(java.lang.Boolean.class.getName());
  }
	
	public boolean isDate() {
    return this.theClassName() != null && this.theClassName().equalsIgnoreCase(NSTimestamp.class.getName());
  }
	

  public boolean isFile() {
    return this.theClassName() != null && this.theClassName().equalsIgnoreCase(File.class.getName());
  }
  
  public boolean isContainer() {
    return this.theClassName() != null && this.theClassName().equalsIgnoreCase(XTContainer.class.getName());
  }
	
	/**
	 * Possible values apply only to select or radio input, and never to date or boolean classes.
	 */
	public boolean allowPossibleValues() {
	  return !isDate() && !isBoolean() && (inputIsRadioButton() || inputIsSelect());
	}
	
	public boolean inputIsSelect() {
	  return this.theInputMethod() != null && this.theInputMethod().equalsIgnoreCase(INPUT_METHOD_SELECT);
	}
	
	public boolean inputIsRadioButton() {
    return this.theInputMethod() != null && this.theInputMethod().equalsIgnoreCase(INPUT_METHOD_RADIO_BUTTON);
  }
	
	public boolean inputIsCheckbox() {
    return this.theInputMethod() != null && this.theInputMethod().equalsIgnoreCase(INPUT_METHOD_CHECKBOX);
  }
	 
	public boolean inputIsText() {
    // A null input method counts as text here and also as date and file below; after init runs it
    // is never null.
    return this.theInputMethod() == null || this.theInputMethod().equalsIgnoreCase(INPUT_METHOD_TEXT);
  }
	
	public boolean inputIsDate() {
    return this.theInputMethod() == null || this.theInputMethod().equalsIgnoreCase(INPUT_METHOD_DATE);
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
