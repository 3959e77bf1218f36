/*
 * Holds one language's title, subtitle or keywords text for a container, optionally with an
 * attached file stored in the container's folder as kind-language.extension. It provides HTML-,
 * attribute- and JavaScript-encoded forms and fixed-length shortened forms, both cached until
 * setTheContent runs. The two duplicate methods copy every attribute except the key columns in
 * ReservedKeys, copy the author relationship and copy the attached file when one exists.
 * container() works out the owner from several relationships. willUpdate and validateForUpdate
 * pass saves on to that owner.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import it.belmedor.extensions.XPEncodingServices;
import it.belmedor.xtro.appserver.interfaces.XTLocalizedContent;

import java.io.File;

import org.apache.log4j.Logger;

public class LocalizedTitle extends _LocalizedTitle implements XTLocalizedContent {
	
	private static Logger log = Logger.getLogger(LocalizedTitle.class);
	private String _theContentShortcut;
	private String _theUltraContentShortcut;
	private XTContainer _container;
	public static String TITLE_KIND = "title";
	public static String SUBTITLE_KIND = "subtitle";
	public static String KEYWORDS_KIND = "keywords";
	public static String KEYWORD = KEYWORDS_KIND;
	public static String TITLE = TITLE_KIND;
	public static String SUBTITLE = SUBTITLE_KIND;
	/**
	 * Read from a system property named after the class when each instance is constructed, with a
	 * default of 31; a non-numeric value makes construction throw.
	 */
	private Integer maxChars = new Integer (System.getProperty("XT.DEFAULT."+LocalizedTitle.class.getSimpleName()+".shortcutChars","31"));

	public static LocalizedTitle createLocalizedTitle(EOEditingContext editingContext) {
		LocalizedTitle eo = (LocalizedTitle) EOUtilities.createAndInsertInstance(editingContext, "LocalizedTitle");
		return eo;
	}

	/**
	 * Primary, foreign and author keys that duplicate leaves out, so a copy keeps its own identity
	 * and links and gets the author through the relationship setter.
	 */
	private String[] ReservedKeys = {
			ID_XT_CONTAINER_KEYWORDS_KEY,
			ID_XT_CONTAINER_SUBTITLE_KEY,
			ID_XT_CONTAINER_TITLE_KEY,
			ID_XT_LOCALIZED_TITLE_KEY,
			ID_XT_META_DATA_MODEL_KEY,
			ID_XT_META_DATA_PRESET_KEY,
			ID_AUTHOR_KEY,
	};
	
	private NSMutableDictionary<String, File> _filesListWithKey;

	@Override
	public void awakeFromInsertion(EOEditingContext ec) {
		super.awakeFromInsertion(ec);
		// New titles get the title kind, a non-draft flag and the configured heading tag, with
		// "h2" when the property is unset.
		setTagElement(System.getProperty("XTRO.DEFAULT.DEFAULT_TITLE_TAG","h2"));
		setFlagKind(TITLE_KIND);
		setFlagDraft(false);
	}

	@Override
	public void willUpdate() {
		// Exceptions are swallowed, so a title that resolves to no container still updates.
		try { container().setTheModificationDate(new NSTimestamp()); } catch (Exception e) { }
		super.willUpdate();
	}

	public String theExternalURLSafe () {
		return (super.theExternalURL()!=null ? super.theExternalURL() : "#");
	}

	public String theFileURL() {
		if (theFileExtension()!=null) {
			// With folder URL "/files/", container id 42, kind "title", language "it" and
			// extension "jpg", the result is "/files/42/title-it.jpg". Unlike theFilePath, no
			// separator is added after the folder URL.
			return ""+this.container().theFolderURL()+this.container().idXTContainer()+"/"+ this.flagKind()+"-"+this.flagLanguageCode()+"."+this.theFileExtension();
		} else return null;
	}

	public String theFilePath() {
		if (theFileExtension()!=null) {
			// Adds a "/" between the folder path and the container id, so the folder path is
			// expected without a trailing separator.
			return ""+this.container().theFolderPath()+"/"+this.container().idXTContainer()+"/"+ this.flagKind()+"-"+this.flagLanguageCode()+"."+this.theFileExtension();
		} else return null;
	}

	public LocalizedTitle duplicate (EOEditingContext ec, XTContainer c, String rel) {

		// LocalizedTitle duplication
		LocalizedTitle newTitle = new LocalizedTitle();
		ec.insertObject(newTitle);
		c.addObjectToBothSidesOfRelationshipWithKey(newTitle, rel);
		// Linking to c and saving happen before the copy, so the copied attributes stay pending in
		// ec until the caller saves again.
		ec.saveChanges();

		// Copy all the attribute keys excluding the ReservedKeys
		NSMutableArray<String> keys = this.attributeKeys().mutableClone();
		keys.removeObjectsInArray(new NSArray<String>(ReservedKeys));

		for (String key : keys) {
			log.debug("title key: "+key);
			Object val = this.valueForKey(key);
			newTitle.takeValueForKey(val, key);
		}
		
		if (this.author()!=null) {
			newTitle.setAuthorRelationship(this.author());
		}
		
		// The target path is built from newTitle, which now has the copied kind, language and
		// extension and is linked to c, so the file is placed in the new container's folder. A
		// missing source file is skipped, and copy failures are ignored.
		if (this.theFilePath() != null) {
			File sourceFile = new File(this.theFilePath()); 
			File targetFile = new File(newTitle.theFilePath());
			if (sourceFile.exists()) {
				try {
					XTContainer.CopyFile(sourceFile, targetFile);
				} catch (Exception e) { }
			}
		}

		return newTitle;
	}
	
	public LocalizedTitle duplicate (EOEditingContext ec, boolean insert) {

		// LocalizedTitle duplication
		LocalizedTitle newTitle = new LocalizedTitle();
		// With insert false, the copy is not registered in ec; in neither case is it linked to a
		// container here.
		if (insert) {
			ec.insertObject(newTitle);
		}

		// Copy all the attribute keys excluding the ReservedKeys
		NSMutableArray<String> keys = this.attributeKeys().mutableClone();
		keys.removeObjectsInArray(new NSArray<String>(ReservedKeys));

		for (String key : keys) {
			Object val = this.valueForKey(key);
			newTitle.takeValueForKey(val, key);
		}
		
		if (this.author()!=null) {
			newTitle.setAuthorRelationship(this.author());
		}

		// The file is copied only when the copy already resolves to a container, because its path
		// is built from that container's folder.
		if (this.theFilePath() != null && newTitle.container() != null) {
			File sourceFile = new File(this.theFilePath()); 
			File targetFile = new File(newTitle.theFilePath());
			if (sourceFile.exists()) {
				try {
					XTContainer.CopyFile(sourceFile, targetFile);
				} catch (Exception e) { }
			}
		}
		
		return newTitle;
	}

	public NSDictionary<String, File> filesListWithKey () {
		// Built once per instance: empty when there is no file extension, otherwise holding the
		// file under the key "theFilePath".
		if (_filesListWithKey==null) {
			_filesListWithKey = new NSMutableDictionary<String, File>();
			File f = null;
			if (this.theFilePath() != null) {
				f = new File(this.theFilePath());
				_filesListWithKey.setObjectForKey(f, "theFilePath");
			}
		}
		return _filesListWithKey;
	}

	private String theTextContent;

	public void setTheContent(String value) {
		XTContainer container = null;
		if (mainLanguageTitleContainers() != null && mainLanguageTitleContainers().count()>0) {
			container = (XTContainer) mainLanguageTitleContainers().objectAtIndex(0);
		}
		// Clears the cached plain text and both shortened forms so that they are rebuilt from the
		// new value.
		theTextContent = null;
		_theContentShortcut = null;
		_theUltraContentShortcut = null;
		// TODO: Process tokenized links here (is this the best place ???)
		super.setTheContent (value);
	}

	public void flushCaches () {
	}

	private String innerText(String value) {
		// Works from the stored content and caches the result until setTheContent. The patterns
		// remove only tags whose name is followed by at most one more character, so
		// "<h2>Title</h2>" becomes "Title" while a tag with longer attributes such as "<a
		// href='x'>" is left in place.
		if (theTextContent==null) {
			theTextContent = this.theContent();
			if (theTextContent!=null) {
				// Remove starting/ending tags, but leaves inner Tags (if formatted)
				theTextContent = theTextContent.replaceAll("<[a-zA-Z1-6]+[^>]?>", "");
				theTextContent = theTextContent.replaceAll("</[a-zA-Z1-6]+[^>]?>", "");
				theTextContent = theTextContent.replaceAll("<[a-zA-Z1-6]+[^/]?/>", "");
			}
		}
		return theTextContent;
	}

	private String _flagURL;

	public String flagURL() {
		if (_flagURL==null) {
			// Cached after the first call; language code "EN" with no property set gives
			// "/interface/flags/16/en.png".
			_flagURL = "/"+System.getProperty("belmedor.flagFolderURL", "interface/flags/16/")+ 
					flagLanguageCode().toLowerCase() + ".png";
		}
		return _flagURL;
	}

	public boolean hasContent () {
		if (this.theContent()!=null && this.theContent().length()>0) {
			return true;
		} else {
			return false;
		}
	}
	
	public String theContentHTMLEncoded() {
		return XPEncodingServices.encodeForHtml(theContent());
	}

	public String theContentHTMLAttributeEncoded() {
		return XPEncodingServices.encodeForHtmlAttribute(theContent());
	}

	public String theContentJavaScriptEncoded() {
		return XPEncodingServices.encodeForJavaScript(theContent());
	}

	public String theContentShortcut() {
		if (_theContentShortcut == null) {
			// With the default 31, a 40-character title becomes its first 28 characters plus
			// "...", 31 in all; a title of 31 characters or fewer is kept unchanged.
			if (this.theContent()!=null && this.theContent().length()>this.maxChars) {
				_theContentShortcut = this.theContent().substring(0, this.maxChars-3)+"...";
			} else {
				_theContentShortcut = this.theContent();
			}
		}
		return _theContentShortcut;
	}

	public String theUltraContentShortcut() {
		if (_theUltraContentShortcut == null) {
			// Fixed at 18 regardless of properties, so a longer title becomes its first 15
			// characters plus "...".
			int maxChars = 18;
			if (this.theContent()!=null && this.theContent().length()>maxChars) {
				_theUltraContentShortcut = this.theContent().substring(0, maxChars-3)+"...";
			} else {
				_theUltraContentShortcut = this.theContent();
			}
		}
		return _theUltraContentShortcut;
	}

	public String theUltraContentShortcutHTMLEncoded() {
		return XPEncodingServices.encodeForHtml(theUltraContentShortcut());
	}

	public String tagElement() {
		// A stored tag wins; otherwise the same property default used at insertion is returned.
		if (super.tagElement()!=null) {return super.tagElement();}
		return System.getProperty("XTRO.DEFAULT.DEFAULT_TITLE_TAG","h2");
	}

	public XTContainer container() {
		if (_container == null) {
			// Each later non-null source overrides the earlier ones, so the first main-language
			// title container takes priority, then the first main-language subtitle container,
			// then the first main-language keyword container, then keywordsContainer, then
			// subtitleContainer, then titleContainer. A null result is worked out again on the
			// next call.
			if (this.titleContainer()!=null) {_container = titleContainer();}
			if (this.subtitleContainer()!=null) {_container = subtitleContainer();}
			if (this.keywordsContainer()!=null) {_container = keywordsContainer();}
			if (this.mainLanguageKeywordContainers() != null && this.mainLanguageKeywordContainers().count()>0) {
				_container = ((XTContainer) mainLanguageKeywordContainers().objectAtIndex(0));
			}
			if (this.mainLanguageSubtitleContainers() != null && this.mainLanguageSubtitleContainers().count()>0) {
				_container = ((XTContainer) mainLanguageSubtitleContainers().objectAtIndex(0));
			}
			if (this.mainLanguageTitleContainers() != null && this.mainLanguageTitleContainers().count()>0) {
				_container = ((XTContainer) mainLanguageTitleContainers().objectAtIndex(0));
			} 
		}
		return _container;
	}

	@Override
	public void validateForUpdate() throws NSValidation.ValidationException {
		if (container()!=null) {
			// Sets the flag on the container before validating it, so the container can tell that
			// the validation came from a child.
			container().updateFromChild = true;
			//TODO: throw an alert that the container is not saved, yet
			container().validateForUpdate();
		}
		super.validateForUpdate();
	}
	
}
