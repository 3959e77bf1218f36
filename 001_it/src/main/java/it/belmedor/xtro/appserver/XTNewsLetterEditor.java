/*
 * Drives an admin page for editing one newsletter record held in selectedRecord. From this page an
 * admin edits its text, attachments and target user groups, mails a sample to the admin address,
 * and starts or stops a background bulk delivery. Several accessors cache lists lazily (themes,
 * multimedia contents, files), and the action methods set those caches to null so the next render
 * queries again. Delivery threads live in an application-wide handler keyed by the record id, so
 * any editor open on the same record finds the running delivery. A persisted in-progress flag on
 * the record blocks a second start, and restoreNewsletterDelivery clears it. selectedRecord must
 * be set before the page renders, since most methods dereference it.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXApplication;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEOControlUtilities;
import er.javamail.ERMailDeliveryHTML;
import er.javamail.ERMailFileAttachment;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.admin.tools.ImageProcessor;
import it.belmedor.xtro.appserver.enduser.XTNewsLetterAction;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.utilities.XTNewsLetterDelivery;
import it.belmedor.xtro.utilities.XTWOUtilities;
import it.belmedor.xtro.utilities.XtroProperties;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * XTNewsLetterEditor is a class to manage newsletter templates creation
 * and e-mail services.
 */
public class XTNewsLetterEditor extends ERXComponent {
	
	/**
	 * Builds a per-session temporary upload path from the java.io.tmpdir property, defaulting to
	 * /tmp/. For example, "/var/tmp" gives "/var/tmp/" + sessionID + "/file.tmp". It calls
	 * session(), so a session must be available when the component is built.
	 */
	public XTNewsLetterEditor(WOContext context) {
		super(context);
		
		String tmp = XtroProperties.stringForKeyWithDefault("java.io.tmpdir", "/tmp/");
		// The separator is appended only when it is missing, so the path never gets a doubled
		// separator.
		if(!tmp.endsWith(File.separator))
			tmp += File.separator;
		
		streamToFilePath = tmp + session().sessionID() + "/file.tmp";
	}
	
  /**
   * Collects error keys for the page; errorsStrings() creates it on first use, so callers never
   * get null.
   */
  private NSMutableArray<String> errorsStrings;
  
  /**
   * Page returned by saveAndExitAction and deleteRecord; whoever creates this editor sets it.
   */
  public WOActionResults previousPage;
  
  public NSMutableArray<String> errorsStrings() {
    if(errorsStrings==null)
      errorsStrings = new NSMutableArray<String>();
    return errorsStrings;
  }
  
  public void setErrorsStrings(NSMutableArray<String> errorsString) {
    this.errorsStrings = errorsString;
  }
  
  /**
   * If the save fails, the error is only recorded and previousPage is still returned.
   */
  public WOActionResults saveAndExitAction() {
    saveChanges();
    return previousPage;
  }
  
  public XtroSession xtroSession() {
    // Passes null when no session exists, so this call never forces one.
    return XtroSession.handler(hasSession() ? session() : null);
  }
  
  /**
   * True when the session disables the advanced editor or the record does not allow it; the
   * description text area then gets a "noEditor_" prefixed class.
   */
  public boolean noEditor() {
    return xtroSession().noAdvancedEditor() || !selectedRecord().flagAllowAdvancedEditor();
  }
  
  private String introTextAreaClass = XtroProperties.stringForKeyWithDefault("XT.DEFAULT.INTRO_TEXT_AREA_CLASS", "xtSimpleEditor");
  private String descriptionTextAreaClass = XtroProperties.stringForKeyWithDefault("XT.DEFAULT.DESCRIPTION_TEXT_AREA_CLASS", "xtAdvancedEditor");
  
  public String currentDescriptionTextAreaClass() {
    if (noEditor())
      return "noEditor_" + descriptionTextAreaClass + " form-control";
    return descriptionTextAreaClass + " form-control";
  }
  
  /**
   * Both labels switch on isNewsletter, choosing between the group-level wording and the
   * single-message wording.
   */
  public String theTitleLabel() {
    return selectedRecord().isNewsletter() ? "Nome del gruppo di pubblicazioni" : "Oggetto newsletter";
  }
  
  public String theDescriptionLabel() {
    return selectedRecord().isNewsletter() ? "Descrizione" : "Messaggio";
  }
  
  /**
   * Delivery thread started by this instance. While it is set, repeated sendToAllUsers calls on
   * this page start nothing; restoreNewsletterDelivery clears it.
   */
  private XTNewsLetterDelivery deliverer = null;
  
  private String mimeType;
  private String streamToFilePath;
  private String filePath;
  private String finalFilePath;
  
  private NSArray<XTContainer> multimediaContents;
  private NSArray<XTContainer> files; 
  
  public XTContainer currentContainer;
  public XTUsersGroup currentUsersGroup;
  
  private String adminEmail;
  private NSMutableArray<String> theNewslettersThemes;
  private String personalName;
  private String selectedRecordTitle;
  
  
  /**
   * Treats each readable subfolder of NewsletterThemesFolder as a theme name and creates the
   * folder if it is absent. The list stays cached until saveChanges resets it.
   */
  public NSArray<String> theNewslettersThemes() {
    if (theNewslettersThemes == null) {
      theNewslettersThemes = new NSMutableArray<String>();
      File themesFolder = new File(NewsletterThemesFolder);
      if (!themesFolder.exists()) 
        themesFolder.mkdirs();
      if (themesFolder.exists() && themesFolder.canRead()) {
        File[] files = themesFolder.listFiles();
        for (File file : files) {
          if (file.canRead() && file.isDirectory())
            theNewslettersThemes.addObject(file.getName());
        }
      }
    }
    return theNewslettersThemes;
  }
  
  /**
   * Interrupts the registered thread if there is one, then always runs restoreNewsletterDelivery,
   * even when the interrupt threw, to unregister the thread and clear the in-progress flag.
   */
  public WOActionResults stopDeliveryAction() {
    try {
      if (currentDeliveryThread() != null)
        currentDeliveryThread().interrupt();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    return restoreNewsletterDelivery();
  }
  
  
  public EOEditingContext editingContext() {
    if(selectedRecord()!=null) 
      return selectedRecord().editingContext();
    else
      return null;
  }
  
  /**
   * Clears the theme cache so the folder is read again and forces showImages to false before
   * saving. A failure adds "SaveFailed" instead of throwing, and the null result redisplays the
   * current page.
   */
  public WOActionResults saveChanges() {
    theNewslettersThemes = null;
    try {
      selectedRecord().setShowImages(false);
      selectedRecord().editingContext().saveChanges();
    }
    
    catch(Exception e) {
      errorsStrings().addObject("SaveFailed");
    }
    return null;
  }
  
  /**
   * Both container lists are cached and reset to null after any change to the record's containers,
   * so the next access queries again.
   */
  public NSArray<XTContainer> multimediaContents() {
    if(multimediaContents==null)
      multimediaContents = selectedRecord().containersForClass(XTClass.MULTIMEDIA_CONTENT.name());
    return multimediaContents;
  }
  
  public NSArray<XTContainer> files() {
    if(files==null)
      files = selectedRecord().containersForClass(XTClass.FILE.name());
    return files;
  }
  
  public String mimeType() {
    return mimeType;
  }
  
  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }
  
  public String streamToFilePath() {
    return streamToFilePath;
  }
  
  public void setStreamToFilePath(String streamToFilePath) {
    this.streamToFilePath = streamToFilePath;
  }
  
  public String filePath() {
    return filePath;
  }
  
  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }
  
  public String finalFilePath() {
    return finalFilePath;
  }
  
  public void setFinalFilePath(String finalFilePath) {
    this.finalFilePath = finalFilePath;
  }
  
  /**
   * Unlinks the container from the record, deletes it in the record's editing context, resets both
   * caches, keeps the attachments tab selected and saves.
   */
  public WOActionResults deleteCurrentContainer() {
    XTContainer c = currentContainer;
    if (c != null) { 
      selectedRecord().removeFromContainersRelationship(c);
    }
    if (currentContainer != null) {
      editingContext().deleteObject(currentContainer);
    }
    multimediaContents = null;
    files = null;
    selectedTab = "tab-attachments";
    return saveChanges();
  }
  
  /**
   * Only clears the cached lists and reselects the attachments tab, so the page reloads them on
   * the next render; moveDown does the same.
   */
  public WOActionResults moveUp() {
    multimediaContents = null;
    files = null;
    selectedTab = "tab-attachments";
    return null;
  }
  
  /**
   * Fetches the groups whose editing flag is false or null, binding the %@ placeholders in order
   * from the array. It uses the session's default editing context, not the record's.
   */
  public NSArray<XTUsersGroup> usersGroups() {
    String format = "%@ = %@ or %@ = %@";
    Object[] o = new Object[] { XTUsersGroup.FLAG_EDITING_KEY, Boolean.FALSE, XTUsersGroup.FLAG_EDITING_KEY, NSKeyValueCoding.NullValue };
    return EOUtilities.objectsWithQualifierFormat(session().defaultEditingContext(), "XTUsersGroup", format, new NSArray(o));
  }
  
  public WOActionResults moveDown() {
    multimediaContents = null;
    files = null;
    selectedTab = "tab-attachments";
    return null;
  }
  
  /**
   * Soft delete: sets the deleted flag and saves instead of removing the object, then clears the
   * selection and returns to previousPage.
   */
  public WOActionResults deleteRecord() {
    selectedRecord().setFlagDeleted(true);
    editingContext().saveChanges();
    setSelectedRecord(null);
    return previousPage;
  }
  
  public String adminEmail() {
    if (adminEmail == null) {
      adminEmail = AppSupport.AdminEmail();
    }
    return adminEmail;
  }
  
  /**
   * A from-name on the record overrides; otherwise the result is the cached application default or
   * a value set through setPersonalName.
   */
  public String personalName() {
    if(personalName==null) 
      personalName = AppSupport.EmailPersonalName();
    if (selectedRecord() != null && selectedRecord().theMailAddressFromName() != null) {
      return selectedRecord().theMailAddressFromName();
    }
    return personalName;
  }
  
  public void setPersonalName(String personalName) {
    this.personalName = personalName;
  }
  
  public boolean emailCentralized() {
    return AppSupport.CentralizeEmail();
  }
  
  public void setAdminEmail(String adminEmail) {
    this.adminEmail = adminEmail;
  }
  
  /**
   * Sends one HTML mail rendered from preview() to the admin address. From and reply-to come from
   * the record's inherited addresses, falling back to adminEmail(). At most the first FILE
   * container is attached. Any exception is recorded as "SendSampleFailed", and returning this
   * redisplays the page.
   */
  public WOActionResults sendSample() {
    ERMailDeliveryHTML htmlMail = new ERMailDeliveryHTML();
    String languageCode = xtroSession().adminLanguageCode();
    try {
      String content = "please visit: <" + "http://" + XTWOUtilities.host(context().request()) + 
          XtroProperties.adaptorURL() +
          application().name() + ".woa/wa/"+selectedRecord().theDirectAction()+"?id=" +
          selectedRecord().idXTContainer() + ">";
      
      htmlMail.setSubject(selectedRecordTitle());
      htmlMail.setFromAddress(selectedRecord().theMailAddressFromInherited() != null? selectedRecord().theMailAddressFromInherited() : adminEmail(), personalName());
      htmlMail.setReplyToAddress(selectedRecord().theMailAddressReplyToInherited() != null? selectedRecord().theMailAddressReplyToInherited() : adminEmail(), personalName());
      htmlMail.setToAddress(adminEmail(), personalName());
      // Adds a BCC copy to the debug address only when debug email is enabled.
      if (AppSupport.XPDebugEmail()) {
        String bcc = AppSupport.XPDebugEmailAddress();
        htmlMail.setBCCAddresses(new NSArray(bcc));
      }
      htmlMail.setComponent(preview());
      htmlMail.setHiddenPlainTextContent(content);
      
      NSArray<XTContainer> files = selectedRecord().containersForClass(XTClass.FILE.name());
      ERMailFileAttachment attachment = null;
      
      if(files!=null && !files.isEmpty()) {
        XTContainer file = files.objectAtIndex(0);
        // The attachment is named after the file's title in the admin language, or "untitled" when
        // there is no title.
        String fileName = file.title(languageCode)!=null ? file.title(languageCode).theContent() : "untitled";
        String finalFilePath= null;
        
        // A localized file takes the path of its language-specific content, otherwise the
        // container's own path; a null path means no attachment is added.
        if(file.multimediaContentLocalized()) {
          finalFilePath = (file.multimediaContent(languageCode)!=null)? file.multimediaContent(languageCode).theFilePath() : null;
        }
        else {
          finalFilePath = file.theFilePath();
        }
        
        if(finalFilePath!=null)
        {
          File uploadedFile = new File(finalFilePath);
          attachment = new ERMailFileAttachment(
              fileName ,"001", uploadedFile);
        }
        if(attachment!=null)
          htmlMail.addAttachment(attachment);
      }
      htmlMail.setContextString("xtro");
      htmlMail.sendMail();
    }
    catch(Exception e) {
      e.printStackTrace();
      errorsStrings().addObject("SendSampleFailed");
    }
    return this;
  }
  
  public WOActionResults sendToAllUsers() {
    // Starts only when the flag is exactly false; a null or true flag does nothing. The flag is
    // saved before the thread starts, so other editors see the delivery as in progress.
    if(selectedRecord().flagDeliveryInProgress()!=null &&  !selectedRecord().flagDeliveryInProgress()) {
      selectedRecord().setFlagDeliveryInProgress(true);
      editingContext().saveChanges();
      
      if(deliverer == null) {
        String adminEmail = adminEmail();
        String lang = xtroSession().adminLanguageCode();
        // The delivery receives the base URL of XTNewsLetterAction, for example
        // "/cgi-bin/WebObjects/Xtro.woa/wa/XTNewsLetterAction/" after the host.
        deliverer = new XTNewsLetterDelivery(context(), selectedRecord().idXTContainer(), adminEmail, lang, XTWOUtilities.host(context().request()),
            XtroProperties.adaptorURL() +
            application().name() + ".woa/wa/"+XTNewsLetterAction.class.getSimpleName()+"/");
        deliverer.start();
        
        // Any older thread registered under the same id is interrupted and replaced by the new
        // one, so the handler keeps one entry per record.
        if (currentDeliveryThread() != null)
          currentDeliveryThread().interrupt();
        ((XtroApplication)ERXApplication.application()).support().getNewslettersDeliveryHandler().removeObjectForKey( selectedRecord().idXTContainer());
        ((XtroApplication)ERXApplication.application()).support().getNewslettersDeliveryHandler().setObjectForKey(deliverer, selectedRecord().idXTContainer());
      }
    }
    return null;
  }
  
  /**
   * Return a public link for this newsletter record.  
   * 
   * @return a public link for this newsletter record.
   */
  public String linkToShare() {
    return  XTWOUtilities.protocol(context().request()) + XTWOUtilities.host(context().request()) + 
        XtroProperties.adaptorURL() +
        application().name() + ".woa/wa/"+XTNewsLetterAction.class.getSimpleName()+"/"+selectedRecord().theDirectAction()+"?id=" +
        selectedRecord().idXTContainer();   
  }
  
  /**
   * Builds a share URL with the link and the title percent-encoded as UTF-8 query values. A null
   * title becomes "Senza titolo", and the method returns null when no record is selected.
   */
  public String theFacebookLink() throws UnsupportedEncodingException {
    if(selectedRecord()!=null) { 
      String title = selectedRecord().mainLanguageTitle().theContent();
      
      if(title==null) title = "Senza titolo";
      
      String url = "https://www.facebook.com/sharer/sharer.php?";
      url += "u=" + URLEncoder.encode(linkToShare(), "UTF-8");
      url += "&title=" + URLEncoder.encode(title, "UTF-8");
      
      return url;
    }
    return null;
  }
  
  /**
   * Same scheme as theFacebookLink, using url and text parameters.
   */
  public String theTwitterLink() throws UnsupportedEncodingException {
    if(selectedRecord()!=null) { 
      String title = selectedRecord().mainLanguageTitle().theContent();
      
      if(title==null) title = "Senza titolo";
      
      String url = "https://twitter.com/share?";
      url += "url=" + URLEncoder.encode(linkToShare(), "UTF-8");
      url += "&text=" + URLEncoder.encode(title, "UTF-8");
      
      return url;
    }
    return null;
  }
  
  /**
   * Looks up the shared handler by record id and returns null when no delivery is registered for
   * it.
   */
  public XTNewsLetterDelivery currentDeliveryThread() {
    return (XTNewsLetterDelivery)((XtroApplication)ERXApplication.application()).support().getNewslettersDeliveryHandler().objectForKey(selectedRecord().idXTContainer());
  }
  
  /**
   * Cached title in the admin language; the first computed value is kept for the life of the
   * component, even if the title is edited later.
   */
  private String selectedRecordTitle() {
    if(selectedRecordTitle==null) 
      selectedRecordTitle = XTContainerHelper.title(selectedRecord(), languageCode(), true);
    return selectedRecordTitle;
  }
  
  /**
   * Renders the newsletter as the admin user would receive it; this component is also the sample
   * mail's body.
   */
  public WOComponent preview() {
    return XTNewsLetterDelivery.newsletterActualizedForUser(context(), XTWOUtilities.host(context().request()),
        selectedRecord, xtroSession().adminLanguageCode(), xtroSession().adminUser());
  }
  
  /**
   * Both static paths are computed once, when the class loads, from AppSupport.
   */
  public static String NewsletterDefaultCSS_URL = AppSupport.EditorTemplateFolderURL() + "newsletters/style.css";
  public static String NewsletterThemesFolder = AppSupport.EditorTemplateFolderPath() + "/newsletters";
  
  /**
   * Unregisters the thread, clears and saves the flag, and forgets the local deliverer, so
   * sendToAllUsers can start a new one.
   */
  public WOActionResults restoreNewsletterDelivery() {
    ((XtroApplication)ERXApplication.application()).support().getNewslettersDeliveryHandler().removeObjectForKey(selectedRecord().idXTContainer());
    
    selectedRecord().setFlagDeliveryInProgress(false);
    editingContext().saveChanges();
    deliverer = null; 
    return null;
  }
  
  private String selectedTab = "tab-container";
  
  public String imageFilename;
  public String imageFilepath;
  public String docFilename;
  public String docFilepath;
  private String resourcesHost;
  
  public String selectedTab() {
    return selectedTab;
  }
  
  public void setSelectedTab(String selectedTab) {
    this.selectedTab = selectedTab;
  }
  
  /**
   * Reports the global delivery lock in XTNewsLetterDelivery, which is shared across all records
   * rather than tied to this one.
   */
  public boolean isLocked() {
    return XTNewsLetterDelivery.NewsletterDeliveryLock.isLocked();
  }
  
  /**
   * Returns the record only when related multimedia contents are enabled, otherwise null.
   */
  public XTContainer filterRecord() {
    if (AppSupport.ShowNewsletterRelatedMultimediaContents()) {
      return selectedRecord();
    }
    return null;
  }
  
  
  public XTContainer selectedRecord() { 
    return selectedRecord;
  }
  
  public void setSelectedRecord(XTContainer selectedRecord) {
    this.selectedRecord = selectedRecord;
  }
  
  private XTContainer selectedRecord;
  
  public String customCSSURL() {
    return XTWOUtilities.protocol(context().request()) + XTWOUtilities.host(context().request()) + NewsletterDefaultCSS_URL;
  }
  
  public String languageCode() {
    return xtroSession().adminLanguageCode();
  }
  
  /**
   * Getter and setter form a checkbox binding: the getter tests membership and the setter adds or
   * removes currentUsersGroup. Changes stay unsaved until saveChanges.
   */
  public boolean currentUsersGroupSelected() {
    return selectedRecord().usersGroups().contains(currentUsersGroup);
  }
  
  public void setCurrentUsersGroupSelected(boolean currentUsersGroupSelected) {
    if (currentUsersGroupSelected)
      selectedRecord().addToUsersGroupsRelationship(currentUsersGroup);
    else
      selectedRecord().removeFromUsersGroupsRelationship(currentUsersGroup);
  }
  
  /**
   * Runs only when both name and path were bound from the upload. It creates a published container
   * owned by the admin user in the record's editing context and processes the upload with
   * waitProcess before saving. It then clears the upload fields and the cache.
   */
  public WOActionResults uploadImageAction() {
    if (imageFilename != null && imageFilepath != null) {
      XTContainer c = selectedRecord().createContainer(XTClass.MULTIMEDIA_CONTENT, XtroSession.handler(session()).adminUser().localInstanceIn(selectedRecord().editingContext()));
      ImageProcessor pr = new ImageProcessor(c);
      pr.waitProcess(imageFilepath, imageFilename, languageCode());
      c.setIsPublished(true);
      c.editingContext().saveChanges();
      imageFilepath = null;
      imageFilename = null;
      multimediaContents = null;
    }
    return null;
  }
    
  /**
   * Same flow as uploadImageAction, creating a FILE container and resetting the files cache.
   */
  public WOActionResults uploadFileAction() {
    if (docFilename != null && docFilepath != null) {
      XTContainer c = selectedRecord().createContainer(XTClass.FILE, XtroSession.handler(session()).adminUser().localInstanceIn(selectedRecord().editingContext()));
      ImageProcessor pr = new ImageProcessor(c);
      pr.waitProcess(docFilepath, docFilename, languageCode());
      c.setIsPublished(true);
      c.editingContext().saveChanges();
      docFilepath = null;
      docFilename = null;
      files = null;
    }
    return null;
  }
  
  /**
   * True only when no FILE container exists, so at most one file upload is offered.
   */
  public boolean allowFileUpload() {
    return files() == null || files().count() == 0;
  }
  
  public WOActionResults doNothing() {
    return null;
  }
  
  /**
   * Refreshes the record through ERXEOControlUtilities so values changed elsewhere show on the
   * next render.
   */
  public WOActionResults reloadAction() {
    ERXEOControlUtilities.refreshObject(selectedRecord());
    return null;
  }

  /**
   * Caches the host only; the protocol is read from the request on each call, and a null host
   * gives null.
   */
  public String resourcesHost() {
    if (resourcesHost == null)
      resourcesHost = XTWOUtilities.host(context().request());
    return resourcesHost != null? XTWOUtilities.protocol(context().request()) + resourcesHost : null;
  }

}
