/*
 * Edits one metadata record's value and converts between its stored string and what the form
 * shows: decimal text, a boolean checkbox, a date, a number, a multi-choice list, a related
 * container and an uploaded file. Derived values are cached in fields and cleared by flushCaches
 * whenever selectedRecord or languageCode is set, so both should be bound before the getters are
 * read. Multi-choice edits collect in a mutable copy that reaches the record only in
 * pushValuesToParent. An upload streams to a per-session temp file, which uploadFile moves into
 * the record's file location before saving the record's editing context.
 */
package it.belmedor.xtro.metadata.components;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSPathUtilities;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXSession;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXQ;
import er.extensions.localization.ERXLocalizer;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.json.XTJSONObject;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.utilities.XtroProperties;

import java.io.File;
import java.math.BigDecimal;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;

public class XTMetaDataEdit extends ERXComponent {
	/**
	 * Loop item set by the template; read by currentDisplayString and the selection methods.
	 */
	public Object currentObject;
	private Boolean useTextarea;
	
	/**
	 * Resets only the lazily built values so they are rebuilt for the new record or language;
	 * filePath and localizer keep their values.
	 */
	public void flushCaches() {
		valuesList = null;
		streamToFilePath = null;
		dateformat = null;
		selections = null;
		useTextarea = null;
	}
	
	/**
	 * Cached result of the "textarea" binding (default false) OR the model's flagTextarea, so
	 * either one turns the textarea on; selectedRecord must already be set.
	 */
	public Boolean useTextarea() {
		if(useTextarea == null) {
			useTextarea = valueForBooleanBinding("textarea", false);
			if(selectedRecord().model() != null) {
				useTextarea = selectedRecord().model().flagTextarea() || useTextarea;
			}
		}
		return useTextarea;
	}

	public XTMetaDataEdit(WOContext context) {
        super(context);
    }
	
	private XTMetaData selectedRecord;
	private String languageCode;

	public XTMetaData selectedRecord() {
		return selectedRecord;
	}
	public void setSelectedRecord(XTMetaData selectedRecord) {
		this.selectedRecord = selectedRecord;
		flushCaches();
	}
	public String languageCode() {
		return languageCode;
	}
	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
		flushCaches();
	}
	
	private NSArray<Object> valuesList;

	/**
	 * Takes the model's thePossibleValues as a JSON object keyed by language code. An NSArray
	 * entry is used as it is; a JSONArray is copied with strings trimmed. Otherwise it falls back
	 * to the model's theValues. The result stays cached only once it is non-null.
	 */
	public NSArray<Object> valuesList() {
		if(valuesList == null) {
			if(selectedRecord().model() != null) {
				try {
					String s = selectedRecord().model().thePossibleValues();
					if (s != null) {
						XTJSONObject xobj = new XTJSONObject(s);
						// Example: {"it":[" a ","b"]} with languageCode "it" gives ("a","b").
						Object obj = xobj.get(languageCode());
						if (obj instanceof NSArray) {
							valuesList = (NSArray<Object>) obj;
							return valuesList;
						} else if (obj instanceof JSONArray) {
							NSMutableArray array = new NSMutableArray();
							for (int i = 0; i < ((JSONArray) obj).length(); i++) {
								Object o = ((JSONArray) obj).get(i);
								if (o instanceof String) {
									array.add(((String) o).trim());
								} else {
									array.add(o);
								}
							}
							valuesList = array.immutableClone();
							return valuesList;
						}
					}
				} catch (JSONException e) {
					log.debug("non è un oggetto json");
				}
				// Also reached when the JSON parses but the language entry is neither array type.
				log.debug(selectedRecord().model().theValues());
				if (selectedRecord().model().theValues() != null) {
					valuesList = selectedRecord().model().theValues();
				}
			}
		}
		return valuesList;
	}
	
	public XtroSession xtroSession() {
		return XtroSession.handler(context());
	}
	
	/**
	 * String models show the value through the session localizer, using the value itself as the
	 * key. Numbers on decimal models pick a formatter by whether their text has a dot: 3.5 gives
	 * twoDecimals and 7 gives noDecimal. Every other case returns null.
	 */
	public String currentDisplayString() {
		if(selectedRecord().model() != null) {
			if(selectedRecord().model().isString()) {
				return ((ERXSession) session()).localizer().localizedStringForKeyWithDefault(currentObject.toString());
			} else if(selectedRecord().model().isBigDecimal() && currentObject instanceof Number) {
				if(currentObject.toString().lastIndexOf(".") >= 0) {
					return ((XtroApplication) application()).support().twoDecimals().format(new BigDecimal(currentObject.toString()));
				} else {
					return ((XtroApplication) application()).support().noDecimal().format(new BigDecimal(currentObject.toString()));
				}
			}
		}
		return null;
	}
	
	public boolean inputIsCheckbox() {
		return (selectedRecord().model() != null && selectedRecord().model().isBoolean() && selectedRecord().model().inputIsCheckbox());
	}
	
	/**
	 * Boolean.valueOf gives true only for "true" in any case; any other stored text, or null,
	 * reads as false.
	 */
	public boolean booleanValue() {
		if(selectedRecord().theValue() != null) {
			return Boolean.valueOf(selectedRecord().theValue());
		} else {
			return false;
		}
	}
	
	public void setBooleanValue(Boolean booleanValue) {
		selectedRecord().setTheBooleanValue(booleanValue);		
	}
	
	/**
	 * Shows the stored decimal string through the same dot test as currentDisplayString; other
	 * types are returned raw.
	 */
	public String selectedRecordTheValue() {
		if(selectedRecord().model() != null && selectedRecord().model().isBigDecimal() && selectedRecord().theValue() != null) {
			if(selectedRecord().theValue().lastIndexOf(".") >= 0) {
				return ((XtroApplication) application()).support().twoDecimals().format(new BigDecimal(selectedRecord().theValue()));
			} else {
				return ((XtroApplication) application()).support().noDecimal().format(new BigDecimal(selectedRecord().theValue()));
			}
		} else {
			return selectedRecord().theValue();
		}
	}
	
	public void setSelectedRecordDateValue(NSTimestamp value) {
		selectedRecord().setTheDateValue(value);
	}
	
	public NSTimestamp selectedRecordDateValue() {
		return selectedRecord().theDateValue();
	}
	
	/**
	 * Reads input with dot as the thousands separator and comma as the decimal mark. "1.234,5"
	 * becomes "1234.5", fails Integer and is stored through BigDecimal as "1234.5". "1.000"
	 * becomes "1000" and is stored as an integer. If both parses fail, the stored value is left
	 * unchanged.
	 */
	public void setSelectedRecordTheValue(String selectedRecordTheValue) {
		if(selectedRecordTheValue != null) {
			if(selectedRecord().model() != null && selectedRecord().model().isBigDecimal()) {
				selectedRecordTheValue = selectedRecordTheValue.replaceAll("\\.", "");
				selectedRecordTheValue = selectedRecordTheValue.replaceAll(",", ".");
				try {
					Integer i = Integer.parseInt(selectedRecordTheValue);
					selectedRecord().setTheValue(i.toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
					try {
						BigDecimal d = new BigDecimal(selectedRecordTheValue);
						selectedRecord().setTheValue(d.toString());
					} catch (NumberFormatException e1) {
						e1.printStackTrace();
					}
				}
			} else {
				selectedRecord().setTheValue(selectedRecordTheValue);
			}
		} else {
			// Null input clears the stored value for every type.
			selectedRecord().setTheValue(null);
		}
	}
	
	private String filePath;
	
	public String filePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	private String streamToFilePath;

	/**
	 * Builds <tmpdir>/<sessionID>/metadata.<record id>.tmp, so each session and record gets its
	 * own upload file. Only the folder is created, before the file name is appended. The tmpdir
	 * defaults to "/tmp/".
	 */
	public String streamToFilePath() {
		if (streamToFilePath == null) {
			String tmp = XtroProperties.stringForKeyWithDefault("java.io.tmpdir", "/tmp/");
			if (!tmp.endsWith(File.separator)) {
				tmp += File.separator;
			}
			streamToFilePath = tmp + session().sessionID();
			File folder = new File(streamToFilePath);
			folder.mkdirs();
			streamToFilePath += File.separator + "metadata." + selectedRecord().idXTMetaData() + ".tmp";
		}
		return streamToFilePath;
	}
	
	public void setStreamToFilePath(String streamToFilePath) {
		this.streamToFilePath = streamToFilePath;
	}
	
	private static Logger log = Logger.getLogger(XTMetaDataEdit.class);
	private ERXLocalizer localizer;
	private String dateformat;
	
	/**
	 * The record's file is looked up and set aside before the stored value is replaced by the new
	 * file name, and deleted once the new file is in place. If the move fails, the previous file
	 * and value are restored. Changes are saved in both cases.
	 */
	public WOActionResults uploadFile() {
		log.debug("filePath: " + filePath());
		log.debug("streamToFilePath: " + streamToFilePath());
		selectedRecord().flushCaches();
		if (filePath() != null) {
			File toDelete = selectedRecord().theFileValue();
			String oldValue = selectedRecord().theValue();
			// The old file is renamed to "<path>.old" so it can be restored if the move fails. If
			// the rename fails, backup stays null and nothing is restored or deleted later.
			File backup = (toDelete != null && toDelete.exists()) ? new File(toDelete.getPath() + ".old") : null;
			if(backup != null && !toDelete.renameTo(backup)) backup = null;
			// Only the last path component of the client's path is stored, e.g. "docs/a.pdf" gives
			// "a.pdf".
			String fileName = NSPathUtilities.lastPathComponent(filePath());
			selectedRecord().setTheValue(fileName);
			log.debug("selectedRecord: " + selectedRecord().theValue());
			File from = new File(streamToFilePath());
			// Read after setTheValue, so the target is the location for the new file name, while
			// toDelete was read before the change.
			File to = selectedRecord().theFileValue();
			try {
				log.debug("from: " + from.getAbsolutePath());
				log.debug("to: " + to.getAbsolutePath());
				XTContainer.MoveFile(from, to);
				if(backup != null) backup.delete();
			} catch (Exception e) {
				e.printStackTrace();
				if(backup != null) backup.renameTo(toDelete);
				selectedRecord().setTheValue(oldValue);
			}
			// Runs on both success and failure, so a rolled-back value is saved too.
			selectedRecord().editingContext().saveChanges();
		} else {
			log.debug("no file upload");
		}
		return null;
	}
	
	@Override
	public ERXLocalizer localizer() {
		// Falls back to the default localizer, not the session's, unless one is set.
		if(localizer == null) {
			localizer = ERXLocalizer.defaultLocalizer();
		}
		return localizer;
	}
	public void setLocalizer(ERXLocalizer localizer) {
		this.localizer = localizer;
	}
	
	public String dateformat() {
		if(dateformat == null) {
			// Default pattern is day/month/four-digit year.
			dateformat = "%d/%m/%Y";
		}
		return dateformat;
	}
	public void setDateformat(String dateformat) {
		this.dateformat = dateformat;
	}
	
	public Double numberValue() {
		return selectedRecord().theNumberValue();
	}
	
	public void setNumberValue(Double numberValue) {
		selectedRecord().setTheNumberValue(numberValue);
	}

	private NSMutableArray selections = null;
	public String q;
	public XTContainer currentContainer;
	
	/**
	 * A mutable copy of the record's array, or an empty one, so checkbox edits leave the record
	 * alone until pushValuesToParent.
	 */
	public NSMutableArray selections() {
		if(selections == null) {
			selections = (selectedRecord().theArrayValue() != null ? selectedRecord().theArrayValue().mutableClone() : new NSMutableArray());
		}
		return selections;
	}
	
	public boolean currentObjectSelected() {
		if(selections() != null) {
			return selections().contains(currentObject);
		} else {
			return false;
		}
	}
	
	/**
	 * Each checkbox adds or removes currentObject in the shared copy.
	 */
	public void setCurrentObjectSelected(boolean currentObjectSelected) {
		if(currentObjectSelected) {
			selections().add(currentObject);
		} else {
			selections().remove(currentObject);
		}
	}
	
	@Override
	public void pushValuesToParent() {
		if(selectedRecord != null && selectedRecord.model() != null && selectedRecord.model().flagMultipleValues() != null && selectedRecord.model().flagMultipleValues()) {
			selectedRecord.setTheArrayValue(selections());
		}
		super.pushValuesToParent();
	}
	
	public XTContainer selectedContainer() {
		return selectedRecord().theContainerRelated();
	}
	
	public void setSelectedContainer(XTContainer container) {
		selectedRecord().setTheObjectValue(container);
	}
	
	public Integer selectedContainerID() {
		if(selectedRecord().theContainerRelated() == null) {
			return null;
		} else {
			return selectedRecord().theContainerRelated().idXTContainer();
		}
	}
	
	/**
	 * Null clears the relation. A failed fetch, such as an unknown id, leaves the relation
	 * unchanged.
	 */
	public void setSelectedContainerID(Integer id) {
		if(id == null) {
			setSelectedContainer(null);
		} else {
			try {
				setSelectedContainer(XTContainer.fetchXTContainer(selectedRecord().editingContext(), id));
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Search behind the container picker. Numeric q matches the container id exactly; other text
	 * needs more than two characters and matches the main-language title. The record's own
	 * container and deleted containers are excluded, results are sorted by title, and at most 25
	 * are returned. For example, "12" searches by id, "ab" returns null and "abc" searches titles.
	 */
	public NSArray<XTContainer> theContainers() {
		Integer id = null;
		try {
			id = Integer.parseInt(q);
		} catch (Exception e) {}
		if((q != null && q.length() > 2) || id != null) {
			EOQualifier qualifier = XTContainer.ID_XT_CONTAINER.isNot(selectedRecord().idXTContainer());
			EOQualifier textQualifier = null;
			if(id == null) {
				textQualifier = XTContainer.MAIN_LANGUAGE_TITLE.dot(LocalizedTitle.THE_CONTENT).contains(q);
			} else {
				qualifier = ERXQ.and(qualifier, XTContainer.ID_XT_CONTAINER.is(id));
			}
			qualifier = ERXQ.and(qualifier, XTQ.ShowDeletedQualifier(false));
			if(textQualifier != null) {
				qualifier = ERXQ.and(qualifier, textQualifier);
			}
			EOFetchSpecification fs = new EOFetchSpecification("XTContainer", qualifier, (NSArray<EOSortOrdering>)XTS.titleAscs()); 
			fs.setFetchLimit(25);
			return selectedRecord.editingContext().objectsWithFetchSpecification(fs);
		} else {
			return null;
		}
	}
	
	public String selectedContainerDisplayString() {
		if(selectedContainer() == null) {
			return null;
		} else {
			// When there is no title, a fixed fallback text is shown, giving "title (class ID:
			// n)".
			String title = XTContainerHelper.title(selectedContainer(), languageCode());
			if(title == null) {
				title = "Senza titolo";
			}
			return title + " (" + localizer().localizedStringForKeyWithDefault(selectedContainer().flagContainerClass()) + " ID: " + selectedContainer().idXTContainer()+ ")";
		}
	}
	
	/**
	 * Clears the related container and stays on the same page.
	 */
	public WOActionResults removeContainerAction() {
		setSelectedContainer(null);
		return null;
	}

}
