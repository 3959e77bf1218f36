/*
 * Lists XTUser records for either website end users or admin users, and lets the page search,
 * sort, edit, add and bulk-delete them. searchUsers combines an access-level range, the hidden
 * flag and optional keyword and address filters into one qualifier, then loads the result into
 * displayGroup. deleteAllUsersAction and the per-row accessors read that list. editUser and
 * addNewUser hand off to an XTUsersBrowser page that returns here through setPreviousPage, and the
 * constructor builds enabledExtraFields from system properties for the template to walk with
 * currentString.
 */
package it.belmedor.xtro.appserver.components.base;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSData;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;

import it.belmedor.appserver.dg.components.XPDGListSortManager;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTSession;
import it.belmedor.xtro.appserver.XTUsersBrowser;
import it.belmedor.xtro.appserver.tools.AppSupport;

/**
 * List users of this session application.
 *
 */
public class XTListUsersParent extends ERXComponent {
	protected String filename = null;
	protected NSData resultData = null;
	
	/**
	 * If true the search is restricted to webSiteUsers.
	 * If false the search is restricted to admin users.
	 */
    public Boolean webSiteUsers=true;
	public String addressKeyword;
	/** The displayGroup array of XTUser. */
	public  ERXDisplayGroup displayGroup;
	
	public XPDGListSortManager  listSorter;
	
    public int numberOfObjectsPerBatch; 
    
    public boolean deleteAllUsersConfirmationFlag;

    public String currentString;
    
    public NSMutableArray<String> enabledExtraFields;
    
	public XTListUsersParent(WOContext context) {
        super(context);
        this.numberOfObjectsPerBatch=this.displayGroup!=null ? this.displayGroup.numberOfObjectsPerBatch() : 0;
		listSorter=new XPDGListSortManager(this.displayGroup);
		showHiddenUsers=false;
		
		this.listSorter.setCurrentSorter(XTUser.THE_USERNAME_KEY);
		this.flagConfirmed=true;
		
		// Dynamic fields
		int maxExtraFields = 20;
		String s;
		String prop;
		String propVal;
		this.enabledExtraFields = new NSMutableArray<>();
		// Checks properties XT.ENABLE.EXTRA_FIELD_001 through _020. For example, i=7 pads to
		// "007", and a value of "y" or "Y" adds extraField007, while a missing property falls back
		// to AppSupport.FLAG_NO and adds nothing.
		for (int i=1; i<=maxExtraFields; i++)
		{
			s = i < 10 ? "00" + i : "0" + i;
			prop = "XT.ENABLE.EXTRA_FIELD_" + s;
			propVal = System.getProperty(prop, AppSupport.FLAG_NO);
			if (propVal.equalsIgnoreCase("y")) {
				String key = "extraField" + s;
				this.enabledExtraFields.add(key);
			}
		}
    }
    
    public WOActionResults deleteAllUsersAction()
    {
    	// Runs only once the user has confirmed, and clears the flag first, so each further bulk
    	// delete needs a fresh confirmation.
    	if (this.deleteAllUsersConfirmationFlag)
    	{
    		this.deleteAllUsersConfirmationFlag=false;
    		// Snapshots the listed users, then deletes and saves them one by one in a private
    		// editing context. If a save throws, users already saved stay deleted, the context is
    		// still disposed, and the display group keeps its old list.
    		NSArray<XTUser> users= this.displayGroup.allObjects().immutableClone();
    		EOEditingContext ec=ERXEC.newEditingContext();
    		try {
    		for (XTUser xtUser : users) 
    		{
    			ec.deleteObject(xtUser.localInstanceIn(ec));
    			ec.saveChanges();
    		}
    		} finally {
    			ec.dispose();
    		}
    		this.displayGroup.setObjectArray(NSArray.EmptyArray);
    		return null;
    	}
    	else return null;
    }
    
    public WOActionResults byCurrentString()
    {
    	// Hands currentString to listSorter through key-value coding and returns null so the same
    	// page is redisplayed.
    	this.listSorter.valueForKeyPath(this.currentString);
    	return null;
    }
    
    public String currentStringExtraFieldLocalizedLabel() {
    	return this.localizer().localizedStringForKeyWithDefault(this.currentString); 
    }
    
    public String currentExtraFieldValue() {
    	// Needs currentRecord to be set and the keyed value to be a String, otherwise this throws.
    	return (String)this.currentRecord().valueForKey(this.currentString); 
    }

	private XTUser currentRecord;
	public XTUser currentRecord() {
		return currentRecord;
	}
	public void setCurrentRecord(XTUser aRecord) {
		this.currentRecord = aRecord;
	}
    
    public XTUsersBrowser editUser() 
    {
    	XTUsersBrowser nextPage = (XTUsersBrowser)pageWithName(XTUsersBrowser.class);
    	// The user is copied into the next page's editing context, so edits there stay apart from
    	// the session context that fetched the list.
    	XTUser user=this.currentRecord().localInstanceIn(nextPage.editingContext());
        nextPage.setInEditingRecord(user);
        nextPage.setPreviousPage(this);
        return nextPage; 
    }
 
    public Boolean flagConfirmed;
    public Boolean flagNewsletter;
    public Boolean flagPrivacy;

    
    /*+ Search users */    
    public boolean showHiddenUsers=false;
    public String keyword;
    public String secondaryKeyword;
    
    public void searchUsers()
    {
    	// For website users the range collapses to exactly LEVEL_END_USER. For admins it runs from
    	// LEVEL_EDITOR_USER up to the logged-in admin's own level, so no admin lists users above
    	// their own level.
    	int maxAccessLevel = this.webSiteUsers ? XTUser.LEVEL_END_USER : this.session().adminUser().flagAccessLevel();
    	int minAccessLevel = this.webSiteUsers ? XTUser.LEVEL_END_USER : XTUser.LEVEL_EDITOR_USER;
    	EOQualifier qualifier = this.showHiddenUsers ? null : XTUser.FLAG_HIDDEN.isFalse();
    	qualifier = ERXQ.and(qualifier, XTUser.FLAG_ACCESS_LEVEL.gte(minAccessLevel), XTUser.FLAG_ACCESS_LEVEL.lte(maxAccessLevel)); 
    	if(this.keyword != null)
    	{ 	
    		// A keyword matches when any one of these attributes contains it; extra fields 005 to
    		// 017 are not searched.
    		EOQualifier extraFieldQualifier = ERXQ.or(
    				ERXQ.contains(XTUser.EXTRA_FIELD001_KEY, this.keyword),
    				ERXQ.contains(XTUser.EXTRA_FIELD002_KEY, this.keyword),
    				ERXQ.contains(XTUser.EXTRA_FIELD003_KEY, this.keyword),
    				ERXQ.contains(XTUser.EXTRA_FIELD004_KEY, this.keyword),
    				ERXQ.contains(XTUser.EXTRA_FIELD018_KEY, this.keyword),
    				ERXQ.contains(XTUser.EXTRA_FIELD019_KEY, this.keyword),
    				ERXQ.contains(XTUser.EXTRA_FIELD020_KEY, this.keyword),
    				ERXQ.contains(XTUser.THE_NAME_KEY, this.keyword),
    				ERXQ.contains(XTUser.THE_COMPANY_NAME_KEY, this.keyword),
    				ERXQ.contains(XTUser.THE_JOB_KEY, this.keyword),
    				ERXQ.contains(XTUser.THE_EMAIL_KEY, this.keyword),
    				ERXQ.contains(XTUser.THE_USERNAME_KEY, this.keyword),
    				ERXQ.contains(XTUser.THE_SURNAME_KEY, this.keyword),
    				ERXQ.contains(XTUser.THE_PHONE_KEY, this.keyword),
    				ERXQ.contains(XTUser.THE_VAT_KEY, this.keyword),
    				ERXQ.contains(XTUser.THE_NOTES_KEY, this.keyword)
    				);
    		qualifier = ERXQ.and(qualifier, extraFieldQualifier);
    	} 
    	// Address terms are ANDed with everything before, so the keyword and address filters must
    	// both match.
    	if(addressKeyword != null)
    	{ 	
    		EOQualifier extraFieldQualifier = ERXQ.or(
    				XTUser.THE_STATE.contains(addressKeyword),
    				XTUser.THE_COUNTRY_CODE.contains(addressKeyword),
    				XTUser.THE_TOWN.contains(addressKeyword),
    				XTUser.THE_STREET.contains(addressKeyword),
    				XTUser.THE_ZIP_CODE.contains(addressKeyword)
    				);
    		qualifier=ERXQ.and(qualifier, extraFieldQualifier);
    	} 
    	
    	// Fetches into the session's default editing context using the display group's current
    	// sort orderings, and replaces the whole list.
    	this.displayGroup.setObjectArray(XTUser.fetchXTUsers(this.session().defaultEditingContext(), qualifier, this.displayGroup.sortOrderings()));	
    }

    @Override
    public XTSession session() {
        return (XTSession)super.session();
    } 
    

    public XTUsersBrowser addNewUser() {
    	// The browser gets this page as its return target, then addRecord starts a new record in
    	// it.
    	XTUsersBrowser nextPage = (XTUsersBrowser)pageWithName(XTUsersBrowser.class);
    	nextPage.setPreviousPage(this);
    	nextPage.addRecord();
        return nextPage;
    }

}
