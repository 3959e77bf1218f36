/*
 * Holds an editable copy of one container's localized texts, image position and metadata values
 * for one language. The constructors copy everything out of the container, and the public fields
 * and takeValueFromRequest receive the edits. updateContainer then optionally sanitizes the HTML,
 * writes back the parts whose edit flag is set, optionally saves and refreshes the SEO URL action,
 * and finally reloads every field from the container. The container and language are fixed when
 * the object is built, because the language setter does not change anything.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;

import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAction;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.utilities.XtroProperties;

import java.util.concurrent.locks.ReentrantLock;

import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;

public class ContainerData
{
		public final static ReentrantLock containerCreationLock = new ReentrantLock();

        public String title;
        public String contentKeywords;
        public String subtitle;
        public String introduction;
        public String description;
        public String keywords;
        public String externalURL;

        /**
         * Each edit flag starts true. Clearing one makes updateContainer skip that part both when
         * sanitizing and when writing back, so a caller can exclude a part it never showed in the
         * form.
         */
        public boolean editTitle = true;
        public boolean editExternalURL = true;
        public boolean editSubtitle = true;
        public boolean editKeywords = true;
        public boolean editIntroduction = true;
        public boolean editDescription = true;
        public boolean editMetaDatas = true;

        public String filepath;
        public String filename;
        
        /**
         * Read from properties for each instance with a default of true. The three-argument
         * constructor then replaces it with its own argument.
         */
        public boolean sanitizeHTML = XtroProperties.booleanForKeyWithDefault("ContainerData.sanitizeHTML", true);

        public NSMutableDictionary<String,Object> userInfo = new NSMutableDictionary<String,Object>();

        private String imagePosition;

        public XTContainer container;
        private String languageCode;
        /**
         * Metadata values keyed by secret key, merged from the visible and the hidden metadata of
         * the language. updateContainer writes each entry back to the matching metadata.
         */
        public NSMutableDictionary<String,Object> dict;

        public String imagePositionClass() {
            // A position of left, for example, gives the class pos-left; a null position gives no
            // class.
            return (imagePosition != null) ? "pos-"+imagePosition : null;
        }
        public String languageCode() { 
        	return languageCode; 
        }
        public void setLanguageCode(String languageCode) {
        	// The argument is ignored and only a notice is printed, so the language can be set
        	// only by a constructor.
        	System.out.println("Language code is readonly");
        }
        
        /**
         * Default form field names read by takeValueFromRequest; a caller can change them on
         * inputNames before reading a request.
         */
        public class InputNames {
        	public String title = "xt-title";
        	public String subtitle = "xt-subtitle";
        	public String description = "xt-description";
        	public String introduction = "xt-introduction";
        }

        public InputNames inputNames = new InputNames();
        
        public void takeValueFromRequest(WORequest r) {
        	// Any field missing from the request becomes null, and updateContainer then stores
        	// null for each of those parts whose edit flag is set.
        	title = r.stringFormValueForKey(inputNames.title);
        	subtitle = r.stringFormValueForKey(inputNames.subtitle);
        	description = r.stringFormValueForKey(inputNames.description);
        	introduction = r.stringFormValueForKey(inputNames.introduction);
        }
        
        private void _init(XTContainer cont, String lang, boolean sanitizeHTML) {
        	// Fails at once on a null container, since every later step dereferences it.
        	if (cont == null) throw new NullPointerException("Container is null");
        	 title = cont.title(lang, true).theContent();
             externalURL = cont.title(lang, true).theExternalURL();
             // Subtitle is looked up only when it exists. Introduction, keywords and description
             // are read only when the container allows them and otherwise stay null.
             if (cont.subtitle(lang, true) != null) subtitle = cont.subtitle(lang, true).theContent();
             if (cont.allowContentIntroductions()) introduction = cont.introduction(lang, true).theContent();
             if (cont.allowKeywords()) keywords = cont.keywords(lang, true).theContent();
             // Embedded containers get a description and content keywords even when descriptions
             // are otherwise not allowed.
             if (cont.allowContentDescriptions() || cont.flagEmbed()) {
                 description = cont.content(lang, true).theContent();
                 contentKeywords = cont.content(lang, true).theKeywords();
             }
             imagePosition = cont.theMultimediaContentsPosition();
             NSDictionary<String,Object> d = cont.metadatasDictionary(lang);
             cont.createSEOMetaDatas(lang);
             NSDictionary<String,Object> d2 = cont.metadataHiddensDictionary(lang);
             // The visible metadata are copied into a new mutable dictionary and the hidden
             // entries are added on top, so on a key clash the hidden value wins.
             dict = (d != null) ? d.mutableClone() : new NSMutableDictionary<String,Object>();
             if (d2 != null) dict.addEntriesFromDictionary(d2);
             container = cont;
             languageCode = lang;
             // The flag passed in replaces the property default that was read when the fields were
             // initialized.
             this.sanitizeHTML = sanitizeHTML;
        }
        
        public ContainerData(XTContainer cont, String lang, boolean sanitizeHTML) {
            _init(cont, lang, sanitizeHTML);
        }
        public ContainerData(XTContainer cont, String lang) {
           // Passes the field's own value, which field initialization has already set from the
           // property, so the configured default applies.
           _init(cont, lang, sanitizeHTML);
        }
        
        /**
         * Repeats the loading steps of _init using the stored container and language, so that
         * after updateContainer the fields show what the container now holds.
         */
        private void initData() {
        	XTContainer cont = container;
        	String lang = languageCode;
        	 title = cont.title(lang, true).theContent();
             externalURL = cont.title(lang, true).theExternalURL();
             if (cont.subtitle(lang, true) != null) subtitle = cont.subtitle(lang, true).theContent();
             if (cont.allowContentIntroductions()) introduction = cont.introduction(lang, true).theContent();
             if (cont.allowKeywords()) keywords = cont.keywords(lang, true).theContent();
             if (cont.allowContentDescriptions() || cont.flagEmbed()) {
                 description = cont.content(lang, true).theContent();
                 contentKeywords = cont.content(lang, true).theKeywords();
             }
             imagePosition = cont.theMultimediaContentsPosition();
             NSDictionary<String,Object> d = cont.metadatasDictionary(lang);
             cont.createSEOMetaDatas(lang);
             NSDictionary<String,Object> d2 = cont.metadataHiddensDictionary(lang);
             dict = (d != null) ? d.mutableClone() : new NSMutableDictionary<String,Object>();
             if (d2 != null) dict.addEntriesFromDictionary(d2);
        }
        public void setImagePosition(String imagePosition) {
            this.imagePosition = imagePosition;
        }
        public String imagePosition() {
            return imagePosition;
        }

        public void updateContainer(boolean updateSEOURL) {

        	// Title, subtitle and keywords keep only simple text markup. Jsoup escapes & as &amp;,
        	// which is turned back, so "A & B" stays "A & B". Introduction and description allow
        	// basic tags and images, and their entities are kept.
        	if (sanitizeHTML) {
        		// Under the simple-text safelist, tags such as p or a are removed while their text
        		// is kept; only basic inline formatting survives.
        		if (editTitle && title != null) {
        			title = Jsoup.clean(title, Safelist.simpleText());
        			title = title.replace("&amp;", "&");
        		}
        		if (editSubtitle && subtitle != null) {
        			subtitle = Jsoup.clean(subtitle, Safelist.simpleText());
        			subtitle = subtitle.replace("&amp;", "&");
        		}
        		if (editKeywords && keywords != null) {
        			keywords = Jsoup.clean(keywords, Safelist.simpleText());
        			keywords = keywords.replace("&amp;", "&");
        		}
        		if (editIntroduction && introduction != null) {
        			// Introduction and description keep basic formatting tags and images, and
        			// every other tag is stripped.
        			introduction = Jsoup.clean(introduction, Safelist.basicWithImages());
        		}
        		if (editDescription && description != null) {
        			description = Jsoup.clean(description, Safelist.basicWithImages());
        		}
        	}

        	// Each part is written only when its flag is set and its localized object exists. The
        	// external URL is written only together with the title.
        	if (editTitle) {
        		LocalizedTitle _title = container.title(languageCode, true);
        		if (_title != null) {
        			_title.setTheContent(title);
        			if (editExternalURL) _title.setTheExternalURL(externalURL);
        		}
        	}

        	if (editSubtitle) {
        		LocalizedTitle _subtitle = container.subtitle(languageCode, true);
        		if (_subtitle != null) _subtitle.setTheContent(subtitle);
        	}
        	if (editKeywords) {
        		LocalizedTitle _keywords = container.keywords(languageCode, true);
        		if (_keywords != null) _keywords.setTheContent(keywords);
        	}
        	if (editIntroduction) {
        		LocalizedContent _intro = container.introduction(languageCode, true);
        		if (_intro != null) _intro.setTheContentEditable(introduction);
        	}
        	if (editDescription) {
        		LocalizedContent _content = container.content(languageCode, true);
        		if (_content != null) _content.setTheContentEditable(description);
        	}

        	// Image position and config are written back on every call, whatever the edit flags
        	// say.
        	container.setTheMultimediaContentsPosition(imagePosition);

        	// Stores the string form of theConfigJSON, or null when that is null.
        	if (container.theConfigJSON() != null) {
        		container.setTheConfig(container.theConfigJSON().toString());
        	}
        	else container.setTheConfig(null);

        	if (editMetaDatas) {
        		if (dict != null) {
        			// Each key is matched against the metadata's secret key, for this language or
        			// for no language. Only the first match is updated, and keys with no match are
        			// ignored.
        			NSArray<String> keys = dict.allKeys();
            		for (String string : keys) {
            			EOQualifier qualifier = ERXQ.and(
            					ERXQ.equals(XTMetaData.THE_SECRET_KEY_KEY, string),
            					ERXQ.or(ERXQ.equals(XTMetaData.THE_LANGUAGE_CODE_KEY, languageCode), ERXQ.isNull(XTMetaData.THE_LANGUAGE_CODE_KEY))
            				);
            			NSArray<XTMetaData> metas = container.metaDatas(qualifier);
            			if (metas != null && metas.count()>0) {
            				metas.objectAtIndex(0).setTheObjectValue(dict.objectForKey(string));
            			}
            		}
        		}
        	}

        	if (updateSEOURL){
        		// The content is saved in the container's own context first, so the fresh context
        		// below fetches the saved state when it builds the SEO URL.
        		container.editingContext().saveChanges();
        		if (container.allowSEOURLGeneration()){
            		// A separate editing context keeps the action changes apart from the
            		// container's context, and finally disposes of it even when its save throws.
            		EOEditingContext ec = ERXEC.newEditingContext();
            		XTContainer c = container.localInstanceIn(ec);
            		EOQualifier q = ERXQ.and(
            				ERXQ.is(XTContainerAction.THE_CONTAINER_KEY, c),
            				ERXQ.is(XTContainerAction.THE_LANGUAGE_CODE_KEY, languageCode),
            				ERXQ.is(XTContainerAction.THE_DIRECT_ACTION_NAME_KEY, c.theDirectAction())
            		);
            		// Actions are sorted by ascending priority, so the first one has the lowest
            		// number. When none exists, a new one is created with priority 100.
            		NSArray<XTContainerAction> actions = XTContainerAction.fetchXTContainerActions(ec, q, ERXS.ascs(XTContainerAction.THE_PRIORITY_KEY));
            		XTContainerAction action = null;
            		if (actions.count() > 0) {
            			action = actions.objectAtIndex(0);
            		}
            		else {
            			action = XTContainerAction.createXTContainerAction(ec, true, c, languageCode, c.theSEOURL(languageCode));
            			if (action != null) action.setThePriority(100);
            		}
            		// The chosen action, whether found or new, gets the container's current SEO
            		// URL for the language.
            		if (action != null) action.setTheURL(c.theSEOURL(languageCode));
            		// An exception from this save reaches the caller; the content save above stands.
            		try {
            			ec.saveChanges();
            		}
            		finally {
            			ec.dispose();
            		}
        		}
        	}

        	// Reloads all fields from the container so the snapshot matches what was written,
        	// including the sanitized text.
        	initData();
        }
    }
