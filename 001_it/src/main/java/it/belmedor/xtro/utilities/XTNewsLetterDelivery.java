/*
 * Sends one newsletter container by e-mail on a background daemon thread to the users that each
 * user group of the newsletter's parent container returns under the subscriber qualifier. The
 * constructor only records settings; start() launches run(), which holds a static lock for the
 * whole delivery so deliveries queue one after another, and _run() first calls init() to open an
 * editing context, fetch the newsletter and gather distinct user rows. For each eligible user it
 * renders a personalised page through newsletterActualizedForUser, records an XTNewsletterLog row,
 * saves it and sends the mail. Progress is exposed through getUsersDone and getTotalUsersCount,
 * and interrupt() stops the loop before the next recipient.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOObjectStore;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXApplication;
import er.extensions.appserver.ERXResponseRewriter;
import er.extensions.appserver.ERXWOContext;
import er.extensions.concurrency.ERXTaskObjectStoreCoordinatorPool;
import er.extensions.eof.ERXEC;
import er.extensions.foundation.ERXMutableURL;
import er.javamail.ERJavaMail;
import er.javamail.ERMailDeliveryHTML;
import er.javamail.ERMailFileAttachment;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTNewsletterLog;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.XTEmptyComponent;
import it.belmedor.xtro.appserver.admin.tools.XTNewsLetterWrapper;
import it.belmedor.xtro.appserver.admin.tools.XTNewsletterContentParser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.utilities.mail.EmailDelegate;
import it.belmedor.xtro.utilities.mail.Props;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;

import org.apache.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 *
 * Essa viene utilizzata per inviare le mail in background ad una lista di utenti.
 * Puo' essere istanziata con il costruttore e quindi messa in esecuzione
 * nel thread di background con il metodo start
 *
 * */


public class XTNewsLetterDelivery extends Thread {

        private XTContainer newsletter;
        private EOEditingContext editingContext;
        
        private String applicationHost = "http://cms.example/";
        /**
         * Field initialisers run in order, so applicationHost already holds its default here; the
         * constructor replaces both values when it gets a newsletter id.
         */
        private String directActionURL = applicationHost + XtroProperties.adaptorURL() + ERXApplication.application().name() + ".woa/wa/XTNewsLetterAction/";
        private String languageCode = "ita";
        /**
         * Default sender; _run may replace it with the newsletter's inherited from-address or with
         * Props.emailAddress().
         */
        private String fromAddress = AppSupport.AdminEmail();
        private String fromPersonalName = AppSupport.EmailPersonalName();
        /**
         * Set by init() to the number of distinct user rows; usersDone grows only after sendMail()
         * returns for a user.
         */
        private int totalUsersCount = 0;
        private int usersDone = 0;

        /**
         * Users that are disabled, unsubscribed, without privacy consent, without a valid address
         * or failing on address setup are not counted, so this can stay below
         * getTotalUsersCount().
         */
        public int getUsersDone() {
			return usersDone;
		}

		public int getTotalUsersCount() {
			return totalUsersCount;
		}

		/**
		 * A value set here is overwritten when init() runs and the newsletter has a parent
		 * container.
		 */
		public void setTotalUsersCount(int totalUsersCount) {
			this.totalUsersCount = totalUsersCount;
		}

        private static Logger log = Logger.getLogger(XTNewsLetterDelivery.class);
        
        /**
         * mailing list
         * */
        public NSMutableArray<XTUser> addressee = new NSMutableArray<XTUser>();
        /**
         * Primary-key rows for the XTUser fault built in _run; init() adds a row only if an equal
         * dictionary is not already present, so a user found in two groups gets one mail.
         */
        public NSMutableArray<NSDictionary<String,Object>> addresseeRawRows = new NSMutableArray<NSDictionary<String,Object>>();
        
		/**
		 * Supplies the request protocol and secureMode() for the URLs built in the mail.
		 */
		public WOContext context;
        
        private Integer id;
        
		private boolean useDelegate = false;
        
        /**
         * instantiate a new delivery thread
         * */
        public XTNewsLetterDelivery(WOContext _context, Integer idNewsletter, String fromAddress, String languageCode, String applicationHost, String directActionURL)
        {
        	// With no context given, a synthetic GET "/" request is wrapped so later
        	// context.request() and context.secureMode() calls have something to read.
        	context = (_context != null)? _context : new WOContext(new WORequest("GET",
        			"/",
        			"HTTP/ 1.1",
        			null,
        			null,
        			null));
        	
        	this.useDelegate = XtroProperties.booleanForKeyWithDefault("it.belmedor.xtro.XTNewsLetter.useDelegate", false);
        	
        	// With a null id every other argument is ignored and the defaults above stay. The
        	// stored URL is applicationHost followed by directActionURL, e.g. "news.host" +
        	// "/cgi/App.woa/wa/X/" gives "news.host/cgi/App.woa/wa/X/"; the scheme is added later
        	// if it does not start with "http".
        	if(idNewsletter != null){
        		this.id = idNewsletter;
        		this.applicationHost = applicationHost;
        		this.directActionURL = applicationHost + directActionURL;
        		this.languageCode = languageCode;
        		this.fromAddress = fromAddress;
        	}
            
            
            // A daemon thread does not keep the JVM alive if the application shuts down
            // mid-delivery.
            this.setDaemon(true);
        }

        /**
         * Runs on the delivery thread at the start of _run; newsletter and editingContext stay
         * null until then, so nothing that reads them may be called earlier.
         */
        private void init(){
			this.editingContext = this.newEditingContext();

			this.newsletter = XTContainer.fetchRequiredXTContainer(this.editingContext, XTContainer.ID_XT_CONTAINER.is(id));
			
			if(this.newsletter.container() != null){
				for (Iterator iterator = this.newsletter.container().usersGroups().iterator(); iterator.hasNext();) {
					XTUsersGroup group = (XTUsersGroup) iterator.next();
					group.clearCaches();
				    NSArray<NSDictionary<String,Object>> us = group.realUsersRawRows(XTUsersGroup.newsletterSubscriberQualifier(), null);
				    //avoid that same user added two or more times
					for (Iterator iterator2 = us.iterator(); iterator2.hasNext();) {
						NSDictionary<String,Object> user = (NSDictionary<String,Object>) iterator2.next();
						// contains() is a linear scan, so building the list costs time quadratic
						// in the number of rows.
						if(!this.addresseeRawRows.contains(user))
							this.addresseeRawRows.addObject(user);
					}
				}
				
				// Only reached when a parent container exists; otherwise the count keeps its
				// earlier value.
				this.totalUsersCount = this.addresseeRawRows.count();
			}
		}
        
    /**
     * Renders the newsletter for one user and returns an XTEmptyComponent holding the finished
     * HTML. The component class comes from a property, then gets container, language and user by
     * key-value coding, with each failure ignored so a component lacking one key still receives
     * the others. The response then gets the stylesheet inlined before the head and a tracking
     * image before </body>; per-user variables are substituted and relative img and link URLs are
     * made absolute. A null currentUser skips the tracker and the substitution.
     */
    public static WOComponent newsletterActualizedForUser(
    		WOContext context
    		,final String currentHost
    		,final XTContainer newsletter
    		,String languageCode
    		,XTUser currentUser)
	{
    	WOContext pageContext = context != null? context : ERXWOContext.newContext();
    	String applicationHost = currentHost;
    	String folderPath = AppSupport.EditorTemplateFolderPath();
    	String folderURL = AppSupport.EditorTemplateFolderURL();
    	
    	String cssFilePath = folderPath + "/newsletters/style.css";

    	File cssFile = new File(cssFilePath);
    	folderURL = XTWOUtilities.protocol(context.request()) + applicationHost + folderURL;
    	
    	String componentClass = XtroProperties.stringForKeyWithDefault("it.belmedor.xtro.XTNewsLetter.componentClass", XTNewsLetterWrapper.class.getName());
    	
    	WOComponent wrapper = null;
    	
    	Class clazz = null;
    	
    	try {
    		// A class name that cannot be found only prints the trace and falls back to
    		// XTNewsLetterWrapper.
    		clazz = Class.forName(componentClass);
    	} catch (ClassNotFoundException e1) {
    		e1.printStackTrace();
    		clazz = XTNewsLetterWrapper.class;
    	}
    	
    	log.info("it.belmedor.xtro.XTNewsLetter.componentClass " + clazz);
    	
    	wrapper = ERXApplication.erxApplication().pageWithName(clazz, pageContext); 
    	
    	try {
    		wrapper.takeValueForKey(newsletter, "container");
    	} catch (Exception e){}
    	
    	try {
    		wrapper.takeValueForKey(languageCode, "languageCode");
    		
    	} catch (Exception e){}
    	
    	try {
    		wrapper.takeValueForKey(currentUser, "user");
    	} catch (Exception e){}
    	
    	// Complete URLs are generated because the mail is read outside the site and has no base
    	// address to resolve relative links.
    	wrapper.context().generateCompleteURLs();
    	
    	WOResponse resp = wrapper.generateResponse();
    	
    	String protocol = XTWOUtilities.protocol(pageContext.request());
    	
    	/**
    	 * inline the newsletter stylesheet, with absolute url()s
    	 */
    	if (cssFile.exists()) {
    		FileInputStream inStream = openFileForReading(cssFile);
    		BufferedReader dataInStream = openReaderWithEncoding(inStream, "UTF-8");
    		String line = null;
    		
    		try{
    			line = dataInStream.readLine();
    		}catch(Exception e){}

    		String body = "";

    		while (line != null) {
    			body += "\n" + line;

    			body = body.replaceAll("url\\(([']?)/", "url($1" + Matcher.quoteReplacement(protocol + applicationHost + "/"));

    			try{
    				line = dataInStream.readLine();
    			}catch(Exception e){}
    		}

    		try{
    			dataInStream.close();
    		}catch(Exception e){}
    		
    		try {
				inStream.close();
			} catch (IOException e) {
			}

    		String css = "<style type=\"text/css\">\n\t" + body + "\n</style>";
    		
    		// With TagMissingBehavior.Skip a response without a head tag gets no stylesheet.
    		ERXResponseRewriter.insertInResponseBeforeHead(
    				resp,
    				context,
    				css,
    				ERXResponseRewriter.TagMissingBehavior.Skip);
    	}
    	/**
    	 * add tracker image
    	 */
		if (currentUser != null) {
			String uid = currentUser.theUID();
			String id = newsletter.idXTContainer().toString();
			
	    	// uid and id are appended to the query string as they are, without URL encoding.
	    	String imgURL =  protocol + applicationHost + XtroProperties.adaptorURL() + ERXApplication.application().name() + ".woa/wa/XTNewsLetterAction/img?uid=" + uid + "&id=" + id;
			
	    	String img = "<img src=\""+ imgURL + "\" alt=\"Load verification\" />";
	    	
			ERXResponseRewriter.insertInResponseBeforeTag(
					resp
					,context
					,img
					,"</body>"
					,ERXResponseRewriter.TagMissingBehavior.Skip);
		}
		
		String html = resp.contentString();
		
		if(currentUser != null){
			// Substitution runs on the whole HTML string after the rewriter insertions, so
			// placeholders anywhere in the page are replaced.
			html = XTNewsletterContentParser.SubstituteVariables(html, currentUser);
		}
		
    	/**
    	 * absolutize all src's
    	 */
		Document doc = Jsoup.parse(html);

		Elements allImgsTag = doc.select("img[src]");
		
		for (Iterator imgs_it = allImgsTag.iterator(); imgs_it.hasNext();) {
			Element element = (Element) imgs_it.next();
			String src = element.attr("src");
			
			if(!(src.startsWith("http") || src.startsWith("//")))
				element.attr("src", protocol + applicationHost + src);
		}
		
		Elements allA = doc.select("a[href]");
		
		
		for (Iterator links_it = allA.iterator(); links_it.hasNext();) {
			Element element = (Element) links_it.next();
			String href = element.attr("href");
			
			// Links to mail, phone and in-page anchors are left untouched as well as absolute
			// ones.
			if(!(href.startsWith("http") || href.startsWith("//") || href.startsWith("mailto:") || href.startsWith("tel:") || href.startsWith("#")))
				element.attr("href", protocol + applicationHost + href);
		}
		
    	// Wrapping the final HTML in a component lets ERMailDeliveryHTML render it with
    	// setComponent.
    	XTEmptyComponent page = ERXApplication.erxApplication().pageWithName(XTEmptyComponent.class, pageContext);
    	
    	page.setContent(doc.outerHtml());
    	return page;
	}
    
    private String selectedRecordTitle = null;
    
    /**
     * Computed once per delivery and reused for every recipient: the title in languageCode, else
     * the main-language title, else a fixed fallback subject. It never returns null.
     */
    private String selectedRecordTitle(){
    	if(selectedRecordTitle == null){
    		LocalizedTitle title = this.newsletter.title(languageCode);

    		if(title == null)
    			title = this.newsletter.mainLanguageTitle();
    			
    		selectedRecordTitle = title != null && title.hasContent() ? title.theContent() : "nessun oggetto";
    	}
    	return selectedRecordTitle;
    }
    
    /**
     * Returns null instead of throwing when the file cannot be opened.
     */
    private static FileInputStream openFileForReading(File theFile)
    {
            FileInputStream inStream = null;

            try
            {
                    inStream = new FileInputStream(theFile);
            }

            catch (FileNotFoundException e)
            {
                    return null;
            }

            return inStream;
    }
    
    /**
     * A null encoding defaults to ISO-8859-1, and an unsupported one yields null.
     */
    private static BufferedReader openReaderWithEncoding(InputStream inStream, String theEncoding)
    {
            if(theEncoding==null)
            {
                    theEncoding = "ISO-8859-1";
            }
            BufferedReader dataInStream = null;

            try
            {
                    dataInStream = new BufferedReader(new InputStreamReader(inStream,theEncoding));
            }

            catch (UnsupportedEncodingException ex)
            {
                    return null;
            }

            return dataInStream;
    }
    
    
    /**
     * Shared by every instance: run() holds it for the whole delivery, so a second delivery thread
     * blocks until the first finishes.
     */
    public static ReentrantLock NewsletterDeliveryLock = new ReentrantLock();
    
    //simple flag to know the status
    private boolean started = false, ended = false;
    /**
     * Volatile because interrupt() sets it from another thread while the loop in _run reads it.
     */
    private volatile boolean interrupted = false;
    
    /**
     * Volatile so the double-checked initialisation in parentObjectStore() publishes the store to
     * other threads.
     */
    private volatile EOObjectStore _parentObjectStore;
    
    private Long _taskEditingContextTimestampLag;
    
    @Override
    public synchronized void start() {
    	// Resetting the flag before super.start() means an interrupt() called before starting does
    	// not cancel the delivery.
    	this.interrupted = false;
    	this.started = true;
    	super.start();
    }
    
    public void _run(){
    	log.info("Sending mail...");
    	
    	//istantia editing context e setta variabili globali di conseguenza
		this.init();
    	
        try {
        	// sleep() throws InterruptedException if the thread's interrupt status is already set,
        	// which sends control to the catch below.
        	sleep(50);
        	
            log.debug("Sending mail...");
            
            if(newsletter.container() != null){
            	String replyTo = null;
            	
            	// Without a Props address, From is the newsletter's inherited from-address when
            	// present, and Reply-To is its inherited reply-to, falling back to From. With a
            	// Props address, that address becomes From and the newsletter's from-address
            	// becomes Reply-To, or From again when it is missing.
            	if(Props.emailAddress() == null){
            		if(newsletter.theMailAddressFromInherited() != null) {
            			fromAddress = newsletter.theMailAddressFromInherited();
            		}
            		if(newsletter.theMailAddressReplyToInherited() != null){
            			replyTo = newsletter.theMailAddressReplyToInherited();
            		}
            		if(replyTo == null){
            			replyTo = fromAddress;
            		}
            	} else {
            		replyTo = newsletter.theMailAddressFromInherited();
            		fromAddress = Props.emailAddress();
            		if(replyTo == null)
            			replyTo = fromAddress;
            	}
            	
            	if(newsletter.theMailAddressFromNameInherited() != null) {
            		fromPersonalName = newsletter.theMailAddressFromNameInherited();
            	}
                 
                //SEND MAILS
                for(NSDictionary<String,Object> userDict : this.addresseeRawRows){
                	// Checked once per recipient, so an interrupt takes effect between mails; the
                	// resulting exception skips the sent-flag update below, but the finally block
                	// still runs.
                	if(interrupted)
                		throw new InterruptedException();
                	
                	// Builds the XTUser as a fault from its primary-key row, so it is fetched only
                	// when first touched.
                	XTUser user = (XTUser)EOUtilities.faultWithPrimaryKey(editingContext, "XTUser", userDict );
                	
                	ERMailDeliveryHTML htmlMail = new ERMailDeliveryHTML();
                	
        			htmlMail.setContextString("xtro");
        			
        			ERMailFileAttachment attachment = null;

                	if(user.isEnabled() && user.flagSubscribeNewsletter() != null && user.flagSubscribeNewsletter() && user.allowPrivacy()){
                      String email = user.theEmail();
                      // Name and surname joined and trimmed, e.g. name "A" with no surname gives
                      // "A ", trimmed to "A".
                      String userPersonalName = (user.theName() != null ? user.theName() + " " : "") + (user.theSurname() != null ? user.theSurname() : "");
                      
                      userPersonalName = userPersonalName.trim();

                      if(email == null)
                          email = user.theUsername();
                            
                      //do log and report on report data 
                      XTNewsletterLog logRecord = XTNewsletterLog.createXTNewsletterLog(this.editingContext);
                      
                      logRecord.setUserRelationship(user);
                      logRecord.setIssueRelationship(newsletter);
                      
                      log.debug("email: " + email);
                      
                      boolean mailValid = email != null && ERJavaMail.sharedInstance().isValidEmail(email);
                      
                      log.debug("valid: " + mailValid);
                      
					  assert htmlMail != null;
					  
					  if (mailValid) {

							// The primary address comes first, followed by every valid address of
							// the user's main address; duplicates are not removed.
							NSMutableArray<String> addresses = new NSMutableArray<String>(email);

							if (user.mainAddress() != null && user.mainAddress().theEmails() != null) {

								NSArray<String> emails = new NSArray<String>(user
										.mainAddress().theEmails());

								for (String string : emails) {
									if (string != null && ERJavaMail.sharedInstance().isValidEmail(string)) {
										addresses.addObject(string);
									}else{
										if(log.isDebugEnabled())
											log.debug("mail not valid: " + string);
									}
								}

							}

							// The field itself is made absolute, so only the first valid recipient
							// triggers this.
							if (!directActionURL.startsWith("http")) {
								directActionURL = XTWOUtilities.protocol(context.request())
										+ directActionURL;
							}

							// Link to the web version of the issue, used as the hidden plain-text
							// part.
							String content = directActionURL
									+ newsletter.theDirectAction() + "?id="
									+ newsletter.idXTContainer()
									+ "&idXTUser=" + user.idXTUser()
									+ "&code=" + user.theConfirmationCode();

							String contentIntro = "Se non riesci a visualizzare la presente mail clicca su: ";

							// The personal name is attached only when there is exactly one
							// recipient address. Any address or messaging error flags the log
							// record as failed and moves on to the next user without counting it.
							try {
								if(selectedRecordTitle() != null)
									htmlMail.setSubject(selectedRecordTitle());
								
								//personalName exception bypass
								
								if(userPersonalName != null && userPersonalName.length() > 0 && addresses.count() == 1)
									htmlMail.setToAddress(addresses.objectAtIndex(0), userPersonalName);
								else
									htmlMail.setToAddresses(addresses); // Multiple addresses
								
								log.debug("addresses: " + addresses);

								if(fromPersonalName != null && fromPersonalName.length() > 0)
									htmlMail.setFromAddress(fromAddress, fromPersonalName); 
								else
									htmlMail.setFromAddress(fromAddress);

								// Read-receipt headers pointing at the sender are added only when
								// this property is true.
								if(XtroProperties.booleanForKeyWithDefault("it.weltelix.newsletter.ReturnReceipt", false)) {
									htmlMail.setAdditionalHeader("Return-Receipt-To",
											"<" + fromAddress + ">");	
									htmlMail.setAdditionalHeader("Disposition-Notification-To",
											"<" + fromAddress + ">");									
								}

								htmlMail.setReplyToAddress(replyTo);
							} catch (AddressException ae) {
								ae.printStackTrace();
								logRecord.setFlagSentSuccessfull(false);
								continue;
							} catch (MessagingException me) {
								me.printStackTrace();
								logRecord.setFlagSentSuccessfull(false);
								continue;
							}
							
							/*
							 * 	Imposta le strutture dell'mail dinamicamente
							 */
							htmlMail.setComponent(XTNewsLetterDelivery.newsletterActualizedForUser(this.context, this.applicationHost, this.newsletter, this.languageCode, user));
							
							htmlMail.setHiddenPlainTextContent(content);
        				try{
							// Errors are caught, Error included, so a failure setting the header
							// does not stop the mail.
							htmlMail.setAdditionalHeader("X-XT-UID", newsletter.idXTContainer().toString());
        				} catch(Exception e){
        					e.printStackTrace();
        				} catch(Error e){
        					e.printStackTrace();
        				}
							
        					try{
        					    // The host and port are replaced by applicationHost (which holds the
        					    // port, if any), and the scheme comes from context.secureMode(). Any failure is only printed, and the
        					    // mail then goes out without a List-Unsubscribe header.
        					    String unsubscribeLink = ERXWOContext.directActionUrl(context, "XTNewsLetterAction/unsubscribe", false, false);
        						ERXMutableURL unsubscribe = null;
        						// A relative link gets a new URL holding only the path, to which
        						// host and scheme are added below.
        						if(XTWOUtilities.urlIsAbsolute(unsubscribeLink))
        							unsubscribe = new ERXMutableURL(unsubscribeLink);
        						else {
        							unsubscribe = new ERXMutableURL();
        							unsubscribe.setPath(unsubscribeLink);
        						}
        						unsubscribe.setHost(applicationHost);
        						unsubscribe.setPort(null);
        						
        						unsubscribe.setProtocol(context.secureMode()? "https" : "http");
        						unsubscribe.addQueryParameter("theEmail", user.theEmail());
        						unsubscribe.addQueryParameter("theConfirmationCode", user.theConfirmationCode());
        						htmlMail.setAdditionalHeader("List-Unsubscribe", "<" + unsubscribe.toExternalForm() + ">");
        					
        					} catch(Exception e){
            					e.printStackTrace();
							} catch(Error e){
								e.printStackTrace();
							}

							// Only the first FILE child is attached, named by its title in
							// languageCode or "untitled", with the path taken per language when
							// its content is localised.
							NSArray<XTContainer> files = newsletter.containersForClass(XTClass.FILE.name());
							
							if (files != null && !files.isEmpty()) {
								
								XTContainer file = files.objectAtIndex(0);
								
								String fileName = file.title(languageCode) != null ? file.title(languageCode).theContent() : "untitled";
								
								String finalFilePath = null;
								
								if (file.multimediaContentLocalized()) {
									finalFilePath = file.multimediaContent(languageCode) != null ? file.multimediaContent(languageCode).theFilePath() : null;
								} else {
									finalFilePath = file.theFilePath();
								}
								
								if (finalFilePath != null) {
									File uploadedFile = new File(finalFilePath);

									attachment = new ERMailFileAttachment(fileName,
											"001", uploadedFile);
								}
								
								if (attachment != null) {
									htmlMail.addAttachment(attachment);
								}

							}

							log.debug("invio newsletter...");

							log.debug("newsletter flag delivery in progress: " + newsletter.flagDeliveryInProgress());
							
							// Saving before sending gives the log record a primary key, which the
							// EmailDelegate below receives.
							logRecord.setFlagSentSuccessfull(true);
							logRecord.setDateLog(new NSTimestamp());
							
							editingContext.saveChanges();

							if(this.useDelegate){
								htmlMail.setDelegate(new EmailDelegate(logRecord.primaryKey()));
							}
							
							htmlMail.setContextString("xtro");
							
							htmlMail.sendMail();
							
							this.usersDone++;
                        } else {
						logRecord.setFlagSentSuccessfull(false);
					}
                  }
                }

                //update issue delivery status
                
                newsletter.container().willChange();
                // Reached only when the loop finishes without interruption; these changes are
                // saved by the saveChanges() in the finally block.
                newsletter.setFlagSent(true);
                newsletter.setDateSent(new NSTimestamp());
            }
        } catch (InterruptedException e) {
        	log.debug("interrupted");
			e.printStackTrace();
        } finally {
        	log.info("unlocking");
        	
        	// The in-progress flag is cleared and saved on every exit, and the editing context is
        	// disposed even if the save throws.
        	newsletter.setFlagDeliveryInProgress(false);
        	try {
        		editingContext.saveChanges();
        	} finally {
        		editingContext.dispose();
        	}
        }
        
        log.debug("end run");
        
        ended = false;
    }
    
    public String absoluteDirectActionURL(){
    	String directActionURLAssoluto = "";
    	
    	if (!this.directActionURL.startsWith("http")) {
			directActionURLAssoluto = XTWOUtilities.protocol(context.request()) + directActionURL;
		}else{
			directActionURLAssoluto = this.directActionURL;
		}
    	
    	return directActionURLAssoluto;
    }
    
    @Override
    public void interrupt() {
    	// Sets both the thread's interrupt status, which makes sleep() throw, and the flag tested
    	// in the send loop.
    	super.interrupt();
    	interrupted = true;
    }

    @Override
	public final void run() {
    	// The request bracket is opened before the lock is taken, and both are released in finally
    	// even when _run throws.
    	ERXApplication._startRequest();
		NewsletterDeliveryLock.lock();
		try {
			this._run();
		}finally{
			ERXApplication._endRequest();
			NewsletterDeliveryLock.unlock();
		}
	}
    
    /**
     * Created lazily from the task coordinator pool on first use; setParentObjectStore() must be
     * called before init() runs for another store to take effect.
     */
    protected final EOObjectStore parentObjectStore() {
		EOObjectStore osc = _parentObjectStore;
		if (osc == null) {
			synchronized (this) {
				osc = _parentObjectStore;
				if (osc == null) {
					_parentObjectStore = osc = ERXTaskObjectStoreCoordinatorPool.objectStoreCoordinator();
				}
			}
		}
		return osc;
	}
	public final synchronized void setParentObjectStore(EOObjectStore parentObjectStore) {
		_parentObjectStore = parentObjectStore;
	}
	
	protected EOEditingContext newEditingContext() {
		EOEditingContext ec = ERXEC.newEditingContext(parentObjectStore());
		// When the parent is not an editing context, the fetch timestamp is set so that snapshots
		// older than the thread's first editing context are refetched.
		if (!(parentObjectStore() instanceof EOEditingContext))
			ec.setFetchTimestamp(taskEditingContextTimestampLag());
		return ec;
	}
	
	private long taskEditingContextTimestampLag() {
		if (_taskEditingContextTimestampLag == null) {
			// Captured on first use, so every editing context this thread creates shares the same
			// fetch timestamp.
			_taskEditingContextTimestampLag = Long.valueOf(System.currentTimeMillis());
		}
		return _taskEditingContextTimestampLag.longValue();
	}

}
