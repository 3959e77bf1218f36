/*
 * An Enterprise Objects record that holds one metadata value of a container. The value is stored
 * in one of four columns: string, BigDecimal, Boolean or datetime. The linked model's type flags
 * pick the column. Typed getters fill their column lazily by parsing the string column when it is
 * empty. Setters write one column and clear others. The overridden string setter drops the
 * matching per-language entries from XTContainerHelper.metadataCaches. File values map to a disk
 * path and URL built from the record id and the extension of the stored file name. Both are cached
 * per instance until flushCaches.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;
import er.extensions.qualifiers.ERXAndQualifier;

import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.helper.XTContainerHelper;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;

public class XTMetaData extends _XTMetaData {
	private static Logger log = Logger.getLogger(XTMetaData.class);	
    /**
     * Filled once by RepositoryPath() and shared by every instance; RepositoryURL is recomputed on
     * each call instead.
     */
    private static String RepositoryPath = null;
    private static String RepositoryURL = null;

    public XTMetaData() {
        super();
    }
    
    /**
     * New records start visible and stamped; createHiddenXTMetaData sets the hidden flag
     * afterwards, overriding the false set here.
     */
    public void awakeFromInsertion(EOEditingContext ec) {
    	super.awakeFromInsertion(ec);
    	this.setDateCreation(new NSTimestamp());
    	this.setFlagHidden(false);
    }
    
    public static XTMetaData createXTMetaData(EOEditingContext editingContext) {
    	XTMetaData eo = (XTMetaData) EOUtilities.createAndInsertInstance(editingContext, "XTMetaData");
    	return eo;
    }

	public static XTMetaData createHiddenXTMetaData(EOEditingContext editingContext, XTContainer container, String theSecretKey, String theLanguageCode, String theValue) {
		XTMetaData eo = (XTMetaData) EOUtilities.createAndInsertInstance(editingContext, "XTMetaData");
		// Container and secret key are set before the value so that setTheValue can clear the
		// cache entries for this key.
		eo.setContainer(container);
		eo.setTheSecretKey(theSecretKey);
		eo.setTheLanguageCode(theLanguageCode);
		eo.setFlagHidden(true);
    	eo.setDateCreation(new NSTimestamp());
    	eo.setTheValue(theValue);
		return eo;
	}
	
	/**
	 * Sorts case-insensitively, ascending by the model's position and then by its key.
	 */
	public static NSArray<EOSortOrdering> baseSortOrderings() {
		return ERXS.ascInsensitives(
			MODEL_KEY + "." + XTMetaDataModel.THE_POSITION_KEY,
			MODEL_KEY + "." + XTMetaDataModel.THE_KEY_KEY
		);
	}

	public static ERXAndQualifier baseQualifier() {
		return ERXQ.and(
				ERXQ.equals(FLAG_HIDDEN_KEY, false)
		);
	}

    /**
     * Copies the model key into the secret key, then fills the typed column from the model default
     * if it is still empty. The type checks are separate ifs, so every flag that is true gets its
     * branch.
     */
    public void rebuild() {
    	if(model() != null) {
    		setTheSecretKey(model().theKey());
			if(model().isString()) {
				// Re-setting the same string runs it through the overridden setter, which clears
				// its cache entries.
				setTheValue(theValue());
				if(theValue() == null && model().theDefaultValue() != null) {
					setTheValue(model().theDefaultValue());
				}
			}
			if(model().isBigDecimal()) {
				// Called for its side effect: it parses the string column into the decimal column
				// when that column is empty.
				theNumberValue();
				if(theValueBigDecimal() == null && model().theDefaultValue() != null) {
					try {
						Double d = Double.valueOf(model().theDefaultValue());
						BigDecimal m = new BigDecimal(d);
						// Defaults keep six decimals, for example "2.5" becomes 2.500000, while
						// theNumberValue keeps four.
						m = m.setScale(6, BigDecimal.ROUND_HALF_EVEN);
						super.setTheValueBigDecimal(m);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if(model().isBoolean()) {
				theBooleanValue();
				// Only "true" or "false" in any case are applied; any other default leaves the
				// Boolean column null.
				if(theValueBoolean() == null && model().theDefaultValue() != null && (model().theDefaultValue().equalsIgnoreCase(Boolean.TRUE.toString()) || model().theDefaultValue().equalsIgnoreCase(Boolean.FALSE.toString()))) {
					Boolean b = Boolean.valueOf(model().theDefaultValue());
					setTheValueBoolean(b);
				}
			}
			if(model().isDate()) {
				theDateValue();
				if(theValueDatetime() == null && model().theDefaultValue() != null) {
					try {
						// The default must be in yyyy-MM-dd form; a parse failure is ignored and
						// the column stays null.
						NSTimestamp val = new NSTimestamp(DateFormatter.parse(model().theDefaultValue()));
						super.setTheValueDatetime(val);
					} catch (Exception e) {}
				}
			}
    	}
    }
    
    /**
     * Returns the attribute key of the column that holds the value. The checks run in order, so a
     * later true flag overrides an earlier one. Without a model, or for other types, the string
     * key is used.
     */
    public String theValueKey() {
    	String v = THE_VALUE_KEY;
    	if(model() != null) {
    		if(model().isBigDecimal()) {
    			v = THE_VALUE_BIG_DECIMAL_KEY;
    		}
    		if(model().isBoolean()) {
    			v = THE_VALUE_BOOLEAN_KEY;
    		}
    		if(model().isDate()) {
    			v = THE_VALUE_DATETIME_KEY;
    		}
    	}
    	return v;
    }
    
    /**
     * Makes the same choice as theValueKey but returns backtick-quoted SQL column names; the two
     * must stay in step.
     */
    public String theValueSQLKey() {
    	String v = "`XTMetaData`.`theValue`";
    	if(model() != null) {
    		if(model().isBigDecimal()) {
    			v = "`XTMetaData`.`theValueBigDecimal`";
    		}
    		if(model().isBoolean()) {
    			v = "`XTMetaData`.`theValueBoolean`";
    		}
    		if(model().isDate()) {
    			v = "`XTMetaData`.`theValueDatetime`";
    		}
    	}
    	return v;
    }

	@SuppressWarnings("unchecked")
	public void setTheValue(String value) {
		// invalidate the cached metadata of the container for every language
		try{
			if(container() != null && theSecretKey() != null) {
				Integer id = container().idXTContainer();
				NSMutableDictionary<String, Object> dict = (NSMutableDictionary<String, Object>) XTContainerHelper.metadataCaches.get(id);
				NSArray<String> langs = XTApplication.LanguageCodes();
				for (String string : langs) {
					// Cache entries are keyed language plus dash plus secret key, for example
					// "en-title".
					String key = string+"-"+theSecretKey();
					dict.remove(key);
				}
				XTContainerHelper.metadataCaches.setObjectForKey(dict, id);
			}
		} catch (Exception e){}
		super.setTheValue(value);
	}

	/**
	 * Has a side effect: a localizable string entry with no language code is given the main
	 * language code. Returns true whenever the model's localizable flag is true.
	 */
	public boolean hasToBeLocalized() {
		if(this.model() != null && this.model().flagLocalizable() != null && this.model().flagLocalizable() && this.theLanguageCode() == null && model().isString()) {
			this.setTheLanguageCode(XTApplication.MAIN_LANGUAGE_CODE);
		}
		if(this.model() != null && this.model().flagLocalizable() != null && this.model().flagLocalizable()) {
			return true;
		}
		return false;
	}

	public boolean hasTheValue() {
		// Null and the empty string both count as no value.
		if(theValue() != null && theValue().length() > 0) {
			return true;
		}
		return false;
	}

	public static String RepositoryPath() {
		if(RepositoryPath == null) {
            // Built from the container repository root plus "metadata"; the directory is created
            // on first use only.
            RepositoryPath = XTContainer.RepositoryPath() + File.separator
        		   + "metadata";
            File f = new File(RepositoryPath);
            if (!f.exists()) {
        		f.mkdirs();
            }
		}
		return RepositoryPath;
	}

	public static String RepositoryURL() {
        // The container URL is concatenated directly, so it needs its own trailing separator.
        RepositoryURL = XTContainer.RepositoryURL() + "metadata/";
		return RepositoryURL;
	}

	public XTMetaData duplicate(EOEditingContext ec, XTContainer container) {
		// Copies the record and then attaches the copy to the given container instead of the
		// source's.
		XTMetaData data = duplicate(ec);
		data.setContainerRelationship(container);
		return data;
	}

	public XTMetaData duplicate(EOEditingContext ec) {
		// Re-setting the model syncs the secret key, and a null model nulls it, so the check below
		// returns null exactly when there is no model.
		this.setModelRelationship(this.model());
		if(this.theSecretKey() == null && this.model() == null) {
			return null;			
		}
		XTMetaData data = XTMetaData.createXTMetaData(ec);
		// The id keys are dropped so the copy gets its own primary key and does not reuse the
		// source's foreign keys; the relationships are set separately.
		NSMutableArray<String> keys = attributeKeys().mutableClone();
		keys.removeObject(ID_XT_CONTAINER_KEY);
		keys.removeObject(ID_XT_META_DATA_KEY);
		keys.removeObject(ID_XT_META_DATA_MODEL_KEY);
		for (String key : keys) {
			data.takeValueForKey(this.valueForKey(key), key);
		}
		data.setModelRelationship(this.model());
		return data;
	}

	@Override
	public void setModelRelationship(XTMetaDataModel value) {
		super.setModelRelationship(value);
		// The default is applied only when no string is stored, and it is applied before the
		// secret key changes, so cache clearing uses the previous key.
		if(value != null && value.theDefaultValue() != null && this.theValue() == null) {
			setTheValue(value.theDefaultValue());
		}
		if(value != null) {
			this.setTheSecretKey(value.theKey());
		} else {
			this.setTheSecretKey(null);
		}
	}
	
	/**
	 * Derives the Boolean from the string once: "TRUE" or "false" in any case is parsed, and any
	 * other non-null string is stored as false. The result is null only when both columns are
	 * null.
	 */
	public Boolean theBooleanValue() {
		if(this.theValue() != null && this.theValueBoolean() == null) {
			if(this.theValue().equalsIgnoreCase(Boolean.TRUE.toString()) || this.theValue().equalsIgnoreCase(Boolean.FALSE.toString())) {
				Boolean b = Boolean.valueOf(this.theValue());
				setTheValueBoolean(b);
			} else {
				setTheValueBoolean(false);
			}
		}
		return this.theValueBoolean();
	}
	
	public void setTheBooleanValue(boolean val) {
		// Clearing the string stops theBooleanValue from re-deriving the Boolean from stale text.
		setTheValue(null);
		setTheValueBoolean(val);
	}

	/**
	 * yyyy-MM-dd is the stored form used by defaults and lazy parsing; dd/MM/yyyy is only a
	 * fallback in setTheObjectValue.
	 */
	public static final SimpleDateFormat DateFormatter = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat ItalianDateFormatter = new SimpleDateFormat("dd/MM/yyyy");
	public NSTimestamp theDateValue() {
		// A failed parse leaves the column null, so the method returns null.
		if(theValueDatetime() == null && this.theValue() != null) {
			try{
				NSTimestamp val = new NSTimestamp(DateFormatter.parse(this.theValue()));
				super.setTheValueDatetime(val);
			} catch (Exception e) {}
		}
		return theValueDatetime();
	}
	
	public void setTheDateValue(NSTimestamp value) {
		setTheValue(null);
		setTheValueDatetime(value);
	}
	
	/**
	 * Parses the string with four decimals, for example "3.14159" becomes 3.1416. A non-numeric
	 * string returns null and stores nothing.
	 */
	public Double theNumberValue() {
		if(theValueBigDecimal() == null && this.theValue() != null) {
			try {
				Double d = Double.valueOf(this.theValue());
				BigDecimal m = new BigDecimal(d);
				m = m.setScale(4, BigDecimal.ROUND_HALF_EVEN);
				super.setTheValueBigDecimal(m);
			} catch (Exception e) {
				return null;
			}
		}
		return theValueBigDecimal() != null ? theValueBigDecimal().doubleValue() : null;
	}
	
	/**
	 * Stores six decimals and leaves the string column untouched; null clears both the string and
	 * the decimal.
	 */
	public <T extends Number> void setTheNumberValue(T aValue) {
		if(aValue != null) {
			BigDecimal m = new BigDecimal(aValue.doubleValue());
			m = m.setScale(6, BigDecimal.ROUND_HALF_EVEN);
			setTheValueBigDecimal(m);
		} else {
			setTheValue(null);
			setTheValueBigDecimal(null);
		}
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setTheArrayValue(NSArray values) {
		// Null or empty arrays store a null string; otherwise JSON text such as ["a","b"] is
		// stored through the cache-clearing setter.
		if(values == null || values.count() == 0) {
			setTheValue(null);
			return;
		}
		JSONArray array = new JSONArray(values);
		setTheValue(array.toString());
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public NSArray theArrayValue() {
		if(theValue() != null) {
			try {
				JSONArray array = new JSONArray(theValue());
				int count = array.length();
				NSMutableArray result = new NSMutableArray();
				for (int i = 0; i < count; i++) {
					result.add(array.get(i));
				}
				return result;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public Object theObjectValue() {
		// With a model, the first matching type flag wins, and multi-valued strings are returned
		// as arrays.
		if(model() != null) {
			if(model().isBigDecimal()) {
				return theNumberValue();
			}
			if(model().isDate()) {
				return theDateValue();
			}
			if(model().isBoolean()) {
				return theBooleanValue();
			}
			if(model().isString() && !model().flagMultipleValues()) {
				return theValue();
			}
			if(model().isString() && model().flagMultipleValues()) {
				return theArrayValue();
			}
			if(model().isFile()) {
				return theFileValue();
			}
			if(model().isArray()) {
				return theArrayValue();
			}
		} else {
			// Without a model, the type is guessed: a numeric string such as "12" comes back as a
			// Double, and parsing stores it in the decimal column.
			if(theNumberValue() != null) {
				return theNumberValue();
			}
			if(theDateValue() != null) {
				return theDateValue();
			}
			// theBooleanValue turns any stored string into a Boolean, so the string-null check
			// keeps that from hiding real text.
			if(theBooleanValue() != null && theValue() == null && theValueBoolean() != null) {
				return theBooleanValue();
			}
			if(theValue() != null) {
				return theValue();
			}
			if(theFileValue() != null && theFileValue().exists()) {
				return theFileValue();
			}
			if(theArrayValue() != null) {
				return theArrayValue();
			}
		}
		return null;
	}
	
	public void setTheObjectValue(Object o) {
		log.debug("setting object value: "+o+" [lang: "+theLanguageCode()+" with key: "+theSecretKey()+"] "+this.idXTMetaData());
		// Null clears all four columns through super, so no cache entries are removed here.
		if(o == null) {
			super.setTheValueBoolean(null);
			super.setTheValue(null);
			super.setTheValueBigDecimal(null);
			super.setTheValueDatetime(null);
			return;
		}
		if(this.model() != null) {
			if(o instanceof String) {
				if(model().isBigDecimal()) {
					log.debug("is big decimal");
					String v = o.toString();
					// Reads the text as an Italian-style number: "1.234,5" becomes "1234.5" and is
					// stored as 1234.500000. On a failed parse the old decimal stays, but the
					// other columns are still cleared.
					v = v.replaceAll("\\.", "");
					v = v.replaceAll("\\,", ".");
					try {
						Double d = Double.valueOf(v);
						BigDecimal m = new BigDecimal(d);
						m = m.setScale(6, BigDecimal.ROUND_HALF_EVEN);
						super.setTheValueBigDecimal(m);
					} catch (Exception e) {
						log.info("failed double parse of model: "+model().theKey());
					}
					super.setTheValue(null);
					super.setTheValueBoolean(null);
					super.setTheValueDatetime(null);
					
				} else if(model().isDate()) {
					log.debug("is date");
					try {
						// Tries yyyy-MM-dd and then dd/MM/yyyy; if both fail, the previous
						// datetime is kept.
						NSTimestamp val = new NSTimestamp(DateFormatter.parse(o.toString()));
						super.setTheValueDatetime(val);
					} catch (Exception e) {
						log.warn("failed formatting date with \"yyyy-MM-dd\"");
						try{
							NSTimestamp val = new NSTimestamp(ItalianDateFormatter.parse(o.toString()));
							super.setTheValueDatetime(val);
						} catch (Exception e2) {
							log.warn("failed formatting date with \"dd/MM/yyyy\"");
						}
					}
					super.setTheValue(null);
					super.setTheValueBoolean(null);
					super.setTheValueBigDecimal(null);
				} else if(model().isBoolean()) {
					// Text other than true or false leaves the Boolean column unchanged, but the
					// other columns are cleared.
					if(o.toString().equalsIgnoreCase(Boolean.TRUE.toString()) || o.toString().equalsIgnoreCase(Boolean.FALSE.toString())) {
						log.debug("is boolean");
						Boolean b = Boolean.valueOf(o.toString());
						super.setTheValueBoolean(b);
					}
					super.setTheValue(null);
					super.setTheValueBigDecimal(null);
					super.setTheValueDatetime(null);
				} else {
					log.debug("is string");
					// Strings for any other model type, such as file or array, are stored as text.
					super.setTheValue(o.toString());
					super.setTheValueBoolean(null);
					super.setTheValueBigDecimal(null);
					super.setTheValueDatetime(null);
				}
			}
			// These checks are separate ifs after the string branch. Numbers keep four decimals,
			// unlike strings parsed above, which keep six.
			if(o instanceof Number && model().isBigDecimal()) {
				log.debug("is big decimal");
				BigDecimal v = new BigDecimal(((Number)o).doubleValue());
				v = v.setScale(4, BigDecimal.ROUND_HALF_EVEN);
				super.setTheValueBigDecimal(v);				
				super.setTheValue(null);
				super.setTheValueBoolean(null);
				super.setTheValueDatetime(null);
			}
			if(o instanceof Boolean && model().isBoolean()) {
				log.debug("is boolean");
				super.setTheValueBoolean((Boolean) o);				
				super.setTheValue(null);
				super.setTheValueBigDecimal(null);
				super.setTheValueDatetime(null);
			}
			if((o instanceof NSTimestamp || o instanceof Date) && model().isDate()) {
				log.debug("is date");
				NSTimestamp date = null;
				if(o instanceof Date) {
					date = new NSTimestamp((Date)o);
				} else {
					date = (NSTimestamp) o;
				}
				super.setTheValueDatetime(date);				
				super.setTheValue(null);
				super.setTheValueBoolean(null);
				super.setTheValueBigDecimal(null);
			}
			if(o instanceof String && model().isString()) {
				log.debug("is string");
				super.setTheValue(o.toString());
				super.setTheValueBoolean(null);
				super.setTheValueBigDecimal(null);
				super.setTheValueDatetime(null);
			}
			// Arrays go through setTheArrayValue, which, unlike the other branches, clears cache
			// entries.
			if(o instanceof NSArray && model().isString()) {
				log.debug("is array");
				setTheArrayValue((NSArray)o);
				super.setTheValueBoolean(null);
				super.setTheValueBigDecimal(null);
				super.setTheValueDatetime(null);
			}
		} else {
			// Without a model, only the matching column is written and the others keep their
			// values.
			if(o instanceof Boolean) {
				super.setTheValueBoolean((Boolean)o);
			} else if(o instanceof Date || o instanceof NSTimestamp) {
				NSTimestamp date = null;
				if(o instanceof Date) {
					date = new NSTimestamp((Date)o);
				} else {
					date = (NSTimestamp) o;
				}
				super.setTheValueDatetime(date);				
			} else if(o instanceof Number) {
				BigDecimal v = new BigDecimal(((Number)o).doubleValue());
				v = v.setScale(4, BigDecimal.ROUND_HALF_EVEN);
				super.setTheValueBigDecimal(v);
			} else {
				super.setTheValue(o.toString());				
			}
		}
	}
	
    /**
     * Cached File, reset by flushCaches.
     */
    private File theFileValue;
	public String theFilePath() {
		// For id 42 and a stored name "report.pdf", this gives the repository path, then "42.pdf".
		return RepositoryPath()+File.separator+this.idXTMetaData()+(theFileExtension() != null ? "."+theFileExtension() : "");
	}

	public String theFileURL() {
		return RepositoryURL()+this.idXTMetaData()+(theFileExtension() != null ? "."+theFileExtension() : "");
	}

	public File theFileValue() {
		if(theFileValue == null) {
			try {
				theFileValue = new File(theFilePath());
			} catch (Exception e) {
				return null;
			}
		}
		return theFileValue;
	}

	public String theFileName() {
		// The original file name is kept in the string column.
		return theValue();
	}
	
	private String theFileExtension;
	public String theFileExtension() {
		if(theFileExtension == null) {
			String fileName = theFileName();
			if(fileName != null) {
				int index = fileName.lastIndexOf(".");
				// index > 0 skips names with no dot and names starting with a dot. The result
				// stays cached after the string changes until flushCaches is called.
				if(index > 0) {
					theFileExtension = fileName.substring(index+1, fileName.length());
				}
			}
		}
		return theFileExtension;
	}

	public void flushCaches() {
		// Must be called after the stored file name changes, or the stale extension and File are
		// reused.
		theFileExtension = null;
		theFileValue = null;
	}
	
	/**
	 * Returns the first metadatum of the container for the given key.
	 * May be null if the metadatum is not present.
	 */
	public static XTMetaData MetadataForKey(String languageCode, XTContainer container, String key) {
		NSMutableDictionary<String, Object> values = new NSMutableDictionary<String, Object>();
		values.setObjectForKey(languageCode, THE_LANGUAGE_CODE_KEY);
		// Matches entries in the requested language or with no language at all.
		EOQualifier qualifier = ERXQ.or(EOQualifier.qualifierToMatchAllValues(values), ERXQ.isNull(THE_LANGUAGE_CODE_KEY));
		
		// Matches on the model's key, not on theSecretKey.
		EOQualifier qualifier2 = EOQualifier.qualifierWithQualifierFormat(
			MODEL_KEY+"."+XTMetaDataModel.THE_KEY_KEY+" = %@", new NSArray<Object>(key));

		EOQualifier finalQualifier = new EOAndQualifier(new NSArray<EOQualifier>(new EOQualifier[] {
				qualifier,
				qualifier2
		})); 
		
		NSArray<XTMetaData> datas = container.metaDatas(finalQualifier);
		try {
			// An empty result makes objectAtIndex throw, which becomes null. Otherwise the first
			// entry in the order container.metaDatas returns is used.
			return datas.objectAtIndex(0);			
		} catch (Exception e) {
			return null;
		}
	}

}
