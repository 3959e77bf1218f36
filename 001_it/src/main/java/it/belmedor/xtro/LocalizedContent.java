/*
 * Enterprise object holding one language version of a piece of content, as HTML or plain text,
 * with a kind (content, introduction or head) and a language. Setting the content clears the
 * cached plain-text and shortcut values and, depending on AppSupport.removeHTMLComments(), strips
 * HTML comments. The getters rebuild those caches lazily from the stored content with Jsoup. When
 * this object is updated, it flags its owning container and runs the container's willUpdate as
 * well. duplicate copies the attributes into a new instance attached to another container.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSMutableArray;

import it.belmedor.extensions.XPEncodingServices;
import it.belmedor.xtro.appserver.interfaces.LocalizedContentIF;
import it.belmedor.xtro.appserver.interfaces.XTLocalizedContent;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XtroProperties;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;

public class LocalizedContent extends _LocalizedContent implements XTLocalizedContent, LocalizedContentIF {
	
	public static String MIME_TEXT_HTML = "text/html";
	public static String MIME_TEXT_PLAIN = "text/plain";

	private String _flagURL;

	/**
	 * Read once for each instance, when the object is constructed. A non-numeric property value
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	private Integer longShortcut 	= Integer.parseInt(XtroProperties.stringForKeyWithDefault("XT.DEFAULT."+LocalizedContent.class.getSimpleName()+".longShortcutChars", "105"));
	private Integer shortcut 		= Integer.parseInt(XtroProperties.stringForKeyWithDefault("XT.DEFAULT."+LocalizedContent.class.getSimpleName()+".shortcutChars", "31"));

	public static String CONTENT_KIND = "content";
	public static String INTRODUCTION_KIND = "introduction";
	public static String HEAD_KIND = "head";

	private XTContainer _container;
	
	public boolean isHTMLHead() {
		// The result is cached in the public field isHTMLHead and is not recomputed if flagKind
		// changes later. The kind is compared ignoring case.
		if (isHTMLHead == null) {
			isHTMLHead = this.flagKind() != null && this.flagKind().equalsIgnoreCase(HEAD_KIND);
		}
		return isHTMLHead;
	}
	
	@Override
	public boolean shouldActualizeContent() {
		return !this.isHTMLHead();
	}
	
	
	/**
	 * Inserting the instance triggers awakeFromInsertion, which sets the HTML and content
	 * defaults. The explicit language and kind set afterwards then override that kind.
	 */
	public static LocalizedContent createLocalizedContent(EOEditingContext editingContext, String lang, String type) {

		LocalizedContent eo = (LocalizedContent) EOUtilities.createAndInsertInstance(editingContext, "LocalizedContent");
		eo.setFlagLanguageCode(lang);
		eo.setFlagKind(type);
		eo.setFlagDraft(false);

		return eo;
	}

	@Override
	public void willUpdate() {
		// Sets updateFromChild before calling the container's willUpdate, so the container runs
		// its own update logic whenever one of its contents changes.
		if (this.container() != null) {
			this.container().updateFromChild = true;
			this.container().willUpdate();
		}
		super.willUpdate();
	}
	
	/**
	 * Cuts text to at most chars characters, ending on a word. For example, "hello world foo bar"
	 * with chars 10 and the default "..." gives a cut at 7 ("hello w"), the last space at 5, and
	 * then "hello...". If the cut has no space after position 0, the raw cut is returned without
	 * the end string. Null or short values are returned unchanged.
	 */
	public static String SHORTCUT_FOR_CHARS(String value, int chars) {
		
		String shortcutEndString = XtroProperties.stringForKeyWithDefault("XT.DEFAULT.shortcutEndString", "...");
		
		String result;
		if (value != null && value.length() > chars) {
			int theoricalIndex = chars-shortcutEndString.length();
			result = "" + value.subSequence(0, theoricalIndex);
			int index = result.lastIndexOf(" ");
			if (index > 0) {
				result = value.subSequence(0, index) + shortcutEndString;
			}
		} else {
			result = value;
		}
		return result;
	}

	@Override
	public void awakeFromInsertion(EOEditingContext ec) {
    	// The defaults are set before super. On the createLocalizedContent path, the kind is
    	// overwritten after insertion.
    	this.setFlagContentType(LocalizedContent.MIME_TEXT_HTML);
    	this.setFlagKind(CONTENT_KIND);
    	
        super.awakeFromInsertion(ec);
    }

	@Override
	public void awakeFromFetch(EOEditingContext ec) {
        super.awakeFromFetch(ec);
	}
	
	@Override
	public void setTheContent(String value) {
    	// The derived caches are cleared before the new content is stored, so the getters
    	// recompute them from the new value.
    	theContentText = null;
    	theTextContentShortcut = null;
    	theContentTextLongShortcut = null;
   		if (value != null && AppSupport.removeHTMLComments()) {
   			value = removeComments(value);
   		}
		super.setTheContent(value);
	}

	public void setTheContentEditable(String value) {
		if (value != null) {
	     	// The plain text is taken from the value as given, before any comments are removed.
	     	this.setTheContentText(innerText(value));
	    	if (AppSupport.removeHTMLComments()) {
	    		value = removeComments(value);
	    	}
		}
		this.flushCaches();
		super.setTheContent(value);
	}

	public String theContentEditable() {
		return super.theContent();
	}
	
    public LocalizedContent duplicate(EOEditingContext ec, XTContainer container, String relationShipKey) {
    	LocalizedContent newContent = createLocalizedContent(ec, this.flagLanguageCode(), this.flagContentType());

    	container.addObjectToBothSidesOfRelationshipWithKey(newContent, relationShipKey);

    	// The author and the container and content foreign keys are excluded, so the copy keeps
    	// only the relationship set just above. The copied values then override, key by key, what
    	// createLocalizedContent set.
    	NSMutableArray<String> keys = this.attributeKeys().mutableClone();
    	keys.removeObject(ID_AUTHOR_KEY);
		keys.removeObject(ID_XT_CONTAINER_DESCRIPTION_KEY);
		keys.removeObject(ID_XT_CONTAINER_INTRODUCTION_KEY);
		keys.removeObject(ID_XT_CONTAINER_KEY);
		keys.removeObject(ID_XT_LOCALIZED_CONTENT_KEY);
		for (String key : keys) {
			newContent.takeValueForKey(this.valueForKey(key), key);
		}
	   	
    	if (this.author() != null)
    		newContent.setAuthorRelationship(this.author());
    	
    	return newContent;
    }
    
	public String flagURL() {
		if (_flagURL == null) {
			// Requires a non-null flagLanguageCode. With the default folder, "IT" gives
			// "/interface/flags/16/it.png". The value is cached, so a later change of language is
			// not reflected.
			_flagURL = "/" + XtroProperties.stringForKeyWithDefault("belmedor.flagFolderURL", "interface/flags/16/") + this.flagLanguageCode().toLowerCase() + ".png";
		}
		return _flagURL;
	}
    
    public static String DefaultEmptyDiv_Content = "<div>&nbsp;</div>";
    public static String DefaultEmptyP_Content = "<p>&nbsp;</p>";
    
    @Override
    public boolean hasContent() {
    	// The empty placeholder blocks an HTML editor leaves behind, compared ignoring case, count
    	// as no content.
    	return (this.theContent() != null && this.theContent().length() > 0 && 
    			!this.theContent().equalsIgnoreCase(DefaultEmptyDiv_Content) &&
    			!this.theContent().equalsIgnoreCase(DefaultEmptyP_Content));
    }
    
	private String theContentText;
        
	@Override
	public void flushCaches() {
		this.theContentText = null;
		this.theTextContentShortcut = null;
		this.theContentTextLongShortcut = null;
	}
	
    @Deprecated
	public void clearCaches() {
		this.flushCaches();
	}
	
	public String theContentHTMLEncoded() {
		// HTML is returned as stored. Any other type, including a null content type, is
		// HTML-encoded.
		if (this.isTextHTML()) {
			return this.theContent();
		} else {
			return XPEncodingServices.encodeForHtml(this.theContent());
		}
	}

	public static String innerText(String value) {
		
    	if (value != null) {
	    	Document doc = Jsoup.parse(value);
	    	value = doc.text();
    	}
    	
    	return value;
	}
	
	@Override
	public String theContentText() {
    	if (theContentText == null) {
    		
    		if (theContent() == null) {
    			return null;
    		}
    		
	    	// Jsoup text() flattens markup to its visible text. The result is trimmed and cached
	    	// until flushCaches or a content setter clears it.
	    	Document doc = Jsoup.parse(this.theContent());
	    	theContentText = doc.text();
	    	
	    	if (theContentText != null) {
	    		theContentText = theContentText.trim();
	    	}
    	}
    	
    	return theContentText;
	}
	
	private String theTextContentShortcut;
	
	public String theContentTextShortcut() {
		if (this.theTextContentShortcut == null) {
			this.theTextContentShortcut = SHORTCUT_FOR_CHARS(this.theContentText(), shortcut);
		}
		return this.theTextContentShortcut;
	}
	
	private String theContentTextLongShortcut;
	
	public String theContentTextLongShortcut() {
		if (this.theContentTextLongShortcut == null) {
			this.theContentTextLongShortcut = SHORTCUT_FOR_CHARS(this.theContentText(), longShortcut);
		}
		return this.theContentTextLongShortcut;
	}

	public boolean isTextHTML() {
		return this.flagContentType() != null && this.flagContentType().equals(MIME_TEXT_HTML);
	}

	public void setIsTextPlain(boolean aValue) {
		// Passing false does nothing; it does not switch the type back to HTML.
		if (aValue) {
			this.setFlagContentType(MIME_TEXT_PLAIN);
		}
	}

	@Override
	public boolean isTextPlain() {
		return this.flagContentType() != null && this.flagContentType().equals(MIME_TEXT_PLAIN);
	}

	@Override
	public XTContainer container() {
		// Each check overrides the previous one, so the priority runs from theContainer first,
		// through the first main-language intro and content containers, to introductionContainer
		// and then contentContainer. A null result is not cached and is looked up again on the
		// next call.
		if (_container == null) {
		   	if (this.contentContainer() != null) {
		   		_container = this.contentContainer();
		   	}
		   	if (this.introductionContainer() != null) {
		   		_container = this.introductionContainer();
		   	}
		   	if (this.mainLanguageContentContainers() != null && this.mainLanguageContentContainers().count() > 0) {
		   		_container = this.mainLanguageContentContainers().objectAtIndex(0);
		   	}
		   	if (this.mainLanguageIntroContainers() != null && this.mainLanguageIntroContainers().count() > 0) {
		   		_container = this.mainLanguageIntroContainers().objectAtIndex(0);
		   	}
		   	if (this.theContainer() != null) {
		   		_container = this.theContainer();
		   	}
		}
		
		return _container;
	}

	public String removeComments(String h) {
		// The input is parsed as a body fragment, and only the body's inner HTML is returned after
		// the comments are removed.
		Document node = Jsoup.parseBodyFragment(h);
		
		LocalizedContent._removeComments(node);
	
	   return node != null ? node.body().html() : null;
	}
	
	private static void _removeComments(Node node) {   
	   int i = 0;
	   // The index is not advanced after a removal, because the following siblings shift left into
	   // the same position. Non-comment children are searched recursively, depth first.
	   while (i < node.childNodes().size()) {
	      Node child = node.childNode(i);
	      if (child.nodeName().equals("#comment"))
	         child.remove();
	      else {
	    	 LocalizedContent._removeComments(child);
	         i++;
	      }
	   }
	}

	/**
	 * Lazily filled by isHTMLHead(). It stays null until that method is first called.
	 */
	public Boolean isHTMLHead;
}
