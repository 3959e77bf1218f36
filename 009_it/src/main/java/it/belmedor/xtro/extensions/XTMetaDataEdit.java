/*
 * WebObjects component that edits the value of one metadata record, with the input chosen by the
 * record model's type: localized string, big decimal, checkbox boolean, file upload, date, number
 * or multiple selection. Choice lists come from the model's values for the current language code,
 * or from its non-localized values if there are none. Uploads are streamed to a temporary path and
 * then moved to the record's file location, with the old file kept as a backup until the move
 * succeeds. Ticked selections build up in a mutable copy and are written to the record only in
 * pushValuesToParent.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSPathUtilities;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.components.ERXComponent;
import er.extensions.localization.ERXLocalizer;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XTSession;

import java.io.File;
import java.math.BigDecimal;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;

public class XTMetaDataEdit extends ERXComponent {
	public Object currentObject;
	private XTMetaData selectedRecord;
	
	public XTMetaDataEdit(WOContext context) {
		super(context);
	}

	public XTMetaData selectedRecord() {
		return selectedRecord;
	}
	public void setSelectedRecord(XTMetaData newValue) {
		this.selectedRecord = newValue;
		// Drops the cached value list, selections and temporary upload path, since each of them
		// was derived from the previous record.
		this.clearCaches();
	}
	
	private String languageCode;
	public String languageCode(){
		if(languageCode == null) {
			// Read lazily from the parent by key-value coding; any failure is ignored, so the code
			// stays null and the read is tried again on the next call.
			try { languageCode=(String)parent().valueForKey("languageCode"); }
			catch (Exception e) {}
		}
		return languageCode;
	}
	/**
	 * The language code, file path and date format are not reset here.
	 */
	protected void clearCaches(){
		valuesList = null;
		this.selections = null;
		streamToFilePath = null;
	}
	public void setLanguageCode(String languageCode) {
		// Clearing first makes valuesList look up the localized values again for the new language.
		this.clearCaches();
		this.languageCode = languageCode;
	}
	private NSArray<Object> valuesList;
	public NSArray<Object> valuesList() {
		// Lookup order: a non-empty localized NSArray, then a localized JSONArray, then the
		// model's plain values. An empty NSArray falls through to the plain values, and a record
		// with no model gets whatever is cached.
		if(valuesList == null && selectedRecord().model() != null) {
			try {
				Object localizedValues = selectedRecord().model().theLocalizedValues().get(languageCode());
				if(localizedValues != null) System.out.println(localizedValues.getClass().getCanonicalName());
				if(localizedValues instanceof NSArray) {
					if(((NSArray)localizedValues).count() > 0) {
						this.valuesList = (NSArray)localizedValues;
						return valuesList;
					}
				}
				else if(localizedValues instanceof JSONArray) {
					NSMutableArray values = new NSMutableArray();
					for(int ii=0;ii<((JSONArray)localizedValues).length();ii++) {
						Object iiVal = ((JSONArray)localizedValues).get(ii);
						// Strings are trimmed, so " red " becomes "red"; other element types are
						// kept as they are.
						if(iiVal instanceof String) values.add(((String)iiVal).trim());
						else values.add(iiVal);
					}
					this.valuesList = values.immutableClone();
					return valuesList;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// fall back to the model's non-localized values
			if(selectedRecord().model().theValues() != null) this.valuesList = selectedRecord().model().theValues();
		}
		return this.valuesList;
	}
	
	public XTSession mySession() {
		XTSession session = null;
		if (hasSession())
			session = (XTSession) super.session();
		return session;
	}
	/**
	 * Used for displaying the values
	 */
	public String currentDisplayString() {
		if(selectedRecord().model() != null) {
			if(selectedRecord().model().isString()) {
				// The value is used as a localization key with itself as the default, so an
				// untranslated key is shown as written.
				return this.mySession().localizer().localizedStringForKeyWithDefault(currentObject.toString());
			}
			else if(selectedRecord().model().isBigDecimal() && currentObject instanceof Number) {
				// A decimal point in the text picks the format: "3.5" uses twoDecimals and "3"
				// uses noDecimal. Any other type of value returns null.
				int index = currentObject.toString().lastIndexOf(".");
				if(index >= 0) {
					return XTApplication.application().twoDecimals().format(new BigDecimal(currentObject.toString()));
				}
				else {
					return XTApplication.application().noDecimal().format(new BigDecimal(currentObject.toString()));
				}
			}
		}
		return null;
	}
	public boolean inputIsCheckbox() {
		if(selectedRecord().model() != null && selectedRecord().model().isBoolean() && selectedRecord().model().inputIsCheckbox())
			return true;
		return false;
	}
	public boolean booleanValue() {
		// Boolean.valueOf is true only for "true" in any letter case; every other stored text
		// reads as false.
		if(selectedRecord().theValue() != null) return Boolean.valueOf(selectedRecord().theValue());
		return false;
	}
	public void setBooleanValue(Boolean newValue) {
		selectedRecord().setTheBooleanValue(newValue);
	}
	public String selectedRecordTheValue() {
		// Applies the same decimal formatting as currentDisplayString, so the edit field shows the
		// number in display form.
		if(selectedRecord().model().isBigDecimal() && selectedRecord().theValue() != null) {
			int index = selectedRecord().theValue().lastIndexOf(".");
			if(index >= 0) {
				return XTApplication.application().twoDecimals().format(new BigDecimal(selectedRecord().theValue()));
			}
			else {
				return XTApplication.application().noDecimal().format(new BigDecimal(selectedRecord().theValue()));
			}
		}
		return selectedRecord().theValue();
	}
	public void setSelectedRecordDateValue(NSTimestamp newValue){
		selectedRecord().setTheDateValue(newValue);
	}
	public NSTimestamp selectedRecordDateValue(){
		return selectedRecord().theDateValue();
	}
	public void setSelectedRecordTheValue(String newValue){ 
		if(newValue != null) {
			if(selectedRecord().model() != null && selectedRecord().model().isBigDecimal()) {
				// convert from "1.234,56" notation to "1234.56"
				newValue = newValue.replaceAll("\\.", "");
				newValue = newValue.replaceAll(",", ".");
				try {
					// Whole numbers are tried as an Integer first and stored with no fraction;
					// "1.000" is stored as "1000". Fractions and values beyond int range go to
					// BigDecimal. If both parses fail, the stored value stays as it was.
					Integer integerValue = new Integer(newValue);
					selectedRecord().setTheValue(integerValue.toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
					try {
						BigDecimal decimalValue = new BigDecimal(newValue);
						selectedRecord().setTheValue(decimalValue.toString());
					} catch (NumberFormatException e1) {
						e1.printStackTrace();
					}
				}
			}
			else selectedRecord().setTheValue(newValue);
    	} 
		else selectedRecord().setTheValue(null);
	}
	public boolean inputIsFile() {
		if(selectedRecord().model() != null && selectedRecord().model().isFile() && selectedRecord().model().inputIsFile())
			return true;
		return false;
	}
	private String filePath;
	public String filePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	private String streamToFilePath;
	public String streamToFilePath(){
		if(streamToFilePath == null) {
			// Each component gets one randomly named directory under java.io.tmpdir (or /tmp/ if
			// that property is unset), holding metadata.<id>.tmp. The path is cached until
			// clearCaches runs.
			String tempDir = System.getProperty("java.io.tmpdir", File.separator+"tmp"+File.separator);
			if (!tempDir.endsWith(File.separator)) tempDir += File.separator;
			streamToFilePath = tempDir + Math.random();
			File temp = new File(streamToFilePath);
			temp.mkdirs();
			streamToFilePath += File.separator + "metadata." + selectedRecord().idXTMetaData()+ ".tmp";
		}
		return streamToFilePath;
	}
	public void setStreamToFilePath(String streamToFilePath) {
		this.streamToFilePath = streamToFilePath;
	}
	private static Logger log = Logger.getLogger(XTMetaDataEdit.class);

	public WOActionResults uploadFile() {
		log.debug("filePath: " + this.filePath());
		log.debug("streamToFilePath: " + this.streamToFilePath());
		selectedRecord().flushCaches();
		if (this.filePath() != null ) {
			File oldFile = selectedRecord().theFileValue();
			String oldValue = selectedRecord().theValue();
			// The current file is renamed to ".old". If the rename fails, there is no backup and
			// nothing can be restored later.
			File backup = (oldFile != null && oldFile.exists()) ? new File(oldFile.getPath() + ".old") : null;
			if(backup != null && !oldFile.renameTo(backup)) backup = null;
				String fileName = NSPathUtilities.lastPathComponent(this.filePath());
				// theFileValue is read only after the new name is set, so the move target is taken
				// with the uploaded file's name.
				selectedRecord().setTheValue(fileName);
				log.debug("selectedRecord: " + selectedRecord().theValue());
				File from = new File(this.streamToFilePath());
				File to =  selectedRecord().theFileValue();
				try {
					log.debug("from: " + from.getAbsolutePath());
					log.debug("to: " + to.getAbsolutePath());
					XTContainer.MoveFile(from, to);
					// The backup is deleted only once the move has succeeded.
					if(backup != null) backup.delete();
				} catch (Exception e) {
					e.printStackTrace();
					// If the move fails, the previous file and name are restored, and that value
					// is saved below.
					if(backup != null) backup.renameTo(oldFile);
					selectedRecord().setTheValue(oldValue);
				}
				// Runs on both the success path and the restore path, so the new or the restored
				// name is saved.
				selectedRecord().editingContext().saveChanges();
		}else log.debug("no file upload");
    	// A null result keeps the current page.
    	return null;
    }

	private ERXLocalizer localizer;
	
	@Override
	public ERXLocalizer localizer() {
        // Returns only the localizer set through the setter or binding, not the one ERXComponent
        // would supply.
        return localizer;
    }
	public void setLocalizer(ERXLocalizer localizer) {
		this.localizer = localizer;
	}
	private String dateformat;
	public String dateformat() {
		if(dateformat == null)
			this.dateformat = valueForStringBinding("dateformat", "%d/%m/%Y");
		return this.dateformat;
	}
	public void setDateformat(String dateformat) {
		this.dateformat = dateformat;
	}
	public Double numberValue(){
		return selectedRecord().theNumberValue();
	}
	public void setNumberValue(Double newValue){
		selectedRecord().setTheNumberValue(newValue);
	}
	private NSMutableArray selections = null;
	public NSMutableArray selections() {
		if(selections == null)
			selections = (selectedRecord().theArrayValue() != null ? selectedRecord().theArrayValue().mutableClone() :new NSMutableArray());
		return selections;
	}
	public boolean currentObjectSelected() {
		return (selections() != null? selections().contains(currentObject):false);
	}
	public void setCurrentObjectSelected(boolean newvalue) {
		// An add does not check for duplicates; currentObjectSelected only tests containment.
		if(newvalue)
			selections().add(currentObject);
		else
			selections().remove(currentObject);
	}
	@Override
	public void pushValuesToParent() {
		// Selections are written back only for multi-valued models, and before the superclass call
		// so the parent sees the updated array.
		if(this.selectedRecord != null && this.selectedRecord.model() != null && this.selectedRecord.model().flagMultipleValues()) {
			this.selectedRecord.setTheArrayValue(selections());
		}
		super.pushValuesToParent();
	}
	
}
