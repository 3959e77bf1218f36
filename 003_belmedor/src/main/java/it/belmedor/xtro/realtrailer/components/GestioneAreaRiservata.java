/*
 * Admin page for the reserved area, where files are shared with single users. searchAction lists
 * the sections under the container whose direct action name is "viewAreaRiservata".
 * createUserAndSectionAction adds a new user together with a hidden section bound to that user.
 * addNewFileAction attaches an uploaded file to the selected section and can email that section's
 * users. Lists and deletes use the session's default editing context, while creations run in a
 * fresh ERXEC context that is saved and then disposed. The public new* fields are form inputs and
 * are cleared only after a successful action.
 */
package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;
import er.javamail.ERJavaMail;
import er.javamail.ERMailDeliveryPlainText;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.admin.tools.ImageProcessor;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.realtrailer.Session;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;

import java.io.File;

import javax.mail.MessagingException;

import org.apache.log4j.Logger;

public class GestioneAreaRiservata extends ERXComponent {
    private final static Logger log = Logger.getLogger(GestioneAreaRiservata.class);

    public ERXDisplayGroup displayGroup;
    private XTContainer currentContainer;
    /**
     * Cached FILE children of currentContainer; setCurrentContainer nulls it so the list is
     * fetched again for the newly chosen section.
     */
    private NSArray<XTContainer> currentContainerSectionFiles;
    public XTContainer currentFile;

    public String newUserEmail;
    public String newUserPassword;
    public String newFilename;
    public String newFilepath;
    public boolean flagSendEmail;
    public String subtitle;

    public GestioneAreaRiservata(WOContext context) {
        super(context);
    }

    public XTContainer currentContainer() {
        return currentContainer;
    }

    public void setCurrentContainer(XTContainer currentContainer) {
        this.currentContainer = currentContainer;
        currentContainerSectionFiles = null;
    }
    
    public NSArray<XTContainer> currentContainerSectionFiles() {
    	if (currentContainerSectionFiles==null) {
    		// Selects FILE-class containers whose parent is the current section, newest first by
    		// dateDescs, in the session editing context.
    		EOQualifier qualifier = XTContainer.CONTAINER.is(currentContainer).and(XTClass.FILE.qualifier());
    		currentContainerSectionFiles = XTContainer.fetchXTContainers(session().defaultEditingContext(), qualifier, XTS.dateDescs());
    	}
    	return currentContainerSectionFiles;
    }

    public WOActionResults searchAction() {
        EOQualifier qualifier = XTContainer.THE_DIRECT_ACTION_NAME.is("viewAreaRiservata");
        XTContainer containerAreaRiservata = XTContainer.fetchXTContainer(session().defaultEditingContext(), qualifier);
        
        // If the reserved-area container is missing, the display group keeps whatever objects it
        // already had.
        if (containerAreaRiservata!=null) {
            qualifier = ERXQ.and(XTClass.SECTION.qualifier(), XTContainer.CONTAINER.is(containerAreaRiservata), XTQ.deleted(false));
            displayGroup.setObjectArray(XTContainer.fetchXTContainers(session().defaultEditingContext(), qualifier, displayGroup.sortOrderings()));
            // The object array has just been replaced, so paging goes back to the first batch.
            displayGroup.setCurrentBatchIndex(1);
        }
        return null;
    }
    
    public WOActionResults deleteCurrentFileAction() {
    	// currentFile comes from currentContainerSectionFiles, which was fetched in this same
    	// session context, so it can be deleted and saved here directly.
    	session().defaultEditingContext().deleteObject(currentFile);
    	session().defaultEditingContext().saveChanges();
    	return null;
    }
    
    public WOActionResults createUserAndSectionAction() {
		log.info("email " + newUserEmail);
		// Only whether a password was given is logged, never its value.
		log.info("password " + (newUserPassword != null ? "set" : "null"));
		if (newUserEmail!=null && newUserPassword!=null) {
			if (ERJavaMail.sharedInstance().isValidEmail(newUserEmail)) {
				EOEditingContext ec = ERXEC.newEditingContext();
				XTUser newUser = XTUser.fetchXTUser(ec, newUserEmail);
				// An email that already belongs to a user is rejected with a log line and no
				// changes; only unknown emails get a new user and section.
				if (newUser==null) {
					// The admin is brought into the new context so the section's creator lives in
					// the same context as the objects it is linked to.
					XTUser currentAdmin  = ((Session)session()).adminUser().localInstanceIn(ec);
					newUser = XTUser.createActiveUser(ec, newUserEmail);
					newUser.setTheEmail(newUserEmail);
					newUser.setThePassword(newUserPassword);
					
					EOQualifier qualifier = XTContainer.THE_DIRECT_ACTION_NAME.is("viewAreaRiservata");
					XTContainer containerAreaRiservata = XTContainer.fetchXTContainer(ec, qualifier);
					// When the container is missing, this returns before saveChanges, so the user
					// created above is never stored.
					if (containerAreaRiservata==null) {
						log.info("container viewAreaRiservata not found");
						return null;
					}

					// The section is a SECTION child in the "Hidden" slot, titled with the user's
					// email, flagged as user-managed and linked to the new user alone.
					XTContainer userSection = containerAreaRiservata.createContainer(XTClass.SECTION, "Hidden", true, currentAdmin);
					userSection.mainLanguageTitle().setTheContent(newUserEmail);
					userSection.setFlagUserManaged(1);
					userSection.addToTheUsersRelationship(newUser);
					ec.saveChanges();
					// Reset values
					newUserEmail = null;
					newUserPassword = null;
					ec.dispose();
					// Re-runs the search in the session context, which then fetches the saved
					// data, so the new section appears and the list returns to batch 1.
					return searchAction();
				} else {
					log.info("User exists");
				}
			} else {
				log.info("invalid email");
			}
		} else {
			log.info("null newUserEmail newUserPassword");
		}
		return null;
	}
    
    public WOActionResults addNewFileAction() {
		// Needs a name, a path and an existing file on disk; otherwise nothing happens and the
		// form values are kept.
		if (newFilename!=null && newFilepath!=null) {
			File f = new File(newFilepath);
			if (f.exists()) {
				EOEditingContext ec = ERXEC.newEditingContext();
				XTUser currentAdmin  = ((Session)session()).adminUser().localInstanceIn(ec);        	

				// currentContainer must already be selected; it is moved into the new context so
				// the FILE child and its section share one context.
				XTContainer section = currentContainer().localInstanceIn(ec);
				XTContainer newFile = section.createContainer(XTClass.FILE, "Center", true, currentAdmin);
				
				newFile.mainLanguageSubtitle().setTheContent(subtitle);
							
				// ImageProcessor fills the new container from the file at newFilepath under the
				// "ita" language before the context is saved.
				ImageProcessor pr = new ImageProcessor(newFile);
				pr.process(newFilepath, newFilename, "ita");
				ec.saveChanges();

				ec.dispose();
		        
		        // Send alerts
				if (flagSendEmail) {
					// Recipients are the section's direct users plus the real users of each linked
					// group, collected in a mutable clone so the relationship array is left
					// unchanged; someone listed both ways appears twice and is sent two mails.
					NSMutableArray<XTUser> users = currentContainer().theUsers().mutableClone();
					
					// add the users of every group linked to the section
					NSArray<XTUsersGroup> groups = currentContainer().usersGroups();
					for (XTUsersGroup g : groups) {
						NSArray<XTUser> group_users = g.realUsers();
						users.addObjectsFromArray(group_users);
					}
					
					for (XTUser user : (NSArray<XTUser>)users) {
						// Users without an email are skipped, and a MessagingException is only
						// printed, so one failed send does not stop the rest.
						if (user.theEmail()!=null) {
			                ERMailDeliveryPlainText mail = new ERMailDeliveryPlainText();
			                try {
			                    mail.setToAddress(user.theEmail());
			                    mail.setSubject("Nuovo documento disponibile");
			                    mail.setFromAddress(AppSupport.AdminEmail());
			                    mail.setTextContent("Nella tua area riservata è disponibile un nuovo documento:\n\n"+newFilename);
			                    mail.sendMail();

			                } catch (MessagingException e) {
			                    e.printStackTrace();
			                }
						}
					}
				}

				// Reset values
				newFilename = null;
				// subtitle is not reset here, so it carries over to the next upload.
				newFilepath = null;
				flagSendEmail = false;
			}
		}
		return null;
    }
   
}
