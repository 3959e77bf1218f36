/*
 * Holds an editable copy of one container's localized texts, extras and metadata for one language,
 * so the front end can read and change them and write them back. The constructor loads every field
 * and splits the marked div blocks of the description into divDict. updateContainer copies the
 * fields back, each group guarded by its update flag. It can also save and record the container's
 * SEO URL as a container action in a separate editing context. The container and the language are
 * fixed at construction, and their setters only log.
 */
package it.xpro.edit.ext;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;

import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAction;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.json.XTJSONObject;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Utility wrapper to send data to front end
 * with attributes to receive updates
 */
public class ContainerData {

  public static final ReentrantLock containerCreationLock = new ReentrantLock();
  
  public String title;
  public String subtitle;
  public String introduction;
  public String keywords;
  private String description;

  public String externalURL;
  
  /**
   * Every update flag starts true, so updateContainer writes every group unless a caller clears a
   * flag.
   */
  public boolean updateTitle = true;
  public boolean updateSubtitle = true;
  public boolean updateIntroduction = true;
  public boolean updateKeywords = true;
  public boolean updateDescription = true;
  public boolean updateMetadata = true;
  public boolean updateExtras = true;
  
  public XTJSONObject extras;

  public NSMutableDictionary<String, String> divDict = new NSMutableDictionary<String, String>();
  public String description() {
    return this.description;
  }

  private static final Logger log = Logger.getLogger(ContainerData.class);
  
  private String imagePosition;
  
  private XTContainer container;
  
  private String languageCode;
  
  public void setDescription(String description) {
    this.description = description;
  }
  
  public String imagePositionClass() {
    return imagePosition!=null?"pos-"+imagePosition:null;
  }

  /**
   * Only logs, so the container stays the one given to the constructor.
   */
  public void setContainer(XTContainer container) {
    log.error("cannot change container");
  }
  
  public XTContainer container() {
    return container;
  }
  
  public String languageCode() {
    return languageCode;
  }
  
  /**
   * Only prints a notice, so the language stays the one given to the constructor.
   */
  public void setLanguageCode(String languageCode) {
    System.out.println("Language code is readonly");
  }
  
  public boolean hasDivDicts() {
    if(divDict != null && divDict.allKeys().count() > 0)
      return true;
    
    return false;
  }
  
  public ContainerData(XTContainer cont, String lang) {

    // A null container is rejected at once, which lets the rest of the class use container without
    // checks.
    if(cont == null)
      throw new NullPointerException("Container is null");

    if(divDict == null){
      divDict = new NSMutableDictionary<String, String>();
    }
    
    title = cont.title(lang, true).theContent();
    externalURL = cont.title(lang, true).theExternalURL();
    
    if (cont.subtitle(lang, true) != null) {
      subtitle = cont.subtitle(lang, true).theContent();
    }
    
    // Introduction, keywords and description are loaded only when the container allows them, and
    // the description also when the container is flagged embed. Otherwise these fields stay null.
    if (cont.allowContentIntroductions()) {
      introduction = cont.introduction(lang, true).theContent();
    }

    if (cont.allowKeywords()) {
      keywords = cont.keywords(lang, true).theContent();
    }

    if (cont.allowContentDescriptions() || cont.flagEmbed()) {
      LocalizedContent c = cont.content(lang, true);
      if (c != null) description = c.theContent(); 
    }
    
    this.imagePosition = cont.theMultimediaContentsPosition();
   
    // add divDict entries
    if(this.description != null){
      // Each div marked data-xtro="true" becomes a divDict entry keyed by its id, with its inner
      // HTML as the value. For example, <div id="a" data-xtro="true"><p>x</p></div> gives "a" ->
      // "<p>x</p>", and a later div with the same id replaces the earlier one.
      Document doc = Jsoup.parse(this.description);      
      //get div blocks with xtro=true
      Elements newsHeadlines = doc.select("div[data-xtro=true]");
      
      for (Element element : newsHeadlines) {
        String h = element.html();
        divDict.setObjectForKey(h, element.id());
      }
    }
    
    // add extras
    extras = cont.theExtrasJSON();
    
    // add metadata
    NSDictionary<String, Object> d = cont.metadatasDictionary(lang);
    
    NSDictionary<String, Object> d2 = cont.metadataHiddensDictionary(lang);
    
    // SEO metadata is created when the language has no hidden metadata. d and d2 were read before
    // this call, so dict does not include the entries created here.
    if (d2 == null || d2.count() == 0) { // if no metadata associated to the container then create them
      cont.createSEOMetaDatas(lang);
    }

    // Visible metadata goes in first and hidden metadata second, so a hidden entry with the same
    // key replaces the visible one.
    dict = (d != null) ? new XTMutableDictionary<>(d) : new XTMutableDictionary<>();
    if (d2 != null) dict.addEntriesFromDictionary(d2);
    
    container = cont;
    languageCode = lang;
  }

  /**
   * True only when the container reports a file path for this language and a file exists at that
   * path.
   */
  public boolean hasFileContent() {
    String filepath = container.theFilePath(languageCode());
    if(filepath != null){
      File file = new File(filepath);
      return file.exists();    
    }
    return false;
  }
  
  /**
   * Holds the metadata values. updateContainer looks each one up by the metadata's secret key,
   * writes it back and then rebuilds this dictionary.
   */
  public XTMutableDictionary<String, Object> dict; 
  
  public void setImagePosition(String imagePosition) {
      this.imagePosition = imagePosition;
  }
  public String imagePosition() {
    return imagePosition;
  }

  /**
   * The short overloads default to no SEO URL update and no forced page.
   */
  public void updateContainer() {
    updateContainer(false);
  }

  public void updateContainer(boolean updateSEOURL) {
    updateContainer(updateSEOURL, false);
  }
  
  /**
   * 
   * @param updateSEOURL save the changes and update the SEO url
   * @param forceNoPageContainer immutable page: so create a new url for it without regarding if container has a view
   */
  public void updateContainer(boolean updateSEOURL, boolean forceNoPageContainer) {
    
    if (container == null) return;
    
    if (updateTitle) {
      LocalizedTitle _title = container.title(languageCode, true);
      if (_title != null) {
        _title.setTheContent(this.title);
        _title.setTheExternalURL(this.externalURL);
      }
    }
    
    if (updateSubtitle) {
      LocalizedTitle _subtitle = container.subtitle(languageCode, true);
      if (_subtitle != null) {
        _subtitle.setTheContent(this.subtitle);
      }
    }

    if (updateIntroduction && container.allowContentIntroductions()) {
      LocalizedContent intro = container.introduction(languageCode, true);
      if (intro != null) {
        intro.setTheContentEditable(this.introduction);
      }
    }
    
    if (updateKeywords && container.allowKeywords()) {
      LocalizedTitle _keywords = container.keywords(languageCode, true);
      if (_keywords != null) {
        _keywords.setTheContent(this.keywords);
      }
    }
    
    // The description is written first. When divDict has entries, the content is then replaced by
    // rebuilt divs in allKeys order, so divDict wins. For example, {a -> "x"} gives <div
    // class="row row-fluid"><div id="a" class="col-sm-6 span6" data-xtro="true">x</div></div>.
    if (updateDescription && (container.allowContentDescriptions() || container.flagEmbed())) {
      LocalizedContent content = container.content(languageCode, true);
      
      if (content != null) {
        content.setTheContentEditable(this.description);
        
        // create the final inline div structure
        if(divDict != null && divDict.allKeys().count() > 0){
          String d = "";
          NSArray<String> s = divDict.allKeys();
          
          for (String string : s) {
            String html = divDict.objectForKey(string);
            d += "<div id=\"" + string + "\" class=\"col-sm-6 span6\" data-xtro=\"true\">" + html + "</div>";
          }
          
          content.setTheContentEditable("<div class=\"row row-fluid\">"+d+"</div>");
        }
        
      }
    }
    
    // The image position has no update flag and is always written.
    container.setTheMultimediaContentsPosition(this.imagePosition);
    
    // The extras object is stored in the container's config as its string form.
    if (updateExtras) {
      container.setTheConfig(this.extras.toString());
    }
    
    // When the top container is a minisite, its subcontainers are updated after the field changes.
    if (container.theTopContainer().flagMinisite()) {
      container.updateSubcontainers();
    }
    
    if (updateMetadata && this.dict != null) {
      // Only metadata for this language, or with no language, is considered.
      NSArray<XTMetaData> datas = 
          container.metaDatas(
              ERXQ.or(new EOQualifier[]{
                  ERXQ.equals(XTMetaData.THE_LANGUAGE_CODE_KEY, this.languageCode),
                  ERXQ.isNull(XTMetaData.THE_LANGUAGE_CODE_KEY)
              }));
      
      for (XTMetaData xtMetaData : datas) {

        Object o = this.dict.objectForKey(xtMetaData.theSecretKey());
        
        // A key missing from dict leaves the stored value unchanged, NullValue clears it, and any
        // other value replaces it.
        if (o != null && !o.equals(NSKeyValueCoding.NullValue)) {
          xtMetaData.setTheObjectValue(o);
        } else if (o != null && o.equals(NSKeyValueCoding.NullValue)){
          xtMetaData.setTheObjectValue(null);
        }
      }
      
      // recalculate dict resetting non-changed but now read-only dict values
      NSDictionary<String, Object> d = container.metadatasDictionary(this.languageCode);
      NSDictionary<String, Object> d2 = container.metadataHiddensDictionary(this.languageCode);
      
      // The dictionary is rebuilt from the container so it matches what was stored, with hidden
      // entries again replacing visible ones.
      this.dict = new XTMutableDictionary<>(d);
      if (d2 != null) this.dict.addEntriesFromDictionary(d2);
      
    }
    
      
    // save and update the SEO url
    if (updateSEOURL) {
      // Changes are committed in the container's own context first, so localInstanceIn below sees
      // the saved state.
      container.editingContext().saveChanges();
      
      // An SEO URL is recorded only for containers with a page, unless the caller forces it.
      if (container.hasPage() || forceNoPageContainer) {
        EOEditingContext ec = ERXEC.newEditingContext();

        boolean alias = false; // true when the container is an alias
        // The behaviour is read from the edited container's top container, before any switch to an
        // alias target.
        String behaviour = container.theTopContainer().theBehaviour(); // get menubloc behaviour
        XTContainer c = container.localInstanceIn(ec);
        
        // For an alias, the action is looked up and created on the alias target.
        if (c.aliasContainer() != null) {
          c = c.aliasContainer();
          alias = true;
        }
        
          // Matches status-200 actions for this container, language and direct action name.
          EOQualifier q = ERXQ.and(
              new EOQualifier[]{
                  XTContainerAction.THE_STATUS.is(200),
                  ERXQ.is(XTContainerAction.THE_CONTAINER_KEY, c),
                  ERXQ.is(XTContainerAction.THE_LANGUAGE_CODE_KEY, languageCode),
                  ERXQ.is(XTContainerAction.THE_DIRECT_ACTION_NAME_KEY, c.theDirectAction())
              });
          
          if (alias && behaviour != null) { // for aliases only consider the urls under the top container's behaviour
            q = ERXQ.and(new EOQualifier[]{q, XTContainerAction.THE_URL.startsWith(behaviour)});
          }
          
          NSArray<XTContainerAction> actions =              
              XTContainerAction.fetchXTContainerActions(
                  ec, 
                  q, 
                  ERXS.ascs(new String[]{XTContainerAction.THE_PRIORITY_KEY}));
          
          XTContainerAction action = null;
          
          // The action with the lowest priority value is reused. When there is none, a new action
          // is created for the container and language.
          if (actions.count() > 0) {
            action = actions.objectAtIndex(0); // the one with the lowest priority value
          } else {
            action = XTContainerAction.createXTContainerAction(ec, c, languageCode);
          }

          // The URL comes from the edited container, so an alias writes its own SEO URL onto the
          // target's action.
          String seourl = container.theSEOURL(languageCode);
          action.setTheURL(seourl);
          
          
          // The private context is disposed on both paths, and a failed save is rethrown after
          // disposal.
          try {
            ec.saveChanges();
            ec.dispose();
          } catch (RuntimeException e) {
            e.printStackTrace();
            ec.dispose();
            throw e;
          }
          
        }
        
        
      }

   }

}
