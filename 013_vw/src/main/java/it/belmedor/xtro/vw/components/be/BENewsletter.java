/*
 * Back-end list of the current site's newsletter issues. initPage finds the site's newsletter
 * container through HubHelper and loads its content children into the display group. The actions
 * create, edit, trash, restore or delete issues, or open their statistics. Create and edit first
 * run checkIssueGroups and then hand the issue to BEEditNewsletterPlus through
 * EditNewsletterInterface.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTNewsletterLog;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.vw.tools.VWNewsletterLimiter;
import it.belmedor.xtro.vw.utils.EditNewsletterInterface;
import it.belmedor.xtro.vw.utils.be.HubHelper;
import it.weltelix.hub.tools.BEComponent;

public class BENewsletter extends BEBaseComponent {
    public BENewsletter(WOContext context) {
        super(context);
    }
    
    public ERXDisplayGroup displayGroup;
    
    private NSArray<XTContainer> theNewslettersTemplates;
    
    public NSArray<XTContainer> theNewslettersTemplates() {
    	if (theNewslettersTemplates == null) {
    		// Templates are containers whose behaviour starts with "Newsletter-Template" and whose
    		// deleted flag is false or null, ordered by XTS.posAscs(). They are fetched once for
    		// the life of this component.
    		EOQualifier qualifier = XTContainer.THE_BEHAVIOUR.startsWith("Newsletter-Template").and(XTContainer.FLAG_DELETED.isFalse().or(XTContainer.FLAG_DELETED.isNull()));
    		theNewslettersTemplates = XTContainer.fetchXTContainers(editingContext(), qualifier, XTS.posAscs());
    	}
    	return theNewslettersTemplates;
    }
    
    /**
     * True only when two or more templates exist.
     */
    public boolean moreThanOneTemplate() {
    	if (theNewslettersTemplates()  != null && theNewslettersTemplates().count() > 1)
    		return true;
    	return false;
    }
    
    private VWNewsletterLimiter newsletterLimiter;
    
    /**
     * One limiter is built from vwsite() on first use and kept after that.
     */
    public VWNewsletterLimiter newsletterLimiter() {
    	if (newsletterLimiter == null) {
    		newsletterLimiter = new VWNewsletterLimiter(vwsite());
    	}
    	return newsletterLimiter;
    }
  
    public XTContainer currentNewsletterTemplate;
    public XTContainer selectedNewsletterTemplate;
    public XTContainer newsletter;
    public XTContainer currentTemplate;
    
	public boolean hasNewsletterPlusEnabled () {
		return ((XTApplication)application()).newsletterPlus;
	}
  
    public WOActionResults addRecordAction() {
		clearXTPageCache();

		BEComponent page = null;
		EOEditingContext ec = null;
		// Both settings of the application's newsletterPlus flag edit with BEEditNewsletterPlus. The
		// new issue is created in that page's editing context so the page can edit it directly.
		if (hasNewsletterPlusEnabled()) {
			page = (BEComponent) pageWithName(BEEditNewsletterPlus.class);
			ec = page.editingContext();
		}
		else {
			page = (BEComponent) pageWithName(BEEditNewsletterPlus.class);
			ec = page.editingContext();
		}
		// newsletter is set by initPage, so this relies on initPage having found the site's
		// newsletter.
		XTContainer n = newsletter.localInstanceIn(ec);

		XTUser u = user().localInstanceIn(ec);
		//create the newsletter issue.
		XTContainer newsletterArticle = XTContainer.InsertContainer(ec,XTClass.CONTENT.name(), n, u);

		// The sender address and name are copied from the logged-in user onto the new issue.
		newsletterArticle.setTheMailAddressFrom(user().theEmail());
		newsletterArticle.setTheMailAddressFromName(user().theCompanyName());
		ec.saveChanges();
		// Runs after the save so the issue exists when groups are added; checkIssueGroups saves
		// again after each change it makes.
		checkIssueGroups(newsletterArticle);
		
		((EditNewsletterInterface)page).setNewsletterArticle(newsletterArticle);
		// The template id is passed only when a template has been chosen.
		if (selectedNewsletterTemplate != null) {
			((EditNewsletterInterface)page).setIdTemplate(selectedNewsletterTemplate.idXTContainer());
		}

		EOQualifier qualifier = ERXQ.and(
                XTQ.parent(newsletter),
                XTQ.ContentsQualifier()
                );
	    // Refreshes the list so the new issue appears on return; this uses XTS.posAscs(), while
	    // initPage uses the display group's own sort orderings.
	    displayGroup.setObjectArray(XTContainer.fetchXTContainers(editingContext(), qualifier, XTS.posAscs()));
	    
		page.previousPage = this;
		page.setUser(user().localInstanceIn(page.editingContext()));
		page.initPage();
		return page;
    }
    
    @Override
	public void initPage() {
		
		super.initPage();
        // Without a vwsite, newsletter and the display group keep their previous values.
        if (vwsite()!= null) {
        	String sitekey = vwsite().theBehaviour();
        	newsletter = HubHelper.newsletter(editingContext(), sitekey);
        	
        	EOQualifier qualifier = ERXQ.and(
	                XTQ.parent(newsletter),
	                XTQ.ContentsQualifier()
	                );
        	displayGroup.setObjectArray(XTContainer.fetchXTContainers(editingContext(), qualifier, displayGroup.sortOrderings()));

        }
	}
    
    public XTUsersGroup currentUsersgroup;
    
    @Override
    public WOActionResults deleteCurrentContainerAction() {
    	// An issue's sections have a behaviour made of the issue's inherited behaviour, a dash and
    	// its id: with behaviour B and id 42, sections with behaviour "B-42" are deleted. The
    	// issue's newsletter logs are deleted too, and only then is the issue itself removed by
    	// super; initPage then refetches the list.
    	String behaviour = currentContainer.theBehaviourInherited()+"-"+currentContainer.idXTContainer();
    	if (behaviour != null) {
    		NSArray<XTContainer> newsletterSections = XTContainer.fetchXTContainers(editingContext(), XTContainer.THE_BEHAVIOUR.is(behaviour), null);
    		for (XTContainer newsletterSection : newsletterSections) {
    			if (newsletterSection != null) 
					editingContext().deleteObject(newsletterSection);
    			
			}
    		NSArray<XTNewsletterLog> logs = XTNewsletterLog.fetchXTNewsletterLogs(editingContext(), XTNewsletterLog.ID_XT_CONTAINER.is(currentContainer.idXTContainer()), null);
    		for (XTNewsletterLog l : logs) {
				editingContext().deleteObject(l);
			}
    	}
    	super.deleteCurrentContainerAction();
    	initPage();
        return null;
	}
    
    /**
     * Fills in a missing sitekey and name on each group of the parent newsletter, saving after
     * each change. The groups are added to theIssue only when it has no groups when the method
     * starts.
     */
    public void checkIssueGroups(XTContainer theIssue) {
		NSArray<XTUsersGroup> groups = theIssue.container().usersGroups(); // Getting groups from the newsletter.
		// Read before the loop because adding groups inside it would change the count.
		boolean hasNotGroups = theIssue.usersGroups().count() == 0; // True if the issue has no groups yet.
		for (XTUsersGroup xtUsersGroup : groups) {
			if (xtUsersGroup.theSitekey() == null) {
				xtUsersGroup.setTheSitekey(vwsite().theName());
				editingContext().saveChanges();
			}
			if (xtUsersGroup.theName() == null) {
				xtUsersGroup.setTheName(vwsite().mainLanguageTitle().theContent());
				editingContext().saveChanges();
			}
			if (hasNotGroups) {
				theIssue.addToUsersGroupsRelationship(xtUsersGroup);
				theIssue.editingContext().saveChanges();
			}
		}
	}
    
    public WOActionResults editCurrentContainerAction() {
		BEComponent page = null;
		if (hasNewsletterPlusEnabled())
			page = (BEComponent) pageWithName(BEEditNewsletterPlus.class);
		else {
			page = (BEComponent) pageWithName(BEEditNewsletterPlus.class);
		}
		checkIssueGroups(currentContainer());
		XTContainer newsletterArticle = currentContainer().localInstanceIn(page.editingContext());
		((EditNewsletterInterface)page).setNewsletterArticle(newsletterArticle);
		page.setUser(user().localInstanceIn(page.editingContext()));
		page.previousPage = this;
		page.initPage();
		return page;
	}
    
	public boolean isDeletable() {
		// Deletable when the issue was never sent (flag null or false) or is already trashed. For
		// example, a sent issue that is not trashed gives false.
		if (currentContainer.flagSent() == null || !currentContainer.flagSent() || currentContainer.flagDeleted()){
			return true;
			}
		return false;
	}
    
	public boolean isRecoverable() {
		
		return currentContainer.flagDeleted();
	}
    
    public WOActionResults viewStatsAction() {
    	BENewsletterStats page = pageWithName(BENewsletterStats.class);
    	// The stats page shares this page's editing context instead of using its own.
    	page.setEditingContext(editingContext());
    	page.theNewsletter = currentContainer;
    	page.previousPage = this;
    	return page;
    }
    
    public WOActionResults trashCurrentContainerAction() {
		// Saves and clears the page cache; the row stays in the list, and
		// restoreCurrentContainerAction below clears flagDeleted and publishes it again.
		XTContainer.Delete(currentContainer);
		editingContext().saveChanges();
		clearXTPageCache();
		return null;
	}
    
    public WOActionResults restoreCurrentContainerAction() {
		currentContainer.setIsPublished(true);
		currentContainer.setFlagDeleted(false);
		editingContext().saveChanges();
		clearXTPageCache();
		return null;
	}
    
    public String classRow() {
		// Trashed rows get the "tr-deleted" CSS class; other rows get none.
		return currentContainer.flagDeleted() ? "tr-deleted" : null;
	}
}
