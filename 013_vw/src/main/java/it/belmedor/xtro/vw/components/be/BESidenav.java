/*
 * Back-office side navigation that decides, for each rendered container, its list-item CSS class
 * and whether the current user may edit it. It also supplies the center, footer and additional
 * section lists of dealerSite. Permission flags use the userPrivileges record when one is bound;
 * without it, each falls back to flagContentsManager. The section lists are fetched once and kept.
 * The element class is cached per item and reset by setCurrentContainer, so it is recomputed for
 * each container the repetition sets.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.vw.eo.VWUserPrivileges;
import it.belmedor.xtro.vw.utils.be.HubHelper;

public class BESidenav extends ERXComponent {
	public XTContainer selectedContainer;
	public XTContainer dealerSite;
	public XTUser user;
	public String languageCode;
	private XTContainer currentContainer;
	private String currentContainerElementClass;
	public VWUserPrivileges userPrivileges;
	private NSArray<XTContainer> mainSections;
	private NSArray<XTContainer> mainFooterSections;
	private NSArray<XTContainer> mainAdditionalSections;    
    
    public BESidenav(WOContext context) {
        super(context);
    }
    
    /**
     * The lowercased direct action name is tested in order and the first match wins:
     * "viewServiziList" contains "servizi" and so uses flagService. Any other name is editable
     * only by a contents manager with no userPrivileges record; when a record exists the result is
     * false.
     */
    public boolean canEditCurrentContainer() {
    	String directAction = currentContainer.theDirectAction();
    	
    	if (directAction.toLowerCase().contains("eventi")) {
    		return flagEventi();
    	}
    	
    	if (directAction.toLowerCase().contains("service") || 
    		directAction.toLowerCase().contains("servizi")) {
    		return flagService();
    	}
    	
    	if (directAction.toLowerCase().contains("promozi")) {
    		return flagPromozioni();
    	}

    	return (userPrivileges == null ? flagContentsManager() : false);
    }
    
    public boolean isAdminContentsManager() {
    	return (userPrivileges == null ? flagContentsManager() : false);
    }

    public String currentContainerElementClass() {
    	if (currentContainerElementClass == null) {
    		if (selectedContainer != null) {
    			// Active when it is the selected container itself or one of the containers in the
    			// selected container's path.
    			boolean active = ERXEOControlUtilities.eoEquals(selectedContainer, currentContainer) || 
    					selectedContainer.thePath().contains(currentContainer);
    			currentContainerElementClass = (active ? "list-group-item active" : "list-group-item");
    		} else {
    			currentContainerElementClass = "list-group-item";
    		}
    	}
    	return currentContainerElementClass;
    }
    
    public void setCurrentContainer(XTContainer currentContainer) {
    	this.currentContainer = currentContainer;
    	// Clears the cached class so the next read reflects this container.
    	currentContainerElementClass = null;
    }
    
    public XTContainer currentContainer() {
    	return currentContainer;
    }
    
    public boolean flagContentsManager() {
    	// Boolean.parseBoolean gives true only for "true" in any letter case. Any other
    	// extraField001 value counts as false unless the user is an admin.
    	if ((user != null && user.extraField001() != null && Boolean.parseBoolean(user.extraField001())) || 
    		(user != null && user.isAdminUser())) {
    		return true;
    	}
    	
    	return false;
    }

    public boolean flagNewsletterManager() {
    	return HubHelper.isNewsletterManager(user);
    }

    public boolean flagRequestsManager() {
    	return HubHelper.isRequestsManager(user);
    }

    public boolean flagHomepage() {
    	// flagService, flagEventi and flagPromozioni below follow the same fallback.
    	if (userPrivileges == null) {
    		return flagContentsManager();
    	}
    	return userPrivileges.flagHomepage();
    }

    public boolean flagService() {
    	if (userPrivileges == null) {
    		return flagContentsManager();
    	}
    	return userPrivileges.flagService();
    }
    
    public boolean flagEventi() {
    	if (userPrivileges == null) {
    		return flagContentsManager();
    	}
    	return userPrivileges.flagEventi();
    }

    public boolean flagPromozioni() {
    	if (userPrivileges == null) {
    		return flagContentsManager();
    	}
    	return userPrivileges.flagPromozioni();
    }

    public NSArray<XTContainer> mainSections() {
    	// Center-positioned sections ordered by position, kept for the life of the component.
    	if (mainSections == null) {
    		mainSections = dealerSite._containers(
    				XTClass.SECTION.beQualifier().
    				    and(XTContainer.FLAG_LAYOUT_POSITION.is("Center")),
    				    XTS.posAscs(), true);
    	}
    	return mainSections;
    }

    public NSArray<XTContainer> mainFooterSections() {
    	if (mainFooterSections == null) {
    		// Footer sections, with the same ordering and caching.
    		EOQualifier qualifier = ERXQ.and(
    				XTQ.position("Footer"),
    				XTClass.SECTION.beQualifier());
    		mainFooterSections = dealerSite._containers(qualifier, XTS.posAscs(), true);
    	}
    	return mainFooterSections;
    }
    
    public NSArray<XTContainer> mainAdditionalSections() {
    	if (mainAdditionalSections == null) {
    		// Sections whose direct action name is one of the four listing or page actions below.
    		EOQualifier qualifier = ERXQ.and(
    				ERXQ.or(
    						ERXQ.is(XTContainer.THE_DIRECT_ACTION_NAME_KEY, "viewLandingPagesList"), 
    						ERXQ.is(XTContainer.THE_DIRECT_ACTION_NAME_KEY, "viewFilesList"), 
    						ERXQ.is(XTContainer.THE_DIRECT_ACTION_NAME_KEY, "viewMovieGalleries"), 
    						ERXQ.is(XTContainer.THE_DIRECT_ACTION_NAME_KEY, "viewPage")), 
    				
    				XTClass.SECTION.beQualifier());
    		
    		mainAdditionalSections = dealerSite._containers(qualifier, XTS.posAscs(), true);
    	}
    	return mainAdditionalSections;
    }
}
