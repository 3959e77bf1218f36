/*
 * Manages metadata entries attached to containers: each holds one value in a string, number,
 * boolean, date or related-container field, whose kind is chosen by its optional model or, without
 * one, by what is present. Typed getters lazily convert the string field into the typed fields and
 * store the result, while the setters clear the other fields so that normally only one carries the
 * value. Every change to the string value first removes the matching per-language entries from the
 * shared metadata cache of the owning container. Static helpers remove duplicate rows per
 * container, build base sort orderings and qualifiers, and look entries up by key, and file
 * attachments are stored under a metadata repository named after the entry id.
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

import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;
import er.extensions.qualifiers.ERXAndQualifier;

import it.belmedor.utilities.XPSQL;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.helper.XTContainerHelper;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;

public class XTMetaData extends _XTMetaData
{	
	/** Logger for this class */
    private static Logger log = Logger
            .getLogger(XTMetaData.class);

	/**
	 * New entries start with the current creation time and not hidden, which keeps them inside
	 * baseQualifier results.
	 */
	@Override
	protected void init(EOEditingContext ec)
	{
		super.init(ec);
		// init flags
		setDateCreation(new NSTimestamp());
		setFlagHidden(false);
	}

	/**
	 * For each container found in the table, fetches its entries sorted by key case-insensitively
	 * then by id, and keeps the first entry per key plus language. Later matches are printed and,
	 * only when delete is true, deleted and counted, with a save per container. For example key
	 * "title" with language "it" becomes "title-it", and with no language just "title". Keys that
	 * differ only in case count as distinct. Returns 0 when delete is false.
	 */
	public static int cleanDuplicated(EOEditingContext ec, boolean delete){
		String sql = "SELECT DISTINCT(" + ID_XT_CONTAINER_SQL_KEY +
		           ") FROM XTMetaData;";
		int count = 0;
		NSArray<Integer> ids = XPSQL.IntegersForSQL(ec,"XTCms",sql,"idXTContainer");
		for(Integer id : ids){
			EOQualifier qualifier = ID_XT_CONTAINER.is(id);
			NSMutableDictionary<String,XTMetaData> cache = new NSMutableDictionary<String, XTMetaData>();
			NSArray<XTMetaData> metadatas = fetchXTMetaDatas(ec, qualifier, THE_SECRET_KEY.ascInsensitives().then(ID_XT_META_DATA.ascs()));
			for(XTMetaData m : metadatas){
				String key = m.theSecretKey()+((m.theLanguageCode() != null)?"-"+m.theLanguageCode():"");
				if(cache.objectForKey(key) != null){
					System.out.println("DELE\t" + m.primaryKey() + "\t" + m.idXTContainer() + "\t" + m.theSecretKey() + "\t" + ((m.theLanguageCode() != null)?m.theLanguageCode():"n/a"));
					if(delete){ec.deleteObject(m);count++;}
				}else{
					cache.setObjectForKey(m, key);
				}
			}
			if(delete) ec.saveChanges();
		}
		return count;
	}
	/**
	 * Removes the duplicated metadata without a model (same container, key and language),
	 * keeping only the first one; the removed duplicates must have a null value.
	 */
	public static void cleanDuplicatedEmptyKey(){
		// Works in its own new editing context, so changes made by the caller are not included.
		EOEditingContext ec = ERXEC.newEditingContext();
		NSArray<String> languages = AppSupport.LanguageCodes();
		String sql =
		    "SELECT DISTINCT(idXTContainer) FROM XTMetaData WHERE idXTMetaDataModel IS NULL " + 
		    "GROUP BY idXTContainer, theLanguageCode, theSecretKey HAVING COUNT(*) > 1;";
		NSArray<Integer> ids = XPSQL.IntegersForSQL(ec,"XTCms",sql,"idXTContainer");
		// The key list comes from the property, falling back to the array built here when it is
		// absent.
		NSArray<String> seoKeys = ((NSArray<String>)XTProperty.valueOf("seo.keys",
			                       new NSArray<String>("title", new String[]{"author","description"}))).mutableClone();
		for(Integer id : ids){
			for(String key : seoKeys){
				for(String lang : languages){
					// This fetch does not filter on the model, so entries that have a model but
					// share the key, language and container are included too.
					EOQualifier qualifier = 
						THE_SECRET_KEY.is(key).and(new EOQualifier[]{THE_LANGUAGE_CODE.is(lang),
								                                     ID_XT_CONTAINER.is(id)});
					NSArray<XTMetaData> metadatas = fetchXTMetaDatas(ec, qualifier,THE_VALUE.descInsensitives().then(ID_XT_META_DATA.ascs()));
					if(metadatas.count() > 1){
						int i=0;
						for(XTMetaData xtMetaData :metadatas){
							// The first entry after sorting by value descending is kept; any later
							// one still holding a value stops the whole run with an Error, before
							// this container's deletions are saved.
							if(i > 0){
								if(xtMetaData.theValue() != null){
									throw new Error("value not null!");
								}
								System.out.println("Deletion of: " + xtMetaData);
								ec.deleteObject(xtMetaData);
							}
							i++;
						}
					}
				}
			}
			ec.saveChanges();
		}
	}
	
	public static XTMetaData createXTMetaData(EOEditingContext editingContext) {
		XTMetaData eo = (XTMetaData) EOUtilities.createAndInsertInstance(editingContext, "XTMetaData");    
		return eo;
	}

	/**
	 * Hidden entries are left out of any fetch that uses baseQualifier, which only accepts a false
	 * hidden flag.
	 */
	public static XTMetaData createHiddenXTMetaData(EOEditingContext editingContext, XTContainer container, String theSecretKey, String theLanguageCode, String theValue) {
		XTMetaData eo = (XTMetaData) EOUtilities.createAndInsertInstance(editingContext, "XTMetaData");
		eo.setContainer(container);
		eo.setTheSecretKey(theSecretKey);
		eo.setTheLanguageCode(theLanguageCode);
		eo.setFlagHidden(true);
    	eo.setDateCreation(new NSTimestamp());
    	eo.setTheValue(theValue);
		return eo;
	}

	/**
	 * Orders by the model's position, then by the model's key, both case-insensitive.
	 */
	public static NSArray<EOSortOrdering> baseSortOrderings()
	{
		return ERXS.ascInsensitives(MODEL_KEY + "." + it.belmedor.xtro.XTMetaDataModel.THE_POSITION_KEY,
				                    MODEL_KEY + "." + XTMetaDataModel.THE_KEY_KEY);
	}

	public static ERXAndQualifier baseQualifier()
	{
		return ERXQ.and(ERXQ.equals(FLAG_HIDDEN_KEY,Boolean.FALSE));
	}
	
	// rebuilds the typed values from the model data
	public void rebuild(){
		// Without a model nothing changes. Otherwise the key is copied from the model, and each
		// type flag is checked separately: first the typed getter converts the string value, then
		// the model default is used if the typed field is still empty.
		if(model() != null){
			setTheSecretKey(model().theKey());
			if(model().isString()){
				// XXX: try to reset strings
				setTheValue(theValue());
				if(theValue() == null && model().theDefaultValue() != null) setTheValue(model().theDefaultValue());
			}
			if(model().isBigDecimal()){
				// XXX: try to reset number
				theNumberValue();
				if(theValueBigDecimal() == null && model().theDefaultValue() != null){
					try{
						// The default is stored with scale 6, so "1.5" becomes 1.500000; a default
						// that cannot be parsed only prints its stack trace.
						Double d1 = Double.valueOf(model().theDefaultValue());
						BigDecimal m = new BigDecimal(d1);
						m=m.setScale(6,RoundingMode.HALF_UP);
						super.setTheValueBigDecimal(m);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			if(model().isBoolean()){
				// XXX: try to reset boolean
				theBooleanValue();
				// A boolean default is applied only when it reads "true" or "false" in any case.
				if(theValueBoolean() == null && model().theDefaultValue() != null 
				   && (model().theDefaultValue().equalsIgnoreCase(Boolean.TRUE.toString()) ||
				       model().theDefaultValue().equalsIgnoreCase(Boolean.FALSE.toString()))){
					Boolean b = Boolean.valueOf(model().theDefaultValue());
					setTheValueBoolean(b);
				}
			}
			if(model().isDate()){
				// XXX: try to reset date
				theDateValue();
				// Date defaults must follow the yyyy-MM-dd pattern; anything else leaves the date
				// empty.
				if(theValueDatetime() == null && model().theDefaultValue() != null){
					try{
						NSTimestamp val = new NSTimestamp(DateFormatter.parse(this.model().theDefaultValue()));
						super.setTheValueDatetime(val);
					}catch(Exception _e){
						// ignore!
					}
				}
			}
		}
	}
	
	public String theValueKey(){
		// If a model sets several flags, the last check wins, so date beats boolean and boolean
		// beats number.
		String v = THE_VALUE_KEY;
		if(model() != null){
			if(model().isBigDecimal()) v = THE_VALUE_BIG_DECIMAL_KEY;
			if(model().isBoolean()) v = THE_VALUE_BOOLEAN_KEY;
			if(model().isDate()) v = THE_VALUE_DATETIME_KEY;
		}
		return v;
	}
	
	public String theValueSQLKey(){
		// Same choice as theValueKey, but it returns the column names.
		String v = THE_VALUE_SQL_KEY;
		if(model() != null){
			if(model().isBigDecimal()) v = THE_VALUE_BIG_DECIMAL_SQL_KEY;
			if(model().isBoolean()) v = THE_VALUE_BOOLEAN_SQL_KEY;
			if(model().isDate()) v = THE_VALUE_DATETIME_SQL_KEY;
		}
		return v;
	}
	
	@Override
	public void setTheValue(String value){
		// pulisco la cache rimuovendo il valore del metadato dai risultati in cache ricercabili per key
		try{
			// Clears the cache entries named "<language>-<key>" for every configured language,
			// under the lock on the helper class that owns the cache. Any exception while doing
			// this is swallowed, and the value is still set below.
			if(container() != null && theSecretKey() != null){
				Integer id = container().idXTContainer();
				synchronized (XTContainerHelper.class) {
				NSMutableDictionary<String,Object> dict = XTContainerHelper.metadataCaches.get(id);
				NSArray<String> langs = AppSupport.LanguageCodes();
				for(String langCode : langs){
					String key = langCode+"-"+theSecretKey();
					dict.remove(key);
				}
				XTContainerHelper.metadataCaches.setObjectForKey(dict,id);
				}
			}
		}catch(Exception _e){
			// un errore nella pulizia della cache viene ignorato
		}
		super.setTheValue(value);
	}
	/**
	 * Se il modello è localizzabile e di tipo stringa, un metadato senza
	 * lingua viene assegnato alla lingua principale.
	 */
	public boolean hasToBeLocalized(){
		// Also a setter: a localizable string entry with no language gets the main language as a
		// side effect. The result is true only when the flag is present and true.
		if(model() != null && model().flagLocalizable()!= null && model().flagLocalizable() && theLanguageCode() == null && model().isString())
			setTheLanguageCode(AppSupport.MAIN_LANGUAGE_CODE);
		return model() != null && model().flagLocalizable()!= null && model().flagLocalizable();
	}

	public boolean hasTheValue(){
		// An empty string counts as no value.
		return theValue() != null && theValue().length() > 0;
	}

	////////////////////////////////////////////////////////////////////////////////////
	// FILE SUPPORT
	// XTMetaData is not only a container for values but
	// can be used as support to save file attachments i.e: a pdf...
	////////////////////////////////////////////////////////////////////////////////////

	/**
	 * @return the path of the metadata file repository, created if missing
	 */
	private static String RepositoryPath;
	/**
	 * Built once on first call; the directory is created if it does not exist.
	 */
	public static String RepositoryPath(){
		if(RepositoryPath == null){
			RepositoryPath = XTContainer.RepositoryPath() + File.separator + "metadata";
			File f = new File(RepositoryPath);
			if(!f.exists()) f.mkdirs();
		}
		return RepositoryPath;
	}

	private static String RepositoryURL;
	public static String RepositoryURL(){
		// Unlike the path, the URL is rebuilt from the container URL on every call.
		RepositoryURL = XTContainer.RepositoryURL()+"metadata/";
		return RepositoryURL;
	}

	/** duplica il metadato e lo attacca ad un altro contenitore */
	public XTMetaData duplicate(final XTContainer container){
		XTMetaData data = this.duplicate();
		// The copy is created in this entry's editing context, then linked to the given container.
		data.setContainerRelationship(container);
		return data;
	}

	public XTMetaData duplicate(){
		EOEditingContext ec = editingContext();
		if(model() != null){
			// Setting the model again on this entry fills in an empty value from the model default
			// and copies the model key into the secret key.
			setModelRelationship(model());
			if(theSecretKey() == null && model() == null) return null;
		}
		XTMetaData data = XTMetaData.createXTMetaData(ec);
		// The container id, the entry's own id and the model id are excluded, so the copy gets its
		// own key and links only through relationships.
		NSMutableArray<String> keys = this.attributeKeys().mutableClone();
		keys.removeObject(XTMetaData.ID_XT_CONTAINER_KEY);
		keys.removeObject(XTMetaData.ID_XT_META_DATA_KEY);
		keys.removeObject(XTMetaData.ID_XT_META_DATA_MODEL_KEY);
		if(model() != null){
			// The model is set before the attributes are copied, so the copied value and secret
			// key overwrite whatever setModelRelationship put in.
			data.setModelRelationship(model());
		}
		// then copy the attribute values
		for(String key :keys){
			data.takeValueForKey(valueForKey(key), key);
		}
		return data;
	}
	
	@Override
	public void setModelRelationship(XTMetaDataModel value)
	{
		super.setModelRelationship(value);
		// Filling in the default goes through setTheValue, so the cache is also cleared.
		if(value != null && value.theDefaultValue() != null && this.theValue() == null){
			// senza valore viene usato il valore di default del modello
			this.setTheValue(value.theDefaultValue());
		}
		// The secret key always follows the model key; clearing the model also clears the key.
		if(value != null)
			setTheSecretKey(value.theKey());
		else
			setTheSecretKey(null);
	}
	
	/////////////////////////////////////////////////////////////////////////////////////
	// TIPI METADATI
	/////////////////////////////////////////////////////////////////////////////////////

	//  mappatura attributi-valori
	// - theValueBoolean -> theBooleanValue
	// - theValueDatetime -> theDateValue
	// - theValueBigDecimal -> theNumberValue
	// - theValue -> theArrayValue, theFileValue (file name)

	// a string value is converted to the boolean value when this is missing
	public Boolean theBooleanValue(){
		// Only runs when a string exists and no boolean is stored: "TRUE" in any case gives true,
		// while any other text such as "yes" stores false. The result is written back to the
		// entry.
		if(theValue() != null && theValueBoolean() == null){
			if(theValue().equalsIgnoreCase(Boolean.TRUE.toString()) ||
			   theValue().equalsIgnoreCase(Boolean.FALSE.toString())){
				Boolean b = Boolean.valueOf(theValue());
				setTheValueBoolean(b);
			}else{
				setTheValueBoolean(false);
			}
		}
		return super.theValueBoolean();
	}
	/**
	 * Azzera il valore stringa e imposta il valore booleano.
	 */
	public void setTheBooleanValue(boolean val){
		// The string is cleared so that theObjectValue without a model, which returns a boolean
		// only when the string is null, reports the boolean.
		setTheValue(null);
		setTheValueBoolean(val);
	}
	// for fixed date formatting
	public static final SimpleDateFormat DateFormatter = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat ItalianDateFormatter = new SimpleDateFormat("dd/MM/yyyy");
	public NSTimestamp theDateValue(){
		// Parses the string with the yyyy-MM-dd pattern and stores the result; text that cannot be
		// parsed leaves the date null.
		if(theValueDatetime() == null && theValue() != null){
			try{
				NSTimestamp val = new NSTimestamp(DateFormatter.parse(this.theValue()));
				super.setTheValueDatetime(val);
			}catch(Exception _e){
				// ignore!
			}
		}
		return super.theValueDatetime();
	}

	public void setTheDateValue(final NSTimestamp value){
		this.setTheValue(null);
		this.setTheValueDatetime(value);
	}

	public Double theNumberValue(){
		// autocoercion!
		if(theValueBigDecimal() == null && theValue() != null){
			try{
				Double d = Double.valueOf(theValue());
				BigDecimal m = new BigDecimal(d);
				m=m.setScale(4,RoundingMode.HALF_UP);
				super.setTheValueBigDecimal(m);
			}catch(Exception _e){
				return null;
			}
		}
		return (theValueBigDecimal() != null)?Double.valueOf(theValueBigDecimal().doubleValue()):null;
	}

	public <T extends Number> void setTheNumberValue(T aValue){
		// Non-null numbers are stored with scale 6; null clears both the string and the number.
		if(aValue != null){
			BigDecimal m = new BigDecimal(aValue.doubleValue());
			m=m.setScale(6,RoundingMode.HALF_UP);
			setTheValueBigDecimal(m);
		}else{
			this.setTheValue(null);
			this.setTheValueBigDecimal(null);
		}
	}

	/**
	 * Stores the values as a JSON array in theValue.
	 */
	public void setTheArrayValue(NSArray values){
		// The array is stored as JSON text in the string field, so it goes through the
		// cache-clearing setTheValue.
		JSONArray array = new JSONArray(values);
		this.setTheValue(array.toString());
	}

	/**
	 * Reads theValue as a JSON array; null if missing or not valid JSON.
	 */
	public NSArray theArrayValue(){
		NSArray retVal = null;
		if(theValue() != null){
			// try json
			try{
				// Elements are returned as the JSON library produces them; "[]" gives an empty
				// array, while text that is not a JSON array gives null.
				JSONArray array = new JSONArray(theValue());
				int count = array.length();
				NSMutableArray result = new NSMutableArray();
				for(int i = 0; i<count; i++){
					result.add(array.get(i));
				}
				retVal = result;
			}catch(JSONException _e){
				// ignore
			}
		}
		return retVal;
	}
	/**
	 * Restituisce il valore interpretandolo a seconda della tipologia
	 * del modello metadato.
	 * container, bigdecimal, date, boolean, string (array), file
	 */
	public Object theObjectValue(){
		// With a model, the first matching type wins, in the order container, number, date,
		// boolean, single string, multiple strings, file.
		if(model() != null){
			if(model().isContainer())
				return theContainerRelated();
			if(model().isBigDecimal())
				return theNumberValue();
			if(model().isDate())
				return theDateValue();
			if(model().isBoolean())
				return theBooleanValue();
			if(model().isString() && !model().flagMultipleValues())
				return theValue();
			if(model().isString() && model().flagMultipleValues())
				return theArrayValue();
			if(model().isFile())
				return theFileValue();
		}else{
			// Without a model the checks themselves convert and store values, in order. The string
			// "42" comes back as 42.0 from theNumberValue. The string "true" fails the number and
			// date parses, and theBooleanValue stores true, but because the string is not null it
			// is returned as "true".
			if(theContainerRelated() != null)
				return theContainerRelated();
			if(theNumberValue() != null)
				return theNumberValue();
			if(theDateValue() != null)
				return theDateValue();
			if(theBooleanValue() != null && theValue() == null && theValueBoolean() != null)
				return theBooleanValue();
			if(theValue() != null)
				return theValue();
			if(theFileValue() != null && theFileValue().exists())
				return theFileValue();
		}
		return null;
	}
	/**
	 * Consente di valorizzare la proprietà in base alla tipologia dell'oggetto
	 * passato; senza modello, se non corrisponde a nessuna tipologia verrà inserito
	 * nel theValue come stringa (usando la toString)
	 */
	public void setTheObjectValue(Object o){
		log.debug("setting object value: " + o + " [lang: " + theLanguageCode() + " with key: " + theSecretKey() + "] " + idXTMetaData());
		// Null clears all five value fields, bypassing the coercing setters.
		if(o == null){
			super.setTheValueBoolean(null);
			super.setTheValue(null);
			super.setTheValueBigDecimal(null);
			super.setTheValueDatetime(null);
			super.setTheContainerRelatedRelationship(null);
			return;
		}
		if(model() != null){
			if(o instanceof String){
				// Dots are treated as thousands separators and the comma as the decimal mark, so
				// "1.234,5" becomes 1234.5 stored at scale 6, and "1.5" is read as 15. If parsing
				// fails the number is left unchanged, but the other fields are still cleared.
				if(model().isBigDecimal()){
					log.debug("is big decimal");
					String v = o.toString();
					v = v.replaceAll("\\.", "");
					v = v.replaceAll("\\,", ".");
					try{
						Double d = Double.valueOf(v);
						BigDecimal m = new BigDecimal(d);
						m=m.setScale(6,RoundingMode.HALF_UP);
						super.setTheValueBigDecimal(m);
					}catch(Exception _e){
						log.info("failed double parse of model: " + model().theKey());
						// ignore....
					}
					super.setTheValue(null);
					super.setTheValueBoolean(null);
					super.setTheValueDatetime(null);
					super.setTheContainerRelatedRelationship(null);
				}else if(model().isDate()){
					log.debug("is date");
					// Tries yyyy-MM-dd first, then dd/MM/yyyy; if both fail the previous date
					// stays, while the other fields are cleared.
					try{
						NSTimestamp val = new NSTimestamp(DateFormatter.parse(o.toString()));
						super.setTheValueDatetime(val);
					}catch(Exception _e){
						// tento con il formato italiano...
						log.warn("failed formatting date with \"yyyy-MM-dd\"");
						try{
							NSTimestamp val = new NSTimestamp(ItalianDateFormatter.parse(o.toString()));
							super.setTheValueDatetime(val);
						}catch(Exception _b){
							// ignore...
							log.warn("failed formatting date with \"dd/MM/yyyy\"");
						}
					}
					super.setTheValue(null);
					super.setTheValueBoolean(null);
					super.setTheValueBigDecimal(null);
					super.setTheContainerRelatedRelationship(null);
				}else if(model().isBoolean()){
					// controllo che la stringa sia un booleano
					if(o.toString().equalsIgnoreCase(Boolean.TRUE.toString()) ||
					   o.toString().equalsIgnoreCase(Boolean.FALSE.toString())){
						log.debug("is boolean");
						Boolean b = Boolean.valueOf(o.toString());
						super.setTheValueBoolean(b);
					}
					super.setTheValue(null);
					super.setTheValueBigDecimal(null);
					super.setTheValueDatetime(null);
					super.setTheContainerRelatedRelationship(null);
				}else{
					log.debug("is string");
					super.setTheValue(o.toString());
					super.setTheValueBoolean(null);
					super.setTheValueBigDecimal(null);
					super.setTheValueDatetime(null);
					super.setTheContainerRelatedRelationship(null);
				}
			}
			// The checks below run one after another, not as alternatives. A value whose type does
			// not match the model, such as a Number for a string model, changes nothing. Numbers
			// arriving as objects are stored at scale 4, not at the scale 6 used for strings.
			if(o instanceof Number && model().isBigDecimal()){
				log.debug("is big decimal");
				BigDecimal v = new BigDecimal(((Number)o).doubleValue());
				v=v.setScale(4,RoundingMode.HALF_UP);
				super.setTheValueBigDecimal(v);
				super.setTheValue(null);
				super.setTheValueBoolean(null);
				super.setTheValueDatetime(null);
				super.setTheContainerRelatedRelationship(null);
			}
			if(o instanceof Boolean && model().isBoolean()){
				log.debug("is boolean");
				super.setTheValueBoolean((Boolean)o);
				super.setTheValue(null);
				super.setTheValueBigDecimal(null);
				super.setTheValueDatetime(null);
				super.setTheContainerRelatedRelationship(null);
			}
			if((o instanceof NSTimestamp || o instanceof Date) && model().isDate()){
				log.debug("is date");
				NSTimestamp date = null;
				if(o instanceof Date) date = new NSTimestamp((Date)o);
				else date = (NSTimestamp)o;
				super.setTheValueDatetime(date);
				super.setTheValue(null);
				super.setTheValueBoolean(null);
				super.setTheValueBigDecimal(null);
				super.setTheContainerRelatedRelationship(null);
			}
			if(o instanceof String && model().isString()){
				log.debug("is string");
				super.setTheValue(o.toString());
				super.setTheValueBoolean(null);
				super.setTheValueBigDecimal(null);
				super.setTheValueDatetime(null);
				super.setTheContainerRelatedRelationship(null);
			}
			if(o instanceof NSArray && model().isString()){
				log.debug("is array");
				this.setTheArrayValue((NSArray)o);
				super.setTheValueBoolean(null);
				super.setTheValueBigDecimal(null);
				super.setTheValueDatetime(null);
				super.setTheContainerRelatedRelationship(null);
			}
			// A container is accepted whatever the model type, and it clears all the value fields.
			if(o instanceof XTContainer){
				log.debug("is container");
				setTheContainerRelatedRelationship((XTContainer)o);
				super.setTheValue(null);
				super.setTheValueBoolean(null);
				super.setTheValueBigDecimal(null);
				super.setTheValueDatetime(null);
			}
		}else{
			// Without a model only the field matching the type is set, and the other fields keep
			// their values; unknown types are stored through toString.
			if(o instanceof Boolean)
				super.setTheValueBoolean((Boolean)o);
			else if(o instanceof XTContainer)
				super.setTheContainerRelatedRelationship((XTContainer)o);
			else if( o instanceof Date || o instanceof NSTimestamp){
				NSTimestamp date = null;
				if(o instanceof Date) date = new NSTimestamp((Date)o);
				else date = (NSTimestamp)o;
				super.setTheValueDatetime(date);
			}else if(o instanceof Number){
				BigDecimal v = new BigDecimal(((Number)o).doubleValue());
				v=v.setScale(4,RoundingMode.HALF_UP);
				super.setTheValueBigDecimal(v);
			}else{
				super.setTheValue(o.toString());
			}
		}
	}

	///////////////////////////////////
	// gestione facilitata del file //
	///////////////////////////////////
	private File theFileValue;
	public String theFilePath(){
		// For an entry with id 12 and file name "report.pdf", gives the repository path followed
		// by "12.pdf"; with no extension, just "12".
		return RepositoryPath() + File.separator + this.idXTMetaData()
		       + ((this.theFileExtension() != null) ? "."+this.theFileExtension() :"");
	}
	public String theFileURL(){
		return RepositoryURL() + this.idXTMetaData()
		       + ((this.theFileExtension() != null) ? "."+this.theFileExtension() :"");
	}
	public File theFileValue(){
		// The File object is cached, so later changes to the id or the file name are only seen
		// after flushCaches.
		if(theFileValue == null){
			try{
				theFileValue = new File(this.theFilePath());
			}catch(Exception _e){
				return null;
			}
		}
		return theFileValue;
	}
	// a fileName is stored in the value
	public String theFileName(){
		return theValue();
	}
	private String theFileExtension;
	public String theFileExtension(){
		if( theFileExtension == null){
			String fileName = theFileName();
			if(fileName != null){
				int index = fileName.lastIndexOf(".");
				// A dot at position 0, as in ".hidden", gives no extension; the result stays
				// cached until flushCaches.
				if(index > 0)
					theFileExtension = fileName.substring(index+1,fileName.length());
			}
		}
		return theFileExtension;
	}

	/**
	 * Azzera i valori del file tenuti in cache.
	 */
	@Override
	public void flushCaches(){
		theFileExtension = null;
		theFileValue = null;
	}
	
	/**
	 * Ricerca un metadato in base ad una key
	 */
	public static XTMetaData MetadataForKey(final String languageCode, final XTContainer container, final String key){
		NSMutableDictionary<String,Object> values = new NSMutableDictionary<String,Object>();
		values.setObjectForKey(languageCode, THE_LANGUAGE_CODE_KEY);
		values.setObjectForKey(NullValue, THE_LANGUAGE_CODE_KEY);
		// Matches entries in the given language or with no language whose model key equals the
		// key. No ordering is set here, so when both kinds match, which one is returned depends on
		// the order that metaDatas provides.
		EOQualifier qualifier = ERXQ.or(ERXQ.equals(THE_LANGUAGE_CODE_KEY, languageCode), ERXQ.isNull(THE_LANGUAGE_CODE_KEY));
		EOQualifier qualifier2 = EOQualifier.qualifierWithQualifierFormat(MODEL_KEY+"."+ XTMetaDataModel.THE_KEY_KEY + " = %@", new NSArray(key));
		EOQualifier finalQualifier = new EOAndQualifier(new NSArray<EOQualifier>(new EOQualifier[]{qualifier,qualifier2}));
		NSArray<XTMetaData> datas = container.metaDatas(finalQualifier);
		try{
			// An empty result throws when the first element is read, and is returned as null.
			return datas.objectAtIndex(0);
		}catch(Exception _e){
			return null;
		}
	}
}
