/*
 * Drives the admin navigation bar: each action returns a fresh admin page set up for its section.
 * A newsletter menu is fed from a limited fetch of non-deleted newsletter containers. Logging out
 * is deferred: exitApplication only sets a flag, appendToResponse acts on it while the response is
 * built, and reset clears it.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXQ;
import er.extensions.qualifiers.ERXAndQualifier;

import it.belmedor.utilities.XPSQL;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.appserver.admin.XTContainerLibrary;
import it.belmedor.xtro.appserver.admin.XTListContainers;
import it.belmedor.xtro.appserver.admin.tools.XTNewsLettersList;
import it.belmedor.xtro.appserver.tools.XTComponent;
import it.belmedor.xtro.extensions.XTBaseComponent;
import it.belmedor.xtro.utilities.XTQ;

public class XTAdminNavBar extends XTComponent {

    public String cssClassSelected;
    
    private boolean terminate;
    
    public XTAdminNavBar(WOContext context) {
        super(context);
    }
        
    // --- Log out --- //
    
    @Override
	public void appendToResponse(WOResponse aResponse, WOContext aContext) {
    	// setLogOut runs with the application's log-out redirect URL before the bar renders. The
    	// flag stays set until reset clears it.
    	if ( terminate ) {
    		((XTSession)session()).setLogOut(true, XTApplication.LogOutRedirectURL());            
    	}
    	super.appendToResponse(aResponse, aContext);
	}
    
    @Override
    public void reset() {
        terminate = false;
    	super.reset();
    }
    
    public WOComponent exitApplication() {
    	terminate = true; // returning null, perform setLogOut in appendToResponse
    	return null;
    }
    
    public boolean moduleCMSEnabled() {
    	return true;
    }
    
    public boolean moduleNewsletterEnabled() {
    	return true;
    }
    
    public boolean moduleEcommerceEnabled() {
    	return true;
    }
    
    public boolean moduleMetadataEnabled() {
    	return true;
    }
    
    public XTContainerBrowser editSite() {
    	XTContainerBrowser nextPage = (XTContainerBrowser) pageWithName("XTContainerBrowser");  
    		nextPage.putInEditingRecord(((XTSession)session()).theSite());    			
    	return nextPage;
    }
    
    public XTListUsers usersBrowser() {
        XTListUsers nextPage = (XTListUsers) pageWithName(XTListUsers.class.getName());
        // false selects the admin user list; webSiteUsersBrowser passes true to list site users
        // instead.
        nextPage.setWebSiteUsers(false);
        return nextPage;
    }
        
    public XTUsersGroupsBrowser usersGroupsBrowser() {
       XTUsersGroupsBrowser nextPage = (XTUsersGroupsBrowser) pageWithName("XTUsersGroupsBrowser");
       return nextPage;
    }
        
    public WOActionResults viewLibrary() {
    	return (XTContainerLibrary) pageWithName(XTContainerLibrary.class.getName());    	
    }

    public WOActionResults viewContainersList() {
    	XTListContainers page = (XTListContainers) pageWithName(XTListContainers.class.getName());
    	// The data source is qualified before returning, so the list page opens with its rows
    	// already fetched.
    	page.displayGroup.qualifyDataSource();
    	return page;
    }
    
    public WOActionResults webSiteUsersBrowser() {
    	XTListUsers nextPage = (XTListUsers) pageWithName(XTListUsers.class.getName());
        	nextPage.setWebSiteUsers(true);
        return nextPage;
    }
    
    /**
     * Upper bound on the newsletters fetched for the menu. newslettersOverFetchLimit compares the
     * full count against it.
     */
    private int fetchLimit = 15;
    private NSArray<XTContainer> newsletters;
    /**
     * Cached across calls once computed, unlike newsletters, which is fetched again on every call.
     */
    private Boolean newslettersOverFetchLimit;
    /**
     * The newsletter whose issue list showIssues opens. Being public, it is set from outside this
     * class.
     */
    public XTContainer currentContainer;
    private Boolean _showComments;
    private Boolean allowViewProperty;
    
    public NSArray<XTContainer> newsletters() {
        // Matches newsletter containers whose deleted flag is false or null, so containers that
        // were never flagged still count as not deleted.
        ERXAndQualifier q = ERXQ.and(	XTQ.ClassQualifier(XTContainer.CLASS_NEWSLETTER),
        								ERXQ.or(ERXQ.isFalse(XTContainer.FLAG_DELETED_KEY), ERXQ.isNull(XTContainer.FLAG_DELETED_KEY)));
        ERXFetchSpecification<XTContainer> fetchSpecification = new ERXFetchSpecification<XTContainer>( "XTContainer",
        																								q, 
        																								new NSArray(XTBaseComponent.SortByPosition));
        	// At most fetchLimit newsletters come back, sorted by position. Each call runs the
        	// fetch again and overwrites the newsletters field.
        	fetchSpecification.setFetchLimit(fetchLimit);
        	newsletters = fetchSpecification.fetchObjects(editingContext());
        return newsletters;
    }
    
    public boolean newslettersOverFetchLimit() {
        if (newslettersOverFetchLimit == null) {
            EOQualifier q = ERXQ.and(	XTQ.ClassQualifier(XTContainer.CLASS_NEWSLETTER),
            						ERXQ.or(ERXQ.isFalse(XTContainer.FLAG_DELETED_KEY), ERXQ.isNull(XTContainer.FLAG_DELETED_KEY)));
            int count = 0;
            // A null count is taken as 0. For example, 20 matching newsletters gives 20 > 15, so
            // true, while exactly 15 gives false.
            Integer c = ERXEOControlUtilities.objectCountWithQualifier(editingContext(), "XTContainer", q);
            if (c != null) {
                count = c.intValue();
            }
            newslettersOverFetchLimit = (count > fetchLimit); 
        }
        
        if (newslettersOverFetchLimit != null && newslettersOverFetchLimit) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean hasNewsletters() {
        // Each newsletters() call fetches again, so this check can run the query twice.
        if (newsletters() == null || newsletters().isEmpty()) {
            return false;
        } else {
            return true;
        }
    }
    
    public WOActionResults showIssues() {
        XTNewsLettersList page = (XTNewsLettersList) pageWithName(XTNewsLettersList.class.getName());
            page.setSelectedRecord(currentContainer);
            // The issue list gets the chosen newsletter and the content class. searchAction runs
            // before returning, so the page opens with results.
            page.setFlagContainerClass(XTContainer.CLASS_CONTENT);
            page.searchAction();
        return page;
    }
    
    public Boolean allowViewProperty() {
    	if (allowViewProperty == null) { 
    		if (hasSession()) {
    			// The property defaults to false when it is not set.
    			allowViewProperty = (Boolean) XTProperty.valueOf(XTApplication.class.getName() + ".allowViewProperty", Boolean.valueOf("false"));
    			XTSession s = (XTSession)session();
    			// By operator precedence this reads (property && super admin) || root. A root
    			// admin user is allowed whatever the property says, while a super admin is allowed
    			// only when the property is true. Without a session nothing is computed and null
    			// is returned.
    			allowViewProperty = (allowViewProperty != null && allowViewProperty && s.adminUser() != null && s.adminUser().isSuperAdminUser() || s.adminUser() != null && s.adminUser().isRoot());
    		}
    	}
		return allowViewProperty;    	
    }
    
    public Boolean showComments() {
        if (_showComments == null) {
            // Always true once initialised, since nothing else in this class sets the field.
            _showComments = true;
        }
        return _showComments;
    }

}
