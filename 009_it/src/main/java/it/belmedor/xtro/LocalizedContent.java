/*
 * Holds one language's body text for a container, either HTML or plain text, and derives display
 * values from it: plain text pulled out by Jsoup, shortened previews, an HTML-encoded form and a
 * flag image URL. The derived strings are cached in fields, and setTheContent clears them.
 * container() works out the owning container from several relationships. willUpdate and
 * validateForUpdate pass saves on to that container by stamping its modification date and
 * validating it.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import it.belmedor.extensions.XPEncodingServices;
import it.belmedor.xtro.appserver.interfaces.XTLocalizedContent;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class LocalizedContent extends _LocalizedContent implements XTLocalizedContent {

	public static String MIME_TEXT_HTML = "text/html";
	public static String MIME_TEXT_PLAIN = "text/plain";
	// Custom non-constant instance variables
	private String _flagURL;
	/**
	 * Preview lengths are read from system properties named after the class's simple name when
	 * each instance is constructed, 105 for the long preview and 31 for the short one by default;
	 * a non-numeric property value makes construction throw NumberFormatException.
	 */
	private Integer longShortcut = new Integer (System.getProperty("XT.DEFAULT."+LocalizedContent.class.getSimpleName()+".longShortcutChars","105"));
	private Integer shortcut = new Integer (System.getProperty("XT.DEFAULT."+LocalizedContent.class.getSimpleName()+".shortcutChars","31"));
	public static String CONTENT_KIND = "content";
	public static String INTRODUCTION_KIND = "introduction";
	public static String HEAD_KIND = "head";
	// Cached result of isHTMLHead()
	public Boolean isHTMLHead;
	
	public boolean isHTMLHead () {
		if (isHTMLHead==null) {
			// Computed once per instance, so a later change to flagKind does not change the cached
			// answer.
			isHTMLHead = (flagKind()!=null && flagKind().equalsIgnoreCase(HEAD_KIND));
		}
		return isHTMLHead.booleanValue();
	}
	
	public void willUpdate() {
		// Exceptions are swallowed, so a content with no theContainer, where the call throws a
		// NullPointerException, still updates.
		try { theContainer().setTheModificationDate(new NSTimestamp()); } catch (Exception e) { }
		super.willUpdate();
	}
	
	public boolean shouldActualizeContent () {
		return !isHTMLHead();
	}
	
	public static LocalizedContent createLocalizedContent(EOEditingContext editingContext, String lang, String type) {
		LocalizedContent eo = (LocalizedContent) EOUtilities.createAndInsertInstance(editingContext, "LocalizedContent");
		eo.setFlagLanguageCode(lang);
		eo.setFlagContentType(type);
		return eo;
	}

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

	public static String SHORTCUT_FOR_CHARS (String value, int chars) {
		String shortcutEndString = System.getProperty("XT.DEFAULT.shortcutEndString","...");
		String result;
		// Trace with value "the quick brown fox jumps", chars 15 and end string "...": the cut
		// point is 12, giving "the quick br", whose last space is at 9, so the result is "the
		// quick..." at 12 characters. When no space lies after position 0, the cut prefix is
		// returned without the end string. Null or short values come back unchanged.
		if (value!=null && value.length()>chars) {
			int theoricalIndex = chars - shortcutEndString.length();
			result = value.subSequence(0, theoricalIndex)+"";
			int index = result.lastIndexOf(" ");
			if (index>0) {
				result = value.subSequence(0,index)+shortcutEndString;
			}
		} else {
			result = value;
		}
		return result;
	}

	@Override
	public void awakeFromInsertion(EOEditingContext ec) {
		setFlagContentType(MIME_TEXT_HTML);
		setFlagKind(CONTENT_KIND);
		super.awakeFromInsertion(ec);
	}

	@Override
	public void awakeFromFetch(EOEditingContext ec) {
		super.awakeFromFetch(ec);
	}

	public void setTheContentEditable (String value) {
		if (value!=null) {
			// The plain-text attribute is filled from the markup before setTheContent, and
			// setTheContent clears the derived caches.
			this.setTheContentText(LocalizedContent.innerText(value));
		}
		this.setTheContent (value);
	}

	public String theContentEditable () {
		return super.theContent();
	}

	public LocalizedContent duplicate (EOEditingContext ec, XTContainer container, String relationShipKey) {
		
		LocalizedContent newContent = new LocalizedContent();
		ec.insertObject(newContent);
		container.addObjectToBothSidesOfRelationshipWithKey(newContent, relationShipKey);
		// The save and undo reset happen before any attribute is copied, so the copied values stay
		// pending in ec until the caller saves again.
		ec.saveChanges();
		ec.undoManager().removeAllActions();
		
		NSMutableArray<String> keys = this.attributeKeys().mutableClone();
		// Key attributes are left out so that the copy keeps its own primary key and container
		// links and does not take this row's.
		keys.removeObject(ID_AUTHOR_KEY);
		keys.removeObject(ID_XT_CONTAINER_DESCRIPTION_KEY);
		keys.removeObject(ID_XT_CONTAINER_INTRODUCTION_KEY);
		keys.removeObject(ID_XT_CONTAINER_KEY);
		keys.removeObject(ID_XT_LOCALIZED_CONTENT_KEY);
		
		for (String key : keys) {
			newContent.takeValueForKey(this.valueForKey(key), key);
		}
		
		if (this.author()!=null) {
			newContent.setAuthorRelationship(this.author());
		}
		
		return newContent;
	}

	public String flagURL() {
		if (_flagURL==null) {
			// Cached after the first call; with language code "IT" and no property set, the URL is
			// "/interface/flags/16/it.png".
			_flagURL = "/"+System.getProperty("belmedor.flagFolderURL", "interface/flags/16/")+ 
					flagLanguageCode().toLowerCase() + ".png";
		}
		return _flagURL;
	}

	public static String DefaultEmptyDiv_Content = "<div>&nbsp;</div>";
	public static String DefaultEmptyP_Content = "<p>&nbsp;</p>";
	private String theContentText;

	public boolean hasContent () {
		// The placeholder bodies, a div or a paragraph holding only a non-breaking space, are
		// compared case-insensitively and count as no content.
		if (
				theContent()!=null && theContent().length()>0 && 
				!theContent().equalsIgnoreCase(DefaultEmptyDiv_Content) && !theContent().equalsIgnoreCase(DefaultEmptyP_Content)) {
			return true;
		} else {
			return false;
		}
	}

	public void flushCaches () {
		theContentText = null;
		theTextContentShortcut = null;
		theContentTextLongShortcut = null;
	}
	
	/**
	 * Use {@link #flushCaches()}
	 */
	@Deprecated
	public void clearCaches () {
		flushCaches ();
	}

	public String theContentHTMLEncoded() {
		// HTML content is returned as stored; any other content type, including a null type, is
		// encoded for HTML output.
		if (isTextHTML()) return this.theContent();
		return XPEncodingServices.encodeForHtml(this.theContent());
	}

	public static String innerText (String value) {
		if (value!=null) {
			Document doc = Jsoup.parse(value);
			value = doc.text();
		}
		return value;
	}

	public String theContentText() {
		if (theContentText == null) {
			// Null content returns null without caching, so the check runs again on the next call.
			if (this.theContent() == null) {
				return null;
			}
			Document doc = Jsoup.parse(this.theContent());
			theContentText = doc.text();
		}
		return theContentText;
	}

	// TODO: manage composite tags and empty divs  
	public void setTheContent (String value) {
		theContentText = null;
		theTextContentShortcut = null;
		theContentTextLongShortcut = null;
		super.setTheContent (value);
	}

	private String theContentTextLongShortcut;

	private String theTextContentShortcut;

	public String theContentTextShortcut() {
		// Recomputed on every call from the cached plain text, so with the default 31 the result
		// is never longer than 31 characters.
		theTextContentShortcut = SHORTCUT_FOR_CHARS (this.theContentText(), this.shortcut);
		return theTextContentShortcut;
	}

	public String theContentTextLongShortcut() {
		theContentTextLongShortcut = SHORTCUT_FOR_CHARS (this.theContentText(), this.longShortcut);
		return theContentTextLongShortcut;
	}

	public boolean isTextHTML () {
		if (flagContentType()!=null && (flagContentType().equals(MIME_TEXT_HTML))) {
			return true;
		}
		return false;
	}

	public void setIsTextPlain (boolean aValue) {
		if (aValue) setFlagContentType(MIME_TEXT_PLAIN);
	}

	public boolean isTextPlain () {
		if (flagContentType()!=null && (flagContentType().equals(MIME_TEXT_PLAIN))) {
			return true;
		}
		return false;
	}

	private XTContainer _container;

	public XTContainer container() {
		// Each later non-null source overrides the earlier ones, so theContainer takes priority,
		// then the first main-language intro container, then the first main-language content
		// container, then introductionContainer, then contentContainer. A null result is not
		// cached and is worked out again on the next call.
		if (_container == null) {
			if (this.contentContainer()!=null) {_container = contentContainer();}
			if (this.introductionContainer()!=null) {_container = introductionContainer();}
			if (this.mainLanguageContentContainers() != null && this.mainLanguageContentContainers().count()>0) {
				_container = (XTContainer) mainLanguageContentContainers().objectAtIndex(0);
			}
			if (this.mainLanguageIntroContainers() != null && this.mainLanguageIntroContainers().count()>0) {
				_container = (XTContainer) mainLanguageIntroContainers().objectAtIndex(0);
			} 
			if (this.theContainer()!=null) {_container = theContainer();}
		}
		return _container;
	}
}
