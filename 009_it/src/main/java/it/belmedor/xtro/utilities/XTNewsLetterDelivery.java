/*
 * Sends one newsletter container as personalized HTML mail on a background daemon thread. The
 * constructor loads the newsletter into its own editing context and collects one primary-key row
 * per distinct subscriber from the newsletter's user groups. If the newsletter has no groups, it
 * uses the groups of its parent container instead. run() takes a static lock so deliveries do not
 * overlap. For each recipient it faults the user into a fresh editing context, renders the
 * newsletter through newsletterActualizedForUser, records an XTNewsletterLog row and sends the
 * mail. At the end it clears the in-progress flag and saves the newsletter through the
 * constructor's editing context.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXApplication;
import er.extensions.appserver.ERXWOContext;
import er.extensions.eof.ERXEC;
import er.javamail.ERJavaMail;
import er.javamail.ERMailDeliveryHTML;
import er.javamail.ERMailFileAttachment;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTNewsletterLog;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.StringComponent;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.admin.tools.XTNewsLetterWrapper;
import it.belmedor.xtro.utilities.mail.EmailDelegate;
import it.belmedor.xtro.utilities.mail.Props;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.concurrent.locks.ReentrantLock;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;

import org.apache.log4j.Logger;
import org.json.JSONException;

/**
 * getUsersDone and getTotalUsersCount let other code follow progress. usersDone grows only when a
 * mail reaches sendMail, so it ends below totalUsersCount whenever users are skipped or have no
 * valid address.
 */
public class XTNewsLetterDelivery extends Thread {
        private XTContainer newsletter;
	private EOEditingContext editingContext;
	
        /**
         * These defaults survive only when the constructor gets a null idNewsletter. Otherwise the
         * host, URL, language and sender are replaced by the constructor arguments.
         */
        private String applicationHost = "http://cms.example/";
        /**
         * This default joins the host with the application's direct-action path. The constructor
         * replaces it with applicationHost plus its own directActionURL argument.
         */
        private String directActionURL = applicationHost + "/Apps/WebObjects/" + XTApplication.application().name() + ".woa/wa/XTNewsLetterAction/";
        private String languageCode = "ita";
        private String fromAddress = XTApplication.AdminEmail();
        private String fromPersonalName = XTApplication.EmailPersonalName();
        /**
         * Set by the constructor to the number of distinct recipient rows. It stays 0 when the
         * newsletter has no parent container.
         */
        private int totalUsersCount = 0;
	private int usersDone = 0;
	
	public int getUsersDone(){ return this.usersDone; }
	public int getTotalUsersCount(){ return this.totalUsersCount; }
	public void setTotalUsersCount(int total){ this.totalUsersCount = total; }
	
        private static Logger log = Logger.getLogger(XTNewsLetterDelivery.class);
        public NSMutableArray<XTUser> addressee = new NSMutableArray();
        /**
         * Holds primary-key rows of the recipients, with no duplicates. The constructor fills it
         * and run() walks it; only raw rows are kept, so no user objects live in the long-lived
         * editing context.
         */
        public NSMutableArray<NSDictionary<String, Object>> addresseeRawRows = new NSMutableArray();
        public WOContext context;
	
        public XTNewsLetterDelivery (
		WOContext _context, 
		Integer idNewsletter, 
		String fromAddress, 
		String languageCode, 
		String applicationHost, 
		String directActionURL
	){
                // Without a caller context, a context is built from a synthetic GET request.
                // this.context is therefore never null when run() passes it on for rendering.
                this.context = (_context != null) ? _context : new WOContext (new WORequest ( "GET", "/", "HTTP/ 1.1", null, null, null));
                if (idNewsletter != null){
                    this.editingContext = ERXEC.newEditingContext();
                    this.newsletter = XTContainer.fetchRequiredXTContainer(this.editingContext, XTContainer.ID_XT_CONTAINER_KEY, idNewsletter);
                    this.applicationHost = applicationHost;
                    // The directActionURL argument is taken as relative to applicationHost and
                    // appended to it.
                    this.directActionURL = applicationHost + directActionURL;
                    this.languageCode = languageCode;
                    this.fromAddress = fromAddress;
                    NSArray<XTUsersGroup> groups = this.newsletter.usersGroups();
                    // An empty or null group list on the newsletter falls back to the groups of
                    // its parent container.
                    if ((groups == null || groups.count() == 0) && this.newsletter.container() != null) groups = this.newsletter.container().usersGroups();
                    // Without a parent container, no recipients are gathered and the total stays
                    // 0. run() also skips delivery in that case.
                    if (this.newsletter.container() != null){
						XTUsersGroup group;
                        for (Enumeration e = groups.objectEnumerator(); e.hasMoreElements() ;){
                                group = (XTUsersGroup)e.nextElement();
								// Caches are cleared first so the subscriber rows reflect the
								// current group membership.
								group.clearCaches();
                                // Only rows that match the newsletter-subscriber qualifier are
                                // returned. Each row is a primary-key dictionary.
                                NSArray<NSDictionary<String, Object>> us = group.realUsersRawRows(XTUsersGroup.newsletterSubscriberQualifier(), null);
								NSDictionary<String, Object> user;
                                for (Enumeration e2 = us.objectEnumerator(); e2.hasMoreElements();){
                                        user = (NSDictionary<String, Object>)e2.nextElement();
                                        // contains compares dictionaries by their keys and values.
                                        // A user who belongs to two groups therefore yields equal
                                        // rows, and only the first is kept: 3 rows plus 2 rows
                                        // with one shared user gives a total of 4.
                                        if (!this.addresseeRawRows.contains(user))
                                                this.addresseeRawRows.addObject(user);
                                }
                        }
                        this.totalUsersCount = this.addresseeRawRows.count();
					}
                    log.debug("total users count: " + this.totalUsersCount);
                }
                // As a daemon, the delivery thread does not keep the JVM alive on its own.
                this.setDaemon(true);
	}
	
        /**
         * Renders the newsletter for one user and fills in the per-user placeholders. The
         * component class comes from the system property, which the container's extras JSON can
         * override with "componentClass"; a missing key raises JSONException and leaves the
         * default. An unknown class name falls back to XTNewsLetterWrapper. The rendered text is
         * wrapped in a StringComponent. If rendering or substitution throws, the wrapper is
         * returned with no placeholders replaced.
         */
        public static WOComponent newsletterActualizedForUser(
		WOContext context, 
		String currentHost, 
		XTContainer newsletter, 
		String languageCode, 
		XTUser currentUser
	){
                WOContext dummyCtx = ( context != null ) ? context : ERXWOContext.newContext();
                String componentClass = System.getProperty("it.belmedor.xtro.XTNewsLetter.componentClass", XTNewsLetterWrapper.class.getName());
                try {
                    componentClass = newsletter.container().theExtrasJSON().getString("componentClass");
                } catch (JSONException je){}
                XTNewsLetterWrapper wrapper = null;
                Class clazz = null;
                try {
                    clazz = Class.forName(componentClass);
                } catch (ClassNotFoundException cnf){ cnf.printStackTrace(); clazz = XTNewsLetterWrapper.class;}
                wrapper = (XTNewsLetterWrapper)ERXApplication.erxApplication().pageWithName(clazz, dummyCtx);
                wrapper.setContainer(newsletter);
                wrapper.setLanguageCode(languageCode);
                wrapper.setUser(currentUser);
                
                // Complete URLs are requested so links in the mailed HTML are absolute rather than
                // relative to a request.
                wrapper.context().generateCompleteURLs();

                try {
                    // fill in the per-user placeholders of the rendered newsletter
                    String content = (String)wrapper.generateResponse().contentString();
                    // In the Java regex, a backslash before a non-letter matches that character
                    // literally. This line replaces the literal __<UID>__, and the next line
                    // replaces its HTML-escaped form __&lt;UID&gt;__.
                    content = content.replaceAll("__\\<UID\\>__", currentUser.idXTUser().toString());
                    content = content.replaceAll("__&lt;UID&gt;__", currentUser.idXTUser().toString());
                    content = content.replace("varIdXTUser", currentUser.idXTUser().toString());
                    // A null name or surname becomes an empty string, so the ${nome} and
                    // ${cognome} markers never reach the reader.
                    if (currentUser.theName() != null) content = content.replaceAll("\\$\\{nome\\}", currentUser.theName());
                    else content = content.replaceAll("\\$\\{nome\\}", "");
                    if (currentUser.theSurname() != null) content = content.replaceAll("\\$\\{cognome\\}", currentUser.theSurname());
                    else content = content.replaceAll("\\$\\{cognome\\}", "");
                    content = content.replace("varIdXTUser", currentUser.idXTUser().toString());
                    StringComponent c = (StringComponent)ERXApplication.erxApplication().pageWithName(StringComponent.class.getName(), dummyCtx);
                    c.contentString = content;
                    return c;
                } catch (Exception ex) {
                    return wrapper;
                }
	}
	
	private String selectedRecordTitle = null;
        /**
         * Computes the subject once and caches it for the thread's lifetime. It uses the title in
         * languageCode, then the main-language title, then "nessun oggetto" when no title exists
         * or the title has no content.
         */
        private String selectedRecordTitle (){
                if (selectedRecordTitle == null){
                        LocalizedTitle title = newsletter.title(languageCode);
                        if (title == null) {
                            title = newsletter.mainLanguageTitle();
                        }
                        selectedRecordTitle = (title != null && title.hasContent()) ?
                                title.theContent() :
                                "nessun oggetto";
                }
                return selectedRecordTitle;
        }
        
        /**
         * Returns null instead of throwing when the file cannot be opened.
         */
        private static FileInputStream openFileForReading (File theFile){
                FileInputStream inStream;
                try {
                    inStream = new FileInputStream(theFile);
                    return inStream;
                } catch (FileNotFoundException e) {
                    return null;
                }
        }
        /**
         * A null encoding means ISO-8859-1. An encoding the JVM does not support yields null
         * rather than an exception.
         */
        private static BufferedReader openReaderWithEncoding(InputStream inStream, String encoding){
                BufferedReader dataInStream;	
                if (encoding == null) encoding = "ISO-8859-1";

                try{
                    dataInStream = new BufferedReader(new InputStreamReader (inStream, encoding));
                    return dataInStream;
                }catch( UnsupportedEncodingException ex){
                    return null;
                }
	}
        
        // only one newsletter delivery runs at a time
        public static ReentrantLock NewsletterDeliveryLock = new ReentrantLock();
        private boolean started = false;
        private boolean ended = false;
        private boolean interrupted = false;

        
        /**
         * Clears the interrupted flag before starting. Thread.start itself rejects a second start
         * of the same thread.
         */
        public synchronized void start(){
            interrupted = false;
            started = true;
            super.start();
        }
        public void run(){
            // The lock is taken before the try so the finally block only unlocks a lock this
            // thread holds. A second delivery waits here until the first ends.
            NewsletterDeliveryLock.lock();
            log.info("Sending mail...");
            try {
                // The static Thread.sleep pauses the current thread. If the thread was
                // interrupted, it throws InterruptedException, which leads straight to the
                // cleanup.
                this.sleep(50);
                log.debug("Sending mail...");
	if (this.newsletter.container() != null ){
		String replyTo = null;
                // Without a configured Props address, the newsletter's own sender and reply-to are
                // used, and reply-to falls back to the sender. With a Props address, that address
                // becomes the sender and the newsletter's sender becomes the reply-to. Example:
                // Props gives a@x and the newsletter has b@x, so the mail is from a@x with
                // reply-to b@x.
                if ( Props.emailAddress() == null ) {
                    if (this.newsletter.theMailAddressFrom() != null) 
                        this.fromAddress = this.newsletter.theMailAddressFrom();
                    if (this.newsletter.theMailAddressReplyTo() != null)
                        replyTo = this.newsletter.theMailAddressReplyTo();
                    if(replyTo == null) replyTo = this.fromAddress;
                } else {
                    replyTo = this.newsletter.theMailAddressFrom();
                    this.fromAddress = Props.emailAddress();
                    if (replyTo == null) replyTo = this.fromAddress;
                }
                        
                if (this.newsletter.theMailAddressFromName() != null)
                        this.fromPersonalName = this.newsletter.theMailAddressFromName();
			
	        for (Enumeration e = this.addresseeRawRows.objectEnumerator(); e.hasMoreElements();){
			// The flag set by interrupt() is checked once per recipient. Throwing here skips
			// marking the newsletter as sent, but the finally block still releases the lock and
			// clears the in-progress flag.
			if (this.interrupted) throw new InterruptedException();
                        // each recipient is handled in its own editing context
                        EOEditingContext lec = ERXEC.newEditingContext();
                        try {
                            // The newsletter is brought into lec so the log row's relationships
                            // and the rendering use objects from the same editing context.
                            XTContainer localNewsletter = this.newsletter.localInstanceIn(lec);

						XTUser user = (XTUser)EOUtilities.faultWithPrimaryKey(lec, "XTUser", (NSDictionary<String, Object>)e.nextElement());
										
							ERMailDeliveryHTML htmlMail = new ERMailDeliveryHTML();
							ERMailFileAttachment attachment = null;
							// Only enabled users who subscribed and accepted privacy are handled.
							// Others get neither a mail nor a log row.
							if ( 
									user.isEnabled() && 
									user.flagSubscribeNewsletter() != null &&
									user.flagSubscribeNewsletter() &&
									user.allowPrivacy() 
							){
								String email = user.theEmail();
								String userPersonalName = (user.theName() != null ? user.theName() + " " : "") + (user.theSurname() != null ? user.theSurname() : "");
								userPersonalName = userPersonalName.trim();
								// When the user has no email, the username is tried as the address
								// and must then pass the validity check.
								if (email == null)
									email = user.theUsername();
                                // Every eligible user gets one log row, saved either as a failure
                                // or as sent.
                                XTNewsletterLog logRecord = XTNewsletterLog.createXTNewsletterLog(lec);
                                logRecord.setUserRelationship(user);
                                logRecord.setIssueRelationship(localNewsletter);

								boolean mailValid = false;
								if (email != null) 
									mailValid = ERJavaMail.sharedInstance().isValidEmail(email);
								assert (htmlMail != null) : "null mail object";
								if ( mailValid ){
									NSMutableArray<String> addresses = new NSMutableArray (email);
									if (!this.directActionURL.startsWith("http")) this.directActionURL = "http://" + this.directActionURL;
                                                    // Builds a plain-text fallback: a link to the
                                                    // newsletter's direct action carrying the container
                                                    // id, the user id and the user's confirmation code.
                                                    String content = this.directActionURL + localNewsletter.theDirectAction() + "?id=" + localNewsletter.idXTContainer() + "&idXTUser=" + user.idXTUser() + "&code=" + user.theConfirmationCode();
									String contentIntro = "Se non riesci a visualizzare la presente mail clicca su: ";

									try {
                                                                            if (this.selectedRecordTitle() != null)
										htmlMail.setSubject(this.selectedRecordTitle());
									// The recipient's display name is used only when there is
									// exactly one address, which is always the case here.
									if (userPersonalName != null && userPersonalName.length() > 0 && addresses.count() == 1)
										htmlMail.setToAddress((String)addresses.objectAtIndex(0), userPersonalName);
									else
										htmlMail.setToAddresses(addresses);
									if (this.fromPersonalName != null && this.fromPersonalName.length() > 0)
										htmlMail.setFromAddress(this.fromAddress, this.fromPersonalName);
									else
										htmlMail.setFromAddress(this.fromAddress);
									htmlMail.setReplyToAddress(replyTo);
									} catch (AddressException ae){
										ae.printStackTrace();
										logRecord.setFlagSentSuccessfull(false);
										logRecord.setDateLog(new NSTimestamp());
										lec.saveChanges();
										continue;
									} catch (MessagingException me){
										me.printStackTrace();
										logRecord.setFlagSentSuccessfull(false);
										logRecord.setDateLog(new NSTimestamp());
										lec.saveChanges();
										continue;
									}
									// Rendering uses the thread's context and the local newsletter
									// instance, so each user's placeholders are filled from that
									// user's own record.
									htmlMail.setComponent(newsletterActualizedForUser(context, this.applicationHost, localNewsletter, this.languageCode, user));
									htmlMail.setHiddenPlainTextContent(content);
                                                                        try{
                                                                            // A failure to add the header is printed and
                                                                            // ignored, and the mail is still sent.
                                                                            htmlMail.setAdditionalHeader("X-XT-UID", localNewsletter.idXTContainer().toString());
                                                                        }catch (Exception ise){ ise.printStackTrace();} catch (Error err){ err.printStackTrace(); }
                                                                        // Only the first file child can become an
                                                                        // attachment. It is attached only when its content
                                                                        // is localized and has a file path for languageCode.
                                                                        NSArray<XTContainer> files = localNewsletter.containersForClass(XTContainer.CLASS_FILE);
                                                                        if (files != null && !files.isEmpty()){
                                                                            XTContainer file = (XTContainer)files.objectAtIndex(0);
                                                                            String fileName = (file.title(languageCode) != null) ? file.title(languageCode).theContent() : "untitled";
                                                                                String finalFilePath = null;
                                                                                if (file.multimediaContentLocalized()){
                                                                                        finalFilePath = (file.multimediaContent(languageCode) != null) ? (file.multimediaContent(languageCode).theFilePath()) : null;
                                                                                }
                                                                                
                                                                                if (finalFilePath != null){
                                                                                    File uploadedFile = new File( finalFilePath );
                                                                                    attachment = new ERMailFileAttachment(fileName, "001" /*Content Id*/, uploadedFile);

                                                                                }
                                                                                if (attachment != null) htmlMail.addAttachment(attachment);

                                                                        }
									
									log.debug("invio newsletter...");
                                                                        log.debug("newsletter flag delivery in progress: " + localNewsletter.flagDeliveryInProgress());
                                                                        // The log row is saved as sent before sendMail so
                                                                        // that it has a primary key to hand to
                                                                        // EmailDelegate.
                                                                        logRecord.setFlagSentSuccessfull(true);
                                                                        logRecord.setDateLog(new NSTimestamp());
                                                                        lec.saveChanges();
									htmlMail.setDelegate(new EmailDelegate(logRecord.primaryKey()));
									htmlMail.sendMail();
									this.usersDone++;
								} else {
                                                                    // An invalid or missing address is recorded as a
                                                                    // failed delivery for this user.
                                                                    logRecord.setFlagSentSuccessfull(false);
                                                                    logRecord.setDateLog(new NSTimestamp());
                                                                    lec.saveChanges();
                                                                }
							}
													
					}finally{
                                            // Each recipient's editing context is disposed
                                            // whatever happens, which keeps memory flat across
                                            // long lists.
                                            lec.dispose();
                                        }
				}
				// The sent flag and date are set on the newsletter in the main editing context.
				// They are saved in the finally block.
				newsletter.container().willChange();
				newsletter.setFlagSent(true);
				newsletter.setDateSent(new NSTimestamp());
			}
        } catch (InterruptedException e){
            log.debug("interrupted");
            e.printStackTrace();
        } finally {
            log.info("unlocking");
            NewsletterDeliveryLock.unlock();
            newsletter.setFlagDeliveryInProgress(false);
            editingContext.saveChanges(); 
            editingContext.dispose();
        }
		log.debug("end run");
		ended = false;
	}
        public String absoluteDirectActionURL(){
                if(!this.directActionURL.startsWith("http")) return "http://" + this.directActionURL;
				return this.directActionURL;
	}
		
        /**
         * The flag is set alongside the thread interrupt. A sleeping thread wakes with
         * InterruptedException, and the recipient loop stops before its next user.
         */
        public void interrupt(){
            super.interrupt();
            interrupted = true;
        }
}
