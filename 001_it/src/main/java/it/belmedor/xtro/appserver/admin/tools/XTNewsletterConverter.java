/*
 * Turns the record in selectedRecord into a newsletter issue, filed under either an existing
 * campaign chosen from existingNewsletters or a new one named by newNewsletterTitle. All fetches,
 * the new campaign and the save use selectedRecord's editing context, so selectedRecord must be
 * set before the page is used. goBackAction disposes that context. Validation failures set errors
 * and return null, which keeps the user on this page.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXResponse;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.XTNewsLetterEditor;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.newsletter.XTNewsletter;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;

public class XTNewsletterConverter extends ERXComponent {
	
	public WOActionResults previousPage;
	
	public XTContainer selectedRecord, currentContainer, selectedNewsletter;
	public String newNewsletterTitle;
	
	public XTNewsletterConverter(WOContext context) {
        super(context);
    }
	
	public WOActionResults goBackAction(){
		WOActionResults prev=previousPage;
	    if(prev!=null){
	    	// Caches are cleared and the context disposed only when a return page exists, and
	    	// selectedRecord must still be set at that point. A null previousPage returns null and
	    	// leaves the state as it is.
	    	existingNewsletters=null;
	    	EOEditingContext ec=selectedRecord.editingContext();
		    
	    	selectedRecord=null;
	    	theUsersgroups=null;
		    previousPage=null;
		    ec.dispose();
	    }
	    return prev;
	}
	
	public EOEditingContext editingContext(){
		// Null without a selected record, in which case existingNewsletters returns null without
		// caching.
		return this.selectedRecord != null ? this.selectedRecord.editingContext(): null;
	}

	public NSMutableArray<XTUsersGroup>  newUsersgroupsAddressee=new NSMutableArray<XTUsersGroup>();
	private NSArray<XTContainer> existingNewsletters;
	public NSArray<XTContainer> existingNewsletters(){
		// Fetched once and reused until goBackAction clears it.
		if(editingContext()!=null && existingNewsletters==null){
			existingNewsletters=XTContainer.fetchXTContainers(editingContext(), 
					ERXQ.and(XTQ.NewslettersQualifier(), XTQ.NotDeleted()), XTS.posAscs());
		}
		
		return existingNewsletters;
	}

	private NSArray<XTUsersGroup> theUsersgroups;
	
	/**
	 * 
	 * @return the list of users groups excluding the ones flagged as editing
	 */
	public NSArray<XTUsersGroup> theUsersgroups(){
		if(theUsersgroups==null){
			// Keeps groups whose editing flag is false or unset; the result is cached until
			// cleared or replaced through the setter.
			theUsersgroups=XTUsersGroup.fetchXTUsersGroups(this.editingContext(),
					XTUsersGroup.FLAG_EDITING.isFalse().or(XTUsersGroup.FLAG_EDITING.isNull())
					,XTUsersGroup.THE_NAME.ascInsensitives());
		}
		return theUsersgroups;
	}
	
	public void setTheUsersgroups(NSArray<XTUsersGroup> theUsersgroups){
		this.theUsersgroups=theUsersgroups;
	}
	
	public String errors = null;
	public WOActionResults failWithError(String err) {
		errors = err;
		return null;
	}
	public WOActionResults prepareNewsletterFromExistingAction() {
		if (selectedNewsletter == null) 
			return failWithError(localizer().localizedStringForKeyWithDefault("Errore, devi selezionare una campagna"));
		return prepareNewsletterAction();
	}
	public WOActionResults prepareNewsletterAction() {
		XTContainer newsletter = this.selectedNewsletter,
				newsletterIssue = null, site = AppSupport.Site(editingContext());
		XTUser user = XtroSession.handler(session()).adminUser()
				.localInstanceIn(editingContext());
		

		// With no campaign selected, a title is required, and a new newsletter campaign is created
		// under the site with that title as its main-language title.
		if (newsletter == null) {
			if (newNewsletterTitle == null)
				return failWithError(localizer().localizedStringForKeyWithDefault("Errore, devi indicare il nome della campagna"));
			
			newsletter = site.createContainer(
					XTClass.NEWSLETTER, "Center",true, user);
			newsletter.mainLanguageTitle().setTheContent(
					this.newNewsletterTitle);
		}


		newsletterIssue =XTNewsletter.sharedInstance().converter().createNewsletter(this.context(), this.selectedRecord, newsletter);

		// On conversion failure, revert discards every unsaved change in the context, including a
		// campaign just created, and a 500 response is returned.
		if (newsletterIssue == null) {
			editingContext().revert();
			return new ERXResponse("newsletter component error", 500);
		}

		
		// The new campaign, if any, and the issue are committed in one save.
		editingContext().saveChanges();

		XTNewsLetterEditor page = pageWithName(XTNewsLetterEditor.class);
		page.setSelectedRecord( newsletterIssue );
		// Going back from the editor leads to a fresh list page, not to this one.
		page.previousPage = pageWithName(XTNewsLettersList.class);
		return page;
	}

	public XTUsersGroup currentUsersGroup;
	public boolean currentUsersGroupSelected(){
		return newUsersgroupsAddressee!=null && newUsersgroupsAddressee.contains(currentUsersGroup) ; 
	}
	public void setCurrentUsersGroupSelected(boolean currentUsersGroupSelected){
		if(currentUsersGroupSelected){
			// Adds a group only once; unchecking removes it if present.
			if(!newUsersgroupsAddressee.contains(currentUsersGroup))
				newUsersgroupsAddressee.add(currentUsersGroup);
		} else {
			newUsersgroupsAddressee.removeObject(currentUsersGroup);
		}
	}
	
	
}
