/*
 * Represents a preset, a named set of metadata models with localized titles, and offers cached
 * views of its models: a key-to-model map, the sorted key list, sorted keys per class name and an
 * MD5 hash. The first three are built lazily from metaDataModels and dropped together by
 * flushModelCaches, which adding a model and duplicating both call first. createXTMetaDataPreset
 * stamps the creation date and attaches a main-language title; duplicate deep-copies models,
 * renumbering their positions, and titles into another context.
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

import it.belmedor.server.admin.tools.PasswordService;
import it.belmedor.xtro.appserver.tools.AppSupport;

import org.apache.log4j.Logger;

// --------------------------------------------------------------------------
/**
 * A metadata preset.
 *
 */
public class XTMetaDataPreset extends _XTMetaDataPreset {
	
	private static Logger log = Logger.getLogger(XTMetaDataPreset.class);
	
	private String hash;
	
	@Override
	public void awakeFromFetch(EOEditingContext ec)
  {
	  super.awakeFromFetch(ec);
    init();
	}

  /**
   * Return the MD5 hash string. The hash is cached and not invalidated
   * when the metadata models change.
   * @return
   */
  public String getHash() {

    // Hashes the preset key and id followed by each model's key, class name and position in
    // relationship order; if hashing throws, the error is logged, null is returned and the next
    // call tries again.
    if (hash == null) {
      try {
        String keyToHash = theKey()+idXTMetaDataPreset();
        for(XTMetaDataModel model : metaDataModels()) {
          keyToHash = keyToHash+model.theKey()+model.theClassName()+model.thePosition();
        }
        hash = PasswordService.getInstance().md5(keyToHash);
      }
      catch(Exception e) {
        log.error("Error calculating hash for preset: "+theKey(),e);
      }
    }

    return hash;
  }
  
  public static XTMetaDataPreset fetchRequiredXTMetaDataPreset(EOEditingContext editingContext, String key) {
    if (key == null) return null;
    try {
      // A null key or any exception from the lookup becomes null instead of propagating.
      return _XTMetaDataPreset.fetchRequiredXTMetaDataPreset(editingContext, THE_KEY.is(key));
    }
    catch(Exception e) {
      return null;
    }
  }
	    
	public static XTMetaDataPreset createXTMetaDataPreset(EOEditingContext editingContext) {
		XTMetaDataPreset eo = (XTMetaDataPreset) EOUtilities.createAndInsertInstance(editingContext,"XTMetaDataPreset");
		eo.setDateCreation(new NSTimestamp());
		// Every new preset starts with one title in the main language.
		LocalizedTitle title = LocalizedTitle.createLocalizedTitle(editingContext);
		title.setFlagLanguageCode(AppSupport.MainLanguageCode());
		eo.addToTitlesRelationship(title);
		return eo;
	}
	
	public static NSArray<String> check(String key) {
		NSMutableArray<String> errors = new NSMutableArray<String>();
		
		if (key == null) {
			errors.addObject("error.XTMetaDataModel.theKey.empty");
		}
		else if (!key.matches("[A-Z0-9a-z\\_\\-\\.\\:]+")) {
			errors.addObject("error.XTMetaDataModel.theKey.notRegular");
		}
		
		return errors;
	}
	
	public NSArray<String> checkKey(String key) {
		return check(key);
	}
	
	public void flushModelCaches() {
		theModelKeys = null;
		modelsDict = null;
		// The per-class cache is replaced with an empty dictionary rather than set to null because
		// theModelKeysForClass reads it without a null check.
		modelKeysForClass  = new NSMutableDictionary<String, NSArray<String>>();
	}
	
	private NSArray<String> theModelKeys;
	public NSArray<String> theModelKeys() {
		if (theModelKeys == null) {
			// Built from modelsDict keys, so a key shared by several models appears once; if
			// sorting fails an empty list is cached.
			NSMutableArray<String> strings = modelsDict().allKeys().mutableClone();
			try {
				theModelKeys = strings.sortedArrayUsingComparator(NSComparator.AscendingCaseInsensitiveStringComparator);
			}
			catch(Exception e) {
				theModelKeys = new NSMutableArray<String>();
			}
		}
		
		return theModelKeys;
	}
	
	private NSMutableDictionary<String, NSArray<String>> modelKeysForClass = new NSMutableDictionary<String, NSArray<String>>();
	
	public NSArray<String> theModelKeysForClass(String clazzName) {
		// Results are cached by the exact class name passed in, while models are matched ignoring
		// case, so "java.lang.String" and "JAVA.LANG.STRING" are stored as separate entries with
		// the same keys.
		NSArray<String> theModelKeysForClass =  modelKeysForClass.objectForKey(clazzName);
		if (theModelKeysForClass == null) {
			NSMutableArray<String> strings = new NSMutableArray<String>();
			for(XTMetaDataModel model : metaDataModels()) {
				if (model != null && model.theKey() != null && model.theClassName() != null && model.theClassName().equalsIgnoreCase(clazzName)) {
					strings.add(model.theKey());
				}
			}
			try {
				theModelKeysForClass = strings.sortedArrayUsingComparator(NSComparator.AscendingCaseInsensitiveStringComparator);
			}
			catch(Exception e) {
				theModelKeysForClass = new NSMutableArray<String>();
			}
			
			modelKeysForClass.setObjectForKey(theModelKeysForClass, clazzName);
		}
		
		return theModelKeysForClass;
	}
	
	private NSMutableDictionary<String, XTMetaDataModel> modelsDict;
	@SuppressWarnings("unchecked")
  public NSDictionary<String, XTMetaDataModel> modelsDict() {
		if (modelsDict == null) {
			modelsDict = new NSMutableDictionary<String, XTMetaDataModel>();
			for(XTMetaDataModel model : metaDataModels()) {
				if (model != null && model.theKey() != null) {
					// Models without a key are left out, and when two models share a key the one
					// met later replaces the earlier.
					modelsDict.setObjectForKey(model, model.theKey());
				}
			}
		}
		
		return modelsDict;
	}
	
	public XTMetaDataModel theModelForKey(String key) {
		return modelsDict().objectForKey(key);
	}
	
	/**
	 * set position at the last position
	 */
	@Override
	public XTMetaDataModel createMetaDataModelsRelationship() {
		// Caches are flushed so that the next lookups include the new model.
		flushModelCaches();
		XTMetaDataModel model = super.createMetaDataModelsRelationship();
		// The position is the model count read after super creates the model.
		model.setThePosition(metaDataModels().count());
		return model;
	}
	


  public XTMetaDataPreset duplicate(EOEditingContext ec)
  {
    flushModelCaches();
    XTMetaDataPreset record = new XTMetaDataPreset();
    ec.insertObject(record);
    NSMutableArray<String> keys = attributeKeys().mutableClone();
    keys.removeObject(ID_XT_META_DATA_PRESET_KEY);
    for (String key : keys)
    {
      record.takeValueForKey(valueForKey(key), key);
    }

    // Models are copied in position-then-key order and renumbered 0, 1, 2 and so on, so positions
    // 0, 5, 5 become 0, 1, 2 with the tie broken by key.
    NSArray<XTMetaDataModel> models = this.sortedMetaDataModels();
    int c = 0;
    for (XTMetaDataModel model : models)
    {
      XTMetaDataModel newModel = model.duplicate(ec);
      newModel.setThePosition(c);
      record.addToMetaDataModelsRelationship(newModel);
      c++;
    }

    /* copio i titoli */
    NSArray<LocalizedTitle> titles = this.titles();
    for (int i =0; i< titles.count(); i++) {
      LocalizedTitle title = titles.objectAtIndex(i);
      LocalizedTitle newTitle = title.duplicate(ec,true);
      record.addToTitlesRelationship(newTitle);
    }
    return record;
  }
	
	
	@Override
	public void awakeFromInsertion(EOEditingContext ec)
  {
	  super.awakeFromInsertion(ec);
	  init();
	}
	
  public void init() {

  }
	
	/**
   * Returns a localized title (see LocalizedTitle entity).
   * @param languageCode
   * @return
   */
  public LocalizedTitle localizedTitle(String languageCode) {
    return localizedTitle(languageCode,false);
  }
	
	public boolean hasModels() {
	  return hasMetaDataModels();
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
  
  /**
   * Returns an array with all metadata models ordered by thePosition, then by theKey
   * @return
   */
  public NSArray<XTMetaDataModel> sortedMetaDataModels() {
     // Sorts by position ascending, then by key ascending among equal positions.
     EOSortOrdering sortByPosition = 
         EOSortOrdering.sortOrderingWithKey(XTMetaDataModel.THE_POSITION_KEY, EOSortOrdering.CompareAscending);
     EOSortOrdering sortByKey = 
         EOSortOrdering.sortOrderingWithKey(XTMetaDataModel.THE_KEY_KEY, EOSortOrdering.CompareAscending);
     return this.metaDataModels(null, new NSArray<EOSortOrdering>(new EOSortOrdering[] {sortByPosition, sortByKey}), false);
  }
  
  @Deprecated
  public NSArray<XTMetaDataModel> sortedMetaDataPresets() {
    return sortedMetaDataModels();
  }
	
}
