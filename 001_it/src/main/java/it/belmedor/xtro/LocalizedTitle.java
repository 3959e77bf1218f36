/*
 * Models a title, subtitle or keywords text for a container in one language, stored as an
 * enterprise object with cached display forms. The factory methods and awakeFromInsertion fill in
 * the kind, the draft flag and the HTML tag, falling back to configured defaults. container()
 * finds the owning container from several relationships. It is the base for the file URL and path,
 * which both duplicate methods use to copy an attached file. Shortened versions of the content are
 * cached and cleared by setTheContent, and updating a title validates its container before the
 * title itself.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOClassDescription;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSValidation;

import it.belmedor.extensions.XPEncodingServices;
import it.belmedor.xtro.appserver.interfaces.LocalizedTitleIF;
import it.belmedor.xtro.appserver.interfaces.XTLocalizedContent;
import it.belmedor.xtro.utilities.XtroProperties;

import java.io.File;

import org.apache.log4j.Logger;

public class LocalizedTitle extends _LocalizedTitle implements XTLocalizedContent, LocalizedTitleIF {

	// Logger
	private static Logger log = Logger.getLogger(LocalizedTitle.class);

	/**
	 * Lazily built truncations of theContent; setTheContent resets both to null so the next read
	 * truncates the new text.
	 */
	private String						_theContentShortcut;
	private String						_theUltraContentShortcut;
	/**
	 * Filled by container() on the first non-null result; nothing in this class resets it
	 * afterwards.
	 */
	private XTContainer				_container;

	public static final String TITLE_KIND					= "title";
	public static final String SUBTITLE_KIND  		= "subtitle";
	public static final String KEYWORDS_KIND   		= "keywords";
	public static final String KEYWORD						= "keywords";
	public static final String TITLE      		 	= "title";
	public static final String SUBTITLE     			= "subtitle";
	
	public static final NSArray<String> titleKinds 	= new NSArray<String>("title", new String[] { "subtitle", "keywords" });
	
	/**
	 * Shortcut length per instance, read from a property named after this class's simple name,
	 * default 31; Integer.parseInt throws NumberFormatException on construction if the property
	 * holds a non-numeric value.
	 */
	private Integer						maxChars				= Integer.parseInt(XtroProperties.stringForKeyWithDefault("XT.DEFAULT."+LocalizedTitle.class.getSimpleName()+".shortcutChars","31"));
	/**
	 * Filled by flagURL() on first call from the language code at that moment.
	 */
	private String						_flagURL;
    	
  /**
   * Inserts a bare instance; defaults come from awakeFromInsertion, which insertion triggers.
   */
  public static LocalizedTitle createLocalizedTitle(EOEditingContext editingContext) {
    LocalizedTitle eo = (LocalizedTitle) EOUtilities.createAndInsertInstance(editingContext, "LocalizedTitle");
    return eo;
  }

	/**
	 * Kind is compared ignoring case: keywords gets the keyword tag (default meta), title the
	 * title tag (default h3), subtitle the subtitle tag (default h4). Other kinds keep the tag set
	 * on insertion. A null kind overwrites the title kind that insertion set.
	 */
	public static LocalizedTitle createLocalizedTitle(EOEditingContext editingContext, XTContainer cont, String languageCode, String kind) {
		LocalizedTitle eo = (LocalizedTitle) EOUtilities.createAndInsertInstance(editingContext, "LocalizedTitle");
		eo.setFlagDraft(false);
		// new title container relationship set
		eo.setTheContainerRelationship(cont);
		eo.setFlagKind(kind);
		eo.setFlagLanguageCode(languageCode);
		if (kind != null) {
			if (kind.equalsIgnoreCase("keywords")) {
				eo.setTagElement(XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.DEFAULT_KEYWORD_TAG", "meta"));
			}
			if (kind.equalsIgnoreCase("title")) {
				eo.setTagElement(XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.DEFAULT_TITLE_TAG", "h3"));
			}
			if (kind.equalsIgnoreCase("subtitle")) {
				eo.setTagElement(XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.DEFAULT_SUB_TITLE_TAG", "h4"));
			}
		}

		return eo;
	}

	/**
	 * Attribute keys left out when duplicate copies values, so identifier columns are not carried
	 * to the copy; the author is set through its relationship instead.
	 */
	private String ReservedKeys[] = { ID_XT_CONTAINER_KEYWORDS_KEY, 
                                    ID_XT_CONTAINER_SUBTITLE_KEY, 
                                    ID_XT_CONTAINER_TITLE_KEY,
                                    ID_XT_LOCALIZED_TITLE_KEY,
                                    ID_XT_META_DATA_MODEL_KEY,
                                    ID_XT_META_DATA_PRESET_KEY,
                                    ID_AUTHOR_KEY };
  
	/**
	 * Built once by filesListWithKey(); nothing in this class resets it.
	 */
	private NSMutableDictionary<String, File> _filesListWithKey;

  /**
   * Fills the kind and the draft flag only when they are still null, so values already set before
   * insertion are kept.
   */
  @Override
	public void awakeFromInsertion(EOEditingContext ec) {
		super.awakeFromInsertion(ec);
		if (tagElement() == null) {
			setTagElement(XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.DEFAULT_TITLE_TAG", "h2"));
		}
		if (flagKind() == null) {
			setFlagKind(TITLE_KIND);
		}
		if (flagDraft() == null) {
			setFlagDraft(false);
		}
	}

	/**
	 * Gives "#" as a placeholder link target when no external URL is stored.
	 */
	public String theExternalURLSafe() {
		return super.theExternalURL() != null ? super.theExternalURL() : "#";
	}

  /**
   * Layout is folder URL + container id + "/" + kind "-" language "." extension, e.g. container
   * 42, kind title, language it, extension pdf gives folder URL followed by 42/title-it.pdf. Null
   * when no extension is stored; otherwise container() must not be null.
   */
  @Override
	public String theFileURL() {
		if (theFileExtension() != null) {
			return container().theFolderURL() + container().idXTContainer() + "/" + flagKind() + "-" + flagLanguageCode() + "." + theFileExtension();
		} else
			return null;
	}

	/**
	 * Same layout as theFileURL, but under the folder path with a separator inserted after it.
	 */
	public String theFilePath() {
		if (theFileExtension() != null) {
			return container().theFolderPath() + "/" + container().idXTContainer() + "/" + flagKind() + "-" + flagLanguageCode() + "." + theFileExtension();
		} else
			return null;
	}

	/**
	 * The new title is linked to c under relationship key rel before anything else, shares this
	 * author and receives a copy of the attached file if one exists on disk. The new title's path
	 * is computed only after the copy loop, because it depends on the copied kind, language code
	 * and extension and on the container linked through rel.
	 */
	public LocalizedTitle duplicate(EOEditingContext ec, XTContainer c, String rel) {
		LocalizedTitle newTitle = createLocalizedTitle(ec);
    c.addObjectToBothSidesOfRelationshipWithKey(newTitle, rel);
    
    // The mutable clone lets the reserved keys be removed without touching the list that
    // attributeKeys() returned.
    NSMutableArray<String> keys = attributeKeys().mutableClone();  
    keys.removeObjectsInArray(new NSArray(ReservedKeys));

		for (String key : keys) {
			log.debug("title key: " + key);
			Object val = valueForKey(key);
			newTitle.takeValueForKey(val, key);
		}

		if (author() != null) {
			newTitle.setAuthorRelationship(author());
		}

		if (theFilePath() != null) {
			File a = new File(theFilePath());
			File b = new File(newTitle.theFilePath());
			if (a.exists()) {
				try {
					XTContainer.CopyFile(a, b);
				}
				catch (Exception e) {
				}
			}
		}

		return newTitle;
	}

	/**
	 * With insert true the copy goes through createLocalizedTitle, so it is inserted and
	 * awakeFromInsertion runs. Otherwise it is only instantiated from the class description in ec
	 * and is not inserted. No container is assigned here, so the file copy happens only if the new
	 * title already resolves a container.
	 */
	public LocalizedTitle duplicate(EOEditingContext ec, boolean insert) {
		LocalizedTitle newTitle = insert ? createLocalizedTitle(ec)
				: (LocalizedTitle) EOClassDescription.classDescriptionForEntityName("LocalizedTitle").createInstanceWithEditingContext(ec, null);
    NSMutableArray<String> keys = attributeKeys().mutableClone();  
    keys.removeObjectsInArray(new NSArray(ReservedKeys));
		for (String key : keys) {
			Object val = valueForKey(key);
			newTitle.takeValueForKey(val, key);
		}

		if (author() != null) {
			newTitle.setAuthorRelationship(author());
		}

		if (theFilePath() != null && newTitle.container() != null) {
			File a = new File(theFilePath());
			File b = new File(newTitle.theFilePath());
			if (a.exists()) {
				try {
					XTContainer.CopyFile(a, b);
				}
				catch (Exception e) {
				}
			}
		}

		return newTitle;
	}

	/**
	 * Maps the key "theFilePath" to the file at theFilePath() when an extension exists, else the
	 * dictionary stays empty. It is built once, so a later extension change is not picked up.
	 */
	public NSDictionary<String, File> filesListWithKey() {
		if (_filesListWithKey == null) {
			_filesListWithKey = new NSMutableDictionary<String, File>();
			File f = null;
			if (theFilePath() != null) {
				f = new File(theFilePath());
				_filesListWithKey.setObjectForKey(f, "theFilePath");
			}
		}
		return _filesListWithKey;
	}

  /**
   * When the first main-language title container is a product with a product record, the product
   * name follows the new text. Both shortcut caches are cleared so they are rebuilt from the new
   * value.
   */
  @Override
	public void setTheContent(String value) {
		if (mainLanguageTitleContainers() != null && mainLanguageTitleContainers().count() > 0) {
			XTContainer c = mainLanguageTitleContainers().objectAtIndex(0);
			if (c.isProduct() && c.product() != null) {
				c.product().setTheName(value);
			}
		}
		_theContentShortcut 			= null;
		_theUltraContentShortcut 	= null;
		super.setTheContent(value);
	}

  @Override
	public void flushCaches() {
	}

	/**
	 * Builds "/" + flag folder property (default interface/flags/16/) + lower-cased language code
	 * + ".png", e.g. code IT gives /interface/flags/16/it.png. Needs a non-null language code; the
	 * result is cached.
	 */
	public String flagURL() {
		if (_flagURL == null) {
			_flagURL = "/" + XtroProperties.stringForKeyWithDefault("belmedor.flagFolderURL", "interface/flags/16/") + flagLanguageCode().toLowerCase() + ".png";
		}
		return _flagURL;
	}

  /**
   * False for null, empty or whitespace-only text.
   */
  @Override
	public boolean hasContent() {
		String content = theContent();
    return content != null && !content.isBlank();
	}

	public String theContentHTMLEncoded() {
		return XPEncodingServices.encodeForHtml(theContent());
	}

  @Override
  public String theContentHTMLAttributeEncoded() {
    return XPEncodingServices.encodeForHtmlAttribute(theContent());
  }

	public String theContentJavaScriptEncoded() {
		return XPEncodingServices.encodeForJavaScript(theContent());
	}

  /**
   * The limit counts the ellipsis. With the default 31, a 40-character text gives its first 28
   * characters plus "...", while 31 characters or fewer come back whole. maxChars below 3 makes
   * substring throw on long text. The result is cached until setTheContent.
   */
  @Override
	public String theContentShortcut() {
		if (_theContentShortcut == null) {
			if ((theContent() != null) && (theContent().length() > maxChars)) {
				_theContentShortcut = theContent().substring(0, maxChars - 3) + "...";
			}
			else {
				_theContentShortcut = theContent();
			}
		}
		return _theContentShortcut;
	}

	/**
	 * The local limit of 18 shadows the field: a 25-character text gives 15 characters plus "...".
	 */
	public String theUltraContentShortcut() {
		if (_theUltraContentShortcut == null) {
			int maxChars = 18;
			if ((theContent() != null) && (theContent().length() > maxChars)) {
				_theUltraContentShortcut = theContent().substring(0, maxChars - 3) + "...";
			}
			else {
				_theUltraContentShortcut = theContent();
			}
		}
		return _theUltraContentShortcut;
	}

	public String theUltraContentShortcutHTMLEncoded() {
		return XPEncodingServices.encodeForHtml(theUltraContentShortcut());
	}

  /**
   * When nothing is stored, returns the configured title tag (default h2), so callers get a tag
   * even for unset rows.
   */
  @Override
	public String tagElement() {
		if (super.tagElement() != null) {
			return super.tagElement();
		}
		else {
			return XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.DEFAULT_TITLE_TAG", "h2");
		}
	}

  /**
   * Checks six relationships in order, and each later one that is set overwrites the earlier: the
   * title, subtitle and keywords containers, then the first main-language keyword, subtitle and
   * title container. For example, a title linked both as titleContainer and in
   * mainLanguageTitleContainers resolves to the latter. A null result is not cached and is
   * searched again on the next call.
   */
  @Override
  public XTContainer container() {
    if (_container == null) {
      if (this.titleContainer() != null) {
        _container = this.titleContainer();
      }
      if (this.subtitleContainer() != null) {
        _container = this.subtitleContainer();
      }
      if (this.keywordsContainer() != null) {
        _container = this.keywordsContainer();
      }
      if ((mainLanguageKeywordContainers() != null) && (mainLanguageKeywordContainers().count() > 0)) {
        _container = mainLanguageKeywordContainers().objectAtIndex(0);
      }
      if ((mainLanguageSubtitleContainers() != null) && (mainLanguageSubtitleContainers().count() > 0)) {
        _container = mainLanguageSubtitleContainers().objectAtIndex(0);
      }
      if ((mainLanguageTitleContainers() != null) && (mainLanguageTitleContainers().count() > 0)) {
        _container = mainLanguageTitleContainers().objectAtIndex(0);
      }
    }
    return _container;
  }
                    
  /**
   * Each kind-specific container setter also sets the generic container relationship to the same
   * value, keeping the two in step.
   */
  @Override
  public void setTitleContainerRelationship(XTContainer value) {
     super.setTitleContainerRelationship(value);
     this.setTheContainerRelationship(value);
  }

  @Override
  public void setSubtitleContainerRelationship(XTContainer value) {
     super.setSubtitleContainerRelationship(value);
     this.setTheContainerRelationship(value);
  }

  @Override
  public void setKeywordsContainerRelationship(XTContainer value) {
     super.setKeywordsContainerRelationship(value);
     this.setTheContainerRelationship(value);
  }

  /**
   * The attribute-level setter keeps the generic container in step too; only the title variant is
   * overridden here.
   */
  @Override
  public void setTitleContainer(XTContainer value) {
    super.setTitleContainer(value);
    this.setTheContainer(value);
  }

  /**
   * The container is flagged as updated from a child and validated first, so its validation error
   * surfaces before this title's own.
   */
  @Override
	public void validateForUpdate() throws NSValidation.ValidationException {
		if ( container() != null) {
      container().updateFromChild = true;
      container().validateForUpdate();
    }
		super.validateForUpdate();
	}


}
