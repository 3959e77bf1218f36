/*
 * Backs the editing page for one newsletter container, held in selectedRecord. It provides the
 * labels and editor CSS classes, the attachment lists, uploads and ordering, users-group
 * membership, sample mail and bulk delivery. Uploads pass the bound filePath, finalFilePath,
 * mimeType and streamToFilePath to XTContainerUploadUtility. The multimediaContents and files
 * lists are lazy caches; they are set to null after each change so the next read fetches them
 * again. Bulk delivery runs an XTNewsLetterDelivery on the ERX executor, registered in the
 * application's delivery handler under the container id. The container's persisted
 * flagDeliveryInProgress tracks whether a delivery is running. Nearly every method casts and
 * dereferences selectedRecord, so it must be set before the page renders or acts.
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

import er.extensions.concurrency.ERXExecutorService;
import er.javamail.ERMailDeliveryHTML;
import er.javamail.ERMailFileAttachment;

import it.belmedor.appserver.XPBasicComponent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.admin.tools.XTAdminContainersList;
import it.belmedor.xtro.extensions.XTTitle;
import it.belmedor.xtro.utilities.XTContainerUploadUtility;
import it.belmedor.xtro.utilities.XTNewsLetterDelivery;
import it.belmedor.xtro.utilities.XTWOUtilities;

import java.io.File;

import javax.activation.MimetypesFileTypeMap;

/**
 *
 * The newsletter editor.<br>
 * Additional system properties<br>
 *
 *
 * <code><br>
 * <br>
 * -DXT.DEFAULT.INTRO_TEXT_AREA_CLASS: the text area class name (without the CSS dot) used into intro text area ( default: xtSimpleEditor )<br>
 * -DXT.DEFAULT.DESCRIPTION_TEXT_AREA_CLASS: the text area class name (without the CSS dot) used into description text area ( default: xtAdvancedEditor )<br>
 *
 * <br>
 *<br>
 * </code>
 *
 */

public class XTNewsLetterEditor extends XPBasicComponent {
	
	private XTContainer selectedRecord;
	
	public XTNewsLetterEditor(WOContext context) {
		super(context);
		
		// Builds a per-session temp upload path: for example, "/tmp" gets a separator appended,
		// giving "/tmp/" + sessionID + "/file.tmp", so concurrent sessions never share a stream
		// file.
		String tmp = System.getProperty("java.io.tmpdir","/tmp/");
		if (!tmp.endsWith(File.separator)) {
			tmp +=File.separator;
		}
		this.streamToFilePath = tmp+session().sessionID()+"/file.tmp";
		
	}
	
	/**
	 * The plain editor is used when the session disables the advanced editor or the container does
	 * not allow it; both must permit it for false.
	 */
	public boolean noEditor() {
		if ( !session().noAdvancedEditor() && ((XTContainer)selectedRecord()).flagAllowAdvancedEditor() ) {
			return false;
		}
		return true;
	}
	
	private String introTextAreaClass = System.getProperty("XT.DEFAULT.INTRO_TEXT_AREA_CLASS", "xtSimpleEditor");
	private String descriptionTextAreaClass = System.getProperty("XT.DEFAULT.DESCRIPTION_TEXT_AREA_CLASS","xtAdvancedEditor");
	
	
	/**
	 * Yields, for example, "xtAdvancedEditor span8", or "noEditor_xtAdvancedEditor span8" when
	 * noEditor() is true, so the page can style or skip the rich editor by class.
	 */
	public String currentDescriptionTextAreaClass() {
		if ( noEditor() ) {
			return "noEditor_" + descriptionTextAreaClass + " span8";
		}
		return descriptionTextAreaClass + " span8" ; 
	}
	
	
	
	public String theTitleLabel() {
		return ((XTContainer)selectedRecord()).isNewsletter() ? "Nome del gruppo di pubblicazioni" :"Oggetto newsletter";  
	}
	
	public String theDescriptionLabel() {
		return  ((XTContainer)selectedRecord()).isNewsletter() ? "Descrizione" :"Messaggio"; 
	}
	
	
	/**
	 * Delivery started by this component; sendToAllUsers starts one only while this is null, and
	 * restoreNewsletterDelivery clears it again.
	 */
	private XTNewsLetterDelivery deliverer  = null; 
	
	
	
	private String mimeType;
	
	private String streamToFilePath;

	private String filePath;
	
	private String finalFilePath;
	
	private NSArray<XTContainer> multimediaContents;
	private NSArray<XTContainer> files;
	
	public XTContainer currentContainer;

	
	
	


	public XTUsersGroup currentUsersGroup;

	
	 
		
	
	
	
	/**
	 * Lazily lists the names of readable subdirectories of NewsletterThemesFolder, creating the
	 * folder first if it is missing; the result stays cached until saveChanges clears it.
	 */
	public NSArray<String> theNewslettersThemes() {
		if (theNewslettersThemes==null) {
			theNewslettersThemes = new NSMutableArray<String>();
			File d = new File(NewsletterThemesFolder);
			if (!d.exists()) {
				d.mkdirs();
			}
			if (d.exists() && d.canRead()) {
				File[] files = d.listFiles();
				for (File f : files) {
					if (f.canRead() && f.isDirectory()) {
						theNewslettersThemes.addObject(f.getName());
					}
				}
			}
			
		}
		return theNewslettersThemes;
	}
	

	private NSMutableArray<String> theNewslettersThemes;

	
	 
	/**
	 * Any exception from the interrupt is only printed, so restoreNewsletterDelivery always runs
	 * and clears the registration and the in-progress flag.
	 */
	public WOActionResults stopDeliveryAction() {
		try {
			if (currentDeliveryThread()!=null) currentDeliveryThread().interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return restoreNewsletterDelivery();
	}
	
	
	@Override
	public EOEditingContext editingContext() {
		return session().defaultEditingContext();
	}
	
	@Override
	public XTSession session() {
		return (XTSession)super.session();
	}
	 
					
	/**
	 * Clears the themes cache so the next render rescans the folder, and forces showImages off
	 * before every save. A failure adds the "SaveFailed" key and the same page stays (null).
	 */
	public WOActionResults saveChanges() {
		theNewslettersThemes = null;
		try {
			((XTContainer)selectedRecord()).setShowImages(false);
			editingContext().saveChanges(); 
		} catch (Exception e) {
			errorsStrings().addObject("SaveFailed");
		}
		return null;
	}
	
	public NSArray<XTContainer> multimediaContents() {
		if (multimediaContents==null) {
			multimediaContents = ((XTContainer)selectedRecord()).containersForClass(XTContainer.CLASS_MULTIMEDIA_CONTENT);
		}
		return multimediaContents;
	}
	
	
	
	public NSArray<XTContainer> files() {
		if (files==null) {
			files = ((XTContainer)selectedRecord()).containersForClass(XTContainer.CLASS_FILE);
		}
		return files;
	}

	
	
	/**
	 * Appends a multimedia container at index count(), so with 3 existing contents the new one is
	 * at position 3. An upload error is recorded, yet saveChanges still runs.
	 */
	public WOActionResults upload() {
		if (finalFilePath()!=null) {			
			XTContainer multimediaContent = session().insertContainer(XTContainer.CLASS_MULTIMEDIA_CONTENT,  multimediaContents().count(),(XTContainer)((XTContainer)selectedRecord()));
			XTContainerUploadUtility uploader = new XTContainerUploadUtility();
			uploader.setContainer(multimediaContent);
			uploader.setLanguageCode(session().inEditingLanguage().lc3());
			uploader.setFilePath(filePath());
			uploader.setFinalFilePath(finalFilePath());
			uploader.setMimeType(mimeType());
			uploader.setStreamToFilePath(streamToFilePath());
			try {
				uploader.uploadFile();
			} catch (Exception e) {
				errorsStrings().addObject( e.getMessage());
			}
			uploader = null;
			multimediaContents = null;
		}
		return saveChanges();
	}

	
	/**
	 * Images become a new multimedia container; any other file overwrites the first existing file
	 * container, or a new one is inserted when there is none. The bound mimeType is used when
	 * present, otherwise it is guessed from filePath's extension.
	 */
	public WOActionResults uploadNewFile() {
		
		if (finalFilePath()!=null) {
			XTContainer newContainer = null;
			boolean reused = false;
			if (mimeType==null) {
				mimeType = MimetypesFileTypeMap.getDefaultFileTypeMap().getContentType(filePath);
			} 
			if (XTContainer.IsInternetImage(mimeType)) {
				multimediaContents = null;
				newContainer = session().insertContainer(XTContainer.CLASS_MULTIMEDIA_CONTENT, (XTContainer)selectedRecord());
			} else {
				if (files()!=null && !files().isEmpty()) {
					newContainer = files().objectAtIndex(0);
					reused = true;
				} else {
					newContainer = session().insertContainer(XTContainer.CLASS_FILE, (XTContainer)selectedRecord());					
				}
				files=null;
			}
			// The container is published before upload, and the edit is saved whether or not
			// uploadFile succeeded.
			if (newContainer!=null) {
				newContainer.setIsPublished(true);
				XTContainerUploadUtility uploader = new XTContainerUploadUtility();
				uploader.setContainer(newContainer);
				uploader.setLanguageCode(session().inEditingLanguage().lc3());
				uploader.setFilePath(filePath);
				uploader.setFinalFilePath(finalFilePath);
				uploader.setMimeType(mimeType);
				uploader.setStreamToFilePath(streamToFilePath);
				try {
					uploader.uploadFile();
				}catch (Exception e) {
					errorsStrings().addObject(e.getMessage());
					// A newly inserted container is deleted before the save below, so a failed upload
					// does not persist it.
					if (!reused) editingContext().deleteObject(newContainer);
				}
				uploader = null;
				editingContext().saveChanges();
			}
		}
		
		return null;
		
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
	 * Clears the parent relationship before deleting, then resets both caches and reopens on the
	 * attachments tab.
	 */
	public WOActionResults deleteCurrentContainer() {
		XTContainer c = currentContainer;
		if (c!=null) c.setContainerRelationship(null);
		if (currentContainer!=null) {
			editingContext().deleteObject(currentContainer);
		}
		
		multimediaContents = null;
		files = null;
		selectedTab = "tab-attachments";
		return  saveChanges();
	}
	
	
	/**
	 * XTAdminContainersList is created only as a helper to reorder the multimedia list; the helper
	 * is discarded and null re-renders this page with refreshed caches.
	 */
	public WOActionResults moveUp() {
		XTAdminContainersList page = pageWithName(XTAdminContainersList.class);
		page.setContainers(multimediaContents());
		page.currentContainer = currentContainer;
		page.moveUp();
		page = null;
		multimediaContents = null;
		files = null;
		selectedTab = "tab-attachments";
		return null;
	}
	
	/**
	 * Fetches on every call, with no cache, the groups whose editing flag is false or null; groups
	 * flagged true are left out.
	 */
	public NSArray<XTUsersGroup> usersGroups() {
		String format = "%@ = %@ or %@ = %@";
		Object[] o = new Object[] { XTUsersGroup.FLAG_EDITING_KEY, Boolean.FALSE, XTUsersGroup.FLAG_EDITING_KEY, NSKeyValueCoding.NullValue} ;
		return EOUtilities.objectsWithQualifierFormat(session().defaultEditingContext(), "XTUsersGroup", format, new NSArray<Object>(o));
	}

	
	
	public WOActionResults moveDown() {
		XTAdminContainersList page = pageWithName(XTAdminContainersList.class);
		page.setContainers(multimediaContents());
		page.currentContainer = currentContainer;
		page.moveDown();
		page = null;
		multimediaContents = null;
		files = null;
		selectedTab = "tab-attachments";
		return null;
	}
	
	/**
	 * Soft delete: the container is only flagged and saved, then the selection is cleared before
	 * returning to the previous page.
	 */
	public WOActionResults deleteRecord() {
		
		((XTContainer)selectedRecord()).setFlagDeleted(true );
		 
		editingContext().saveChanges();
		
		setSelectedRecord(null);
		return getPreviousPage();		
	
	}
	
	 private String adminEmail;
	 
	 private String personalName;
	 
	 
	 
	 /**
	  * Taken from the application once, unless setAdminEmail has already supplied a value.
	  */
	 public String adminEmail() {
		 if (adminEmail == null) {
			 adminEmail = XTApplication.AdminEmail();
		 }
		 return adminEmail;
	 }
	 
	 /**
	  * A from-name stored on the container takes precedence over the cached or set personal name.
	  */
	 public String personalName() {
		 if ( personalName == null ) {
			 personalName = XTApplication.EmailPersonalName();
		 }
		 if ( selectedRecord() != null && ((XTContainer)selectedRecord()).theMailAddressFromName() != null) {
			 return ((XTContainer)selectedRecord()).theMailAddressFromName();
		 }
		 return personalName;
	 }
	 
	 public void setPersonalName(String personalName) { 
		 this.personalName = personalName;
	 }
	 
	 public boolean emailCentralized() {
		 return XTApplication.CentralizeEmail();
	 }
	 
	 public void setAdminEmail(String adminEmail) {
		 this.adminEmail = adminEmail;
		 
	 } 
	 
	/**
	 * Sends one sample to the admin address only. Errors are printed and reported, and the same
	 * page is returned.
	 */
	public WOActionResults sendSample() { 
		ERMailDeliveryHTML htmlMail = new ERMailDeliveryHTML();
		String languageCode =session().inEditingLanguage().lc3();
		ERMailFileAttachment attachment = null;
		try {
			String content = "please visit: <http://"+ XTWOUtilities.GetHost(context().request()) +"/Apps/WebObjects/"+application().name()+".woa/wa/"+((XTContainer)selectedRecord()).theDirectAction()+"?id="+((XTContainer)selectedRecord()).idXTContainer()+">";
			htmlMail.setSubject(selectedRecordTitle());
			// Sender fallback chain: the record's own address, then its parent container's, then
			// the admin address; the display name follows the same order ending at personalName().
			String fromAddress =((XTContainer)selectedRecord()).theMailAddressFrom(); 
			if (fromAddress == null) fromAddress = ((XTContainer)selectedRecord()).container().theMailAddressFrom();
			if (fromAddress == null) fromAddress = adminEmail();
			String fromAddressName = ((XTContainer)selectedRecord()).theMailAddressFromName();
			if (fromAddressName == null) fromAddressName = ((XTContainer)selectedRecord()).container().theMailAddressFromName();
			if (fromAddressName == null) fromAddressName = personalName();
			htmlMail.setFromAddress( fromAddress, fromAddressName );
			htmlMail.setReplyToAddress(((XTContainer)selectedRecord()).theMailAddressReplyTo()!=null? ((XTContainer)selectedRecord()).theMailAddressReplyTo() : adminEmail(), personalName());
			// The sample goes only to the admin address, plus a BCC when the application enables
			// debug email.
			htmlMail.setToAddress(adminEmail(), personalName());
			if (XTApplication.XPDebugEmail()) {
				htmlMail.setBCCAddresses(new NSArray<String>(XTApplication.XPDebugEmailAddress()));
			}
			htmlMail.setComponent(preview());
			htmlMail.setHiddenPlainTextContent(content);
			// Only the first file container is attached, and only when its content is localized
			// and has a file path for the editing language.
			NSArray<XTContainer> files = ((XTContainer)selectedRecord()).containersForClass(XTContainer.CLASS_FILE);
			if (files!=null && !files.isEmpty()) {
				XTContainer file = files.objectAtIndex(0);
				String fileName = file.title(languageCode)!=null ? file.title(languageCode).theContent() : "untitled"; 
					String finalFilePath = null;
				if (file.multimediaContentLocalized()) { 
					finalFilePath = file.multimediaContent(languageCode)!=null ? file.multimediaContent(languageCode).theFilePath() : null;
				}
				if ( finalFilePath!=null) {
					File uploadedFile = new File(finalFilePath);
					attachment = new ERMailFileAttachment(fileName, "001", uploadedFile);
				}
				if (attachment != null) {
					htmlMail.addAttachment(attachment);
				}
			} 
			htmlMail.sendMail();
		} catch (Exception e) {
			e.printStackTrace();
			errorsStrings().addObject(e.getMessage() != null ? e.getMessage() : e.toString());
		}
		return this;
	}
	
	public WOActionResults sendToAllUsers() {
		// Starts only when the flag is explicitly false; a null flag or one already true does
		// nothing. The flag is saved first so other requests see the delivery as in progress.
		if ( ((XTContainer)selectedRecord()).flagDeliveryInProgress()!=null && !((XTContainer)selectedRecord()).flagDeliveryInProgress()) {
			((XTContainer)selectedRecord()).setFlagDeliveryInProgress( true );
			editingContext().saveChanges();
			if  (deliverer == null ) {
				String adminEmail = adminEmail();
				String lang = session().inEditingLanguage().lc3();
				deliverer = new XTNewsLetterDelivery(context(),((XTContainer)selectedRecord()).idXTContainer(), adminEmail,lang,XTWOUtilities.GetHost(context().request()),"/Apps/WebObjects/"+application().name()+".woa/wa/XTNewsletterAction/");
				ERXExecutorService.executorService().execute(deliverer);
				// Any delivery already registered for this id is interrupted and replaced by the
				// new one in the handler.
				if ( currentDeliveryThread()!=null) currentDeliveryThread().interrupt();
				XTApplication.application().getNewslettersDeliveryHandler().removeObjectForKey(((XTContainer)selectedRecord()).idXTContainer());
				XTApplication.application().getNewslettersDeliveryHandler().setObjectForKey(deliverer, ((XTContainer)selectedRecord()).idXTContainer());
			}
		}
			return null;
	}
	
	/**
	 * Looks up the delivery registered for this container id; null when none is running or it was
	 * cleared.
	 */
	public XTNewsLetterDelivery currentDeliveryThread() {   
		return (XTNewsLetterDelivery) XTApplication.application().getNewslettersDeliveryHandler().objectForKey(((XTContainer)selectedRecord()).idXTContainer());
	}
	
	/**
	 * Borrows an XTTitle component only to resolve the container's title in the editing language.
	 */
	private String selectedRecordTitle() {
		XTTitle title = pageWithName(XTTitle.class);
		title.setLanguageCode(session().inEditingLanguage().lc3());
		title.setContainer((XTContainer)selectedRecord());
		return title.theContent();
	}


	@Override
	public XTApplication application() {
		return (XTApplication)super.application();
	}
	
	
	/**
	 * Renders the newsletter as personalized for the current admin user, and is used both for the
	 * page preview and as the sample mail body.
	 */
	public WOComponent preview() {
		return XTNewsLetterDelivery.newsletterActualizedForUser(context(), XTWOUtilities.GetHost(context().request()), selectedRecord, session().inEditingLanguage().lc3(),session().adminUser());
	}
	
	public static String NewsletterDefaultCSS_URL ;
	
	public static String NewsletterThemesFolder;
	
	static {
		// Both are fixed once per class load from the application's editor template folder, e.g.
		// "<path>/newsletters".
		NewsletterDefaultCSS_URL = XTApplication.EditorTemplateFolderURL()+"newsletters/style.css";
		NewsletterThemesFolder = XTApplication.EditorTemplateFolderPath()+"/newsletters";
	}
	
	
	
	
	 
	/**
	 * Unregisters the delivery and clears the flag without interrupting anything;
	 * stopDeliveryAction performs the interrupt before calling this.
	 */
	public WOActionResults restoreNewsletterDelivery() { 
		XTApplication.application().getNewslettersDeliveryHandler().removeObjectForKey(((XTContainer)selectedRecord()).idXTContainer());
		((XTContainer)selectedRecord()).setFlagDeliveryInProgress( false );
		editingContext().saveChanges();
		deliverer = null;
		return null;
	}

	/**
	 * Tab shown on render; actions on attachments switch it to "tab-attachments".
	 */
	private String selectedTab = "tab-container";


	public String selectedTab() {
		return selectedTab;
	}


	public void setSelectedTab(String selectedTab) {
		this.selectedTab = selectedTab;
	}
	
	/**
	 * Reflects the shared delivery lock, not the state of this container.
	 */
	public boolean isLocked() {
		return  XTNewsLetterDelivery.NewsletterDeliveryLock.isLocked();
	}
	
	
	public XTContainer filterRecord() {
		return  XTApplication.ShowNewsletterRelatedMultimediaContents() ? selectedRecord() : null;
	}


	@Override
	public XTContainer selectedRecord() {
		return selectedRecord;
	}


	public void setSelectedRecord(XTContainer selectedRecord) {
		this.selectedRecord = selectedRecord;
	}
	
	public String customCSSURL() {
		return "http://"+ XTWOUtilities.GetHost(context().request())+NewsletterDefaultCSS_URL;
	}
	
	public String languageCode() {
		return session().inEditingLanguage().lc3();
	}
	
	/**
	 * Checkbox binding used per currentUsersGroup; the setter only edits the relationship in the
	 * editing context, and saveChanges persists it.
	 */
	public boolean currentUsersGroupSelected() {
		return  ((XTContainer)selectedRecord()).usersGroups().contains(currentUsersGroup);
	}
	
	public void setCurrentUsersGroupSelected( boolean currentUsersGroupSelected ) {
		if  (currentUsersGroupSelected) {
			((XTContainer)selectedRecord()).addToUsersGroupsRelationship(currentUsersGroup);
		} else {
			((XTContainer)selectedRecord()).removeFromUsersGroupsRelationship(currentUsersGroup);
		}
	}


}
