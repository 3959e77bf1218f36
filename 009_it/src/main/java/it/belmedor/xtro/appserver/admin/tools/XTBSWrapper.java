/*
 * Backs the back-office page frame. It offers navigation actions that build and prepare the next
 * admin page, a short list of newsletters with a flag telling whether more exist, and values read
 * from application properties such as credits and the property-view permission. Values are cached
 * in fields and an editing context is created lazily. reset drops most of these, so the next use
 * of the shared component computes them again.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import er.extensions.components.ERXStatelessComponent;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXQ;
import er.extensions.qualifiers.ERXAndQualifier;

import it.belmedor.utilities.XPSQL;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XTContainerBrowser;
import it.belmedor.xtro.appserver.XTListUsers;
import it.belmedor.xtro.appserver.XTSession;
import it.belmedor.xtro.appserver.XTUsersGroupsBrowser;
import it.belmedor.xtro.appserver.admin.XTContainerLibrary;
import it.belmedor.xtro.appserver.admin.XTListContainers;
import it.belmedor.xtro.extensions.XTBaseComponent;
import it.belmedor.xtro.utilities.XTQ;

public class XTBSWrapper extends ERXStatelessComponent {

	public XTBSWrapper(WOContext context) {
        super(context);
    }	
	
	public final String openScript = "<script type = \"text/javascript\" src = \"";
	public final String closeScript = "\"></script>";
	private EOEditingContext editingContext;
	public String cssClassSelected;
	
	
	public XTApplication application() {
	    return (XTApplication)super.application();
	}
	
	/**
	 * Created on first use and discarded in reset, so each use of the component fetches in a fresh
	 * editing context.
	 */
	public EOEditingContext editingContext() {
		if (editingContext == null) {
			editingContext = ERXEC.newEditingContext();
		}
		return editingContext;
	}
	
	/**
	 * Each module flag returns true unconditionally.
	 */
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
	
	/**
	 * Opens the container browser on the current session's site. It casts the session, so a
	 * session must exist.
	 */
	public XTContainerBrowser editSite() {
		XTContainerBrowser nextPage = (XTContainerBrowser)pageWithName("XTContainerBrowser");
		nextPage.putInEditingRecord( ( (XTSession)session() ).theSite() );
		return nextPage;
	} 
	
	public XTListUsers usersBrowser() {
		XTListUsers nextPage = (XTListUsers)pageWithName(XTListUsers.class);
		nextPage.webSiteUsers = false;
		return nextPage;
	} 
	
	public XTUsersGroupsBrowser usersGroupsBrowser() {
		XTUsersGroupsBrowser nextPage = (XTUsersGroupsBrowser)pageWithName("XTUsersGroupsBrowser");
		return nextPage;
	} 	
	
	public WOActionResults viewLibrary() {
		return (XTContainerLibrary)pageWithName(XTContainerLibrary.class.getName());
	}
	
	public WOActionResults viewContainersList() {
	  XTListContainers page = (XTListContainers)pageWithName(XTListContainers.class.getName());
	  // Runs the display group's data source qualification before the page is returned.
	  page.displayGroup.qualifyDataSource();
	  return page;
	}
	
	public WOActionResults webSiteUsersBrowser() {
		XTListUsers nextPage = (XTListUsers)pageWithName(XTListUsers.class);
		nextPage.webSiteUsers = true;
		return nextPage;
	} 
	
	/**
	 * Caps the newsletter fetch and is also the threshold for newslettersOverFetchLimit.
	 */
	private int fetchLimit = 15;
	private NSArray<XTContainer> newsletters;
	private Boolean newslettersOverFetchLimit;
    public XTContainer currentContainer;
	
	/**
	 * Runs a new fetch on each call. It returns newsletter-class containers whose deleted flag is
	 * false or null, ordered by position, at most fetchLimit rows.
	 */
	public NSArray<XTContainer> newsletters() {
		ERXAndQualifier qualifier = ERXQ.and(XTQ.ClassQualifier(XTContainer.CLASS_NEWSLETTER), ERXQ.or(ERXQ.isFalse(XTContainer.FLAG_DELETED_KEY), ERXQ.isNull(XTContainer.FLAG_DELETED_KEY)));
	    ERXFetchSpecification<XTContainer> fetchSpecification = new ERXFetchSpecification<XTContainer>("XTContainer", qualifier, new NSArray(XTBaseComponent.SortByPosition));
	    fetchSpecification.setFetchLimit(fetchLimit);
	    newsletters = fetchSpecification.fetchObjects(editingContext());
	    return newsletters;
	}
	
	/**
	 * Counts newsletter-class rows with raw SQL and keeps the value read from the last returned
	 * row. With a limit of 15, a count of 16 gives true and 15 gives false. The result is cached
	 * until reset.
	 */
	public boolean newslettersOverFetchLimit() {
		if (newslettersOverFetchLimit == null) {
			String sql = "SELECT COUNT(*) AS count FROM `xt_container` WHERE `xt_container`.`flag_container_class` = " + XPSQL.equalsToString(XTContainer.CLASS_NEWSLETTER);
			int count = 0;
			NSArray<NSDictionary<String, Object>>rows = EOUtilities.rawRowsForSQL(editingContext(), "XTCms",
					sql, new NSArray<String>("count"));
			for (NSDictionary<String, Object> nsDictionary : rows) {
				count = ((Number)nsDictionary.objectForKey("count")).intValue();
			}
			newslettersOverFetchLimit = (count > fetchLimit);
		}
		if ( (newslettersOverFetchLimit != null) && (newslettersOverFetchLimit) ) {
			return true;
		}
		return false;
	}
	
	public boolean hasNewsletters() {
		if ( (newsletters() != null) && !(newsletters().isEmpty()) ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Opens the list of issues for the newsletter in currentContainer, searching for content-class
	 * containers before the page is returned.
	 */
	public WOActionResults showIssues() {
		XTNewsLettersList page = (XTNewsLettersList) pageWithName(XTNewsLettersList.class.getName());
		page.setSelectedRecord(currentContainer);
		page.setFlagContainerClass(XTContainer.CLASS_CONTENT);
		page.search();
		return page;
	}
	
	private Boolean allowViewProperty;
	
	/**
	 * Computed once per use and only when a session exists; otherwise it returns null. The
	 * expression groups as (property true and admin user is super admin) or (admin user is root),
	 * so a root admin is allowed even when the property is false or unset.
	 */
	public Boolean allowViewProperty() {
		if ( (allowViewProperty == null) && (hasSession())) {
			allowViewProperty = (Boolean) XTProperty.valueOf(XTApplication.class.getName() + ".allowViewProperty", Boolean.valueOf(false));
			allowViewProperty = (	((allowViewProperty != null) && (allowViewProperty)) && ((mySession().adminUser() != null) 
									&& (mySession().adminUser().isSuperAdminUser())) || 
									((mySession().adminUser() != null) && mySession().adminUser().isRoot())) 
									;
		}
		return allowViewProperty;	
	}
	
	public Boolean showComments() {
		if (_showComments == null) {
			_showComments = true;
		}
		return _showComments;
	}
	
	private Boolean _showComments;
	
	/**
	 * Returns null instead of creating a session when none exists.
	 */
	public XTSession mySession() {
		if (hasSession()) {
			return (XTSession)super.session();
		}
		return null;
	}
	
	@Override
	public void reset() {
		allowViewProperty = null;
		_showComments = null;
		creditsTitle = null;
		newslettersOverFetchLimit = null;
		editingContext = null;
		super.reset();
	}
	
	private String creditsTitle;
	private String creditsFooter;
	
	/**
	 * Read from an application property named after the application class, falling back to a
	 * built-in title. It is cached until reset.
	 */
	public String creditsTitle() {
		if (creditsTitle == null) {
			creditsTitle = (String) XTProperty.valueOf(XTApplication.class.getName() + ".creditsTitle", "xtro&trade; by Sample Studio");
		}
		return creditsTitle;
	}
	
	public String creditsFooter() {
		if (creditsFooter == null) {
			creditsFooter = (String) XTProperty.valueOf(XTApplication.class.getName() + ".creditsFooter", "<a href = \"http://www.sample-studio.example/\" title = \"Sample Studio - Website\">http://www.sample-studio.example/</a>");
		}
		return creditsFooter;
	}
}
