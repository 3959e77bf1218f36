/*
 * A WebObjects page component that edits one XTUser inside its own editing context, kept apart
 * from the session's default context. The record comes from addRecord or setInEditingRecord, and
 * previousPage from setPreviousPage. The save, apply, delete and mail actions check the record and
 * collect messages in errorsStrings. They then return previousPage to leave, or null to redraw
 * this page with the messages shown. Newsletter logs, user groups and the level choices are
 * fetched lazily once per component instance and cached in fields.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;
import er.javamail.ERMailDeliveryPlainText;

import it.belmedor.xtro.XTNewsletterLog;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTEOUtilities;

public class _XTUsersBrowser extends ERXComponent {
	public int index;

	/**
	 * Turns the row counter into a row class name, for example index 3 gives "odd" and index 4
	 * gives "even".
	 */
	public String oddEvenClass() {
		String res;
		res = (index % 2) == 0 ? "even" : "odd";
		return res;
	}
	
	/**
	 * Returning null from an action redraws the current page.
	 */
	public WOActionResults nothingAction(){
		return null;
	}

	public _XTUsersBrowser(WOContext context) {
        super(context);
    }

	private EOEditingContext editingContext;

	/**
	 * Created on first use and reset to null by disposeAndPrevAction, so the next call after
	 * leaving builds a new context.
	 */
	public EOEditingContext editingContext() {
		if (editingContext == null) {
			editingContext = ERXEC.newEditingContext();
		}
		return editingContext;
	}
	/**
	 * Set by addRecord and cleared once saveRecordAction has saved; only while true is the saved
	 * user added to an XTListUsers previous page.
	 */
	protected boolean newRecord = false;

	/**
	 * The new active user lives in this component's editing context, so nothing reaches the
	 * database until a save action calls saveChanges.
	 */
	public WOComponent addRecord() {
		newRecord = true;
		XTUser aUser = XTUser.createActiveUser(editingContext());

		inEditingRecord = aUser;

		return null;
	}

	private WOComponent previousPage;

	/**
	 * Leaves only when a previous page is known: the context is disposed and both it and the
	 * record are dropped, so unsaved edits are lost. Otherwise it returns null and the page stays.
	 */
	public WOActionResults disposeAndPrevAction() {
		if (previousPage != null) {
			this.editingContext().dispose();
			editingContext = null;
			inEditingRecord = null;
			return previousPage;
		}

		return null;
	}

	/**
	 * Root users are never deleted; the message key is added and the page redraws. Any other user
	 * is deleted, saved and then left through disposeAndPrevAction.
	 */
	public WOActionResults deleteRecord() {
		if (!this.inEditingRecord().isRoot()) {
			this.editingContext().deleteObject(this.inEditingRecord());
			this.editingContext().saveChanges();
			return this.disposeAndPrevAction();
		}
		errorsStrings().addObject("UserCannotBeDeleted");
		return null;
	}

	private XTUser inEditingRecord;

	public XTUser inEditingRecord() {
		return inEditingRecord;
	}
	
	/**
	 * Saving needs a correct password, a username of at least three characters and a username that
	 * usernameUnivocity accepts for this user id. Any messages already in errorsStrings for this
	 * request also block the save.
	 */
	public WOComponent saveRecordAction() {
		if (this.inEditingRecord()._passwordCorrect()) {
			if (this.inEditingRecord().theUsername() != null
					&& this.inEditingRecord().theUsername().length() > 2) {
				boolean validUsername = XTEOUtilities.getInstance()
						.usernameUnivocity(this.inEditingRecord().theUsername(),
								this.inEditingRecord().idXTUser());

				if (!validUsername) {
					errorsStrings().addObject("Nome utente in uso");
				}

				if (errorsStrings().count() == 0) {
					this.inEditingRecord().clearCaches();
					this.editingContext().saveChanges();
					// Refaulting after the save discards the record's cached values, so the next
					// read reloads them from the saved row.
					this.editingContext().refaultObject(this.inEditingRecord());

					if (newRecord) {
						// The new user is copied into the session's default editing context before
						// it is put at position 0 of the list's display group.
						if (previousPage instanceof XTListUsers) {
							XTListUsers p = (XTListUsers) previousPage;
							p.displayGroup.insertObjectAtIndex(
									this.inEditingRecord().localInstanceIn(session().defaultEditingContext()), 0);
						}
						newRecord = false;
					}

					return previousPage;
				}
			}
		} else {
			errorsStrings().addObject("PasswordWrong");
		}
		
		return null;
	}
	
	/**
	 * Mails the username and the record's clearTextPassword field as plain text from the admin
	 * address. A sending exception becomes a visible message instead of propagating, and a user
	 * with no email only gets a message.
	 */
	public WOActionResults sendUserDataAction() {
		
		if(this.inEditingRecord() != null && this.inEditingRecord().theEmail() != null){
			try {
				ERMailDeliveryPlainText mail = new ERMailDeliveryPlainText();
				
				mail.setSubject(AppSupport.EmailSubjectPrefix() +" Dati di accesso");
				mail.setTextContent("Gentile utente, di seguito troverai i dati per accedere al nostro sito:\n\n"
									+"Username: "+this.inEditingRecord().theUsername()+"\n"
									+"Password: "+this.inEditingRecord().clearTextPassword+"\n\n"
									+"Cordiali Saluti\n"+AppSupport.EmailSignature());
				mail.setFromAddress(AppSupport.AdminEmail());
				mail.setToAddress(this.inEditingRecord().theEmail());
				
				mail.sendMail();
			} catch (Exception e) {
				this.errorsStrings().add("Invio email non riuscito: " + e.getMessage());
				
			}
		}else{
			this.errorsStrings().add("L'utente deve avere un indirizzo email valido");
		}
		
		return null;
	}

	/**
	 * Runs the same checks and save as saveRecordAction but stays on this page. It does not
	 * refault the record or update the list, and it reports a bad username with the key
	 * "UsernameWrong".
	 */
	public WOActionResults applyAction() {
		if (this.inEditingRecord()._passwordCorrect()) {
			if (this.inEditingRecord().theUsername() != null
					&& this.inEditingRecord().theUsername().length() > 2) {
				boolean validUsername = XTEOUtilities.getInstance()
						.usernameUnivocity(this.inEditingRecord().theUsername(),
								this.inEditingRecord().idXTUser());

				if (!validUsername) {
					errorsStrings().addObject("UsernameWrong");
				}

				if (errorsStrings().count() == 0) {
					this.inEditingRecord().clearCaches();
					this.editingContext().saveChanges();
				}
			}
		} else {
			errorsStrings().addObject("PasswordWrong");
		}

		return null;

	}

	public void setInEditingRecord(XTUser newInEditingRecord) {
		inEditingRecord = newInEditingRecord;
	}

	/**
	 * Narrows the return type so session-specific calls such as localizer() and adminUser() need
	 * no cast.
	 */
	@Override
	public XTSession session() {
		return (XTSession) super.session();
	}

	/**
	 * Adds the insertion checks from XTUser.ValidateUserInsertion, run in the record's own editing
	 * context, to the messages shown on the next render.
	 */
	public WOActionResults checkUser() {

		this.errorsStrings().addObjectsFromArray(
				XTUser.ValidateUserInsertion(this.inEditingRecord(), this.inEditingRecord().editingContext(), XTUser.autoconfirm()));

		return null;
	}

	public WOComponent previousPage() {
		return previousPage;
	}

	public void setPreviousPage(WOComponent previousPage) {
		this.previousPage = previousPage;
	}
	
	public XTNewsletterLog currentNewsletterLog;
	private NSArray<XTNewsletterLog> newslettersLogs;
	
	public NSArray<XTNewsletterLog> newslettersLogs(){
		
		// While the user has no id yet, nothing is fetched and null is returned, so a later call
		// fetches again once the user has one.
		if (newslettersLogs == null && inEditingRecord().idXTUser() != null) {
			String format = XTNewsletterLog.ID_XT_USER_KEY+" = %@";
			NSMutableArray<Object> b = new NSMutableArray(inEditingRecord().idXTUser());
			EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(format, b);
			
			// The id fills the single %@ placeholder, and the logs are sorted by log date
			// descending, newest first.
			newslettersLogs = XTNewsletterLog.fetchXTNewsletterLogs(editingContext(),qualifier, new NSArray<EOSortOrdering>(EOSortOrdering.sortOrderingWithKey(XTNewsletterLog.DATE_LOG_KEY, EOSortOrdering.CompareDescending)));
		}
		return newslettersLogs;
	}
	
	private String selectedTab;

	public String selectedTab() {
		if (selectedTab == null) {
			// The tab shown by default is "user-editing".
			selectedTab = "user-editing";
		}
		return selectedTab;
	}

	public void setSelectedTab(String selectedTab) {
		this.selectedTab = selectedTab;
	}

	protected void flushCaches() {
		this.inEditingRecord().clearCaches();
	}

	private Boolean hideTheNotes;
	public Boolean hideTheNotes(){
		if(hideTheNotes == null){
			// The property is read once. Boolean.parseBoolean gives true only for "true" in any
			// letter case, so a missing property gives false.
			String prop = System.getProperty("it.weltelix.XTUsersBrowser.hideTheNotes", "false");
			hideTheNotes = Boolean.parseBoolean(prop);
		}
		if (hideTheNotes == null) {
			hideTheNotes = false;
		}
		return hideTheNotes;
	}
	
	/**
	 * The user level constants are copied into instance fields so they can be read by key from
	 * this component.
	 */
	public final int endUser = XTUser.LEVEL_END_USER;
	public final int adminUser = XTUser.LEVEL_ADMIN_USER;
	public final int superAdminUser = XTUser.LEVEL_SUPER_ADMIN_USER;
	public final int editorUser = XTUser.LEVEL_EDITOR_USER;
	
	public XTUsersGroup currentUsersGroup;
	
	public NSArray<Integer> levels = null;
	public Integer currentInteger;
	
	/**
	 * Maps currentInteger to a localized level name: null gives the "noSelectionString" text, and
	 * a value matching no level gives null.
	 */
	public String currentLevelName(){
	
		if(currentInteger == null)
			return session().localizer().localizedStringForKeyWithDefault("noSelectionString");	
		
		if(currentInteger==XTUser.LEVEL_END_USER)
			return session().localizer().localizedStringForKeyWithDefault("EndUser");
		if(currentInteger==XTUser.LEVEL_ADMIN_USER)
			return session().localizer().localizedStringForKeyWithDefault("AdminUser");
		if(currentInteger==XTUser.LEVEL_SUPER_ADMIN_USER)
			return session().localizer().localizedStringForKeyWithDefault("SuperAdminUser");
		if(currentInteger==XTUser.LEVEL_EDITOR_USER)
			return session().localizer().localizedStringForKeyWithDefault("EditorUser");
		
		return null;
	}
	
	public NSArray<Integer> levels(){
		if(levels==null){
			// Only a super admin is offered the super admin level, so other admins get three
			// levels. The list is cached for the component's life.
			if(session().adminUser().isSuperAdminUser()){
				levels = new NSArray<Integer>(XTUser.LEVEL_END_USER, XTUser.LEVEL_EDITOR_USER, XTUser.LEVEL_ADMIN_USER, XTUser.LEVEL_SUPER_ADMIN_USER);
			}else{
				levels = new NSArray<Integer>(XTUser.LEVEL_END_USER, XTUser.LEVEL_EDITOR_USER, XTUser.LEVEL_ADMIN_USER);
			}
		}
		return levels;
	}
	
	private NSArray<XTUsersGroup> adminUsersGroups;
	private NSArray<XTUsersGroup> usersGroups;
	
	public boolean hasAdminUsersGroups(){
		if(adminUsersGroups() != null && adminUsersGroups().count() > 0)
			return true;
		return false;
	}
	
	public NSArray<XTUsersGroup> adminUsersGroups(){
		if(adminUsersGroups == null){
			// Selects groups whose editing flag is true and whose smart flag is false or null,
			// sorted by name ignoring case.
			EOQualifier qualifier = ERXQ.and(ERXQ.isTrue(XTUsersGroup.FLAG_EDITING_KEY), ERXQ.or(ERXQ.isFalse(XTUsersGroup.FLAG_SMART_GROUP_KEY), ERXQ.isNull(XTUsersGroup.FLAG_SMART_GROUP_KEY)));
			adminUsersGroups = XTUsersGroup.fetchXTUsersGroups(editingContext(), qualifier, ERXS.ascInsensitives(XTUsersGroup.THE_NAME_KEY));
		}
		return adminUsersGroups;
	}
	
	public boolean hasUsersGroups(){
		if(usersGroups() != null && usersGroups().count() > 0)
			return true;
		return false;
	}
	
	public NSArray<XTUsersGroup> usersGroups(){
		if(usersGroups == null){
			usersGroups = NotSmartUsersGroups(editingContext());
		}
		return usersGroups;
	}
	
	/**
	 * The eight arguments fill the %@ placeholders in order. This selects groups whose editing
	 * flag is false or null and whose smart flag is false or null, so it is the opposite of
	 * adminUsersGroups on the editing flag.
	 */
	public static NSArray<XTUsersGroup> NotSmartUsersGroups(EOEditingContext ec){
			
		String format = "(%@ = %@ OR %@ = %@) AND (%@ = %@ OR %@ = %@)";
		Object o[] = new Object[8];
		o[0] = XTUsersGroup.FLAG_EDITING_KEY;
		o[1] = Boolean.FALSE;
		o[2] = XTUsersGroup.FLAG_EDITING_KEY;
		o[3] = NSKeyValueCoding.NullValue;
		o[4] = XTUsersGroup.FLAG_SMART_GROUP_KEY;
		o[5] = Boolean.FALSE;
		o[6] = XTUsersGroup.FLAG_SMART_GROUP_KEY;
		o[7] = NSKeyValueCoding.NullValue;
			
		EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(format, new NSArray<Object>(o));
			
		EOSortOrdering s = EOSortOrdering.sortOrderingWithKey(XTUsersGroup.THE_NAME_KEY,
				EOSortOrdering.CompareCaseInsensitiveAscending);
			
		return XTUsersGroup.fetchXTUsersGroups(ec, qualifier, new NSArray<EOSortOrdering>(s));
	}
	
    /**
     * Reports whether the record belongs to currentUsersGroup, giving false when no group is
     * current; the setter adds or removes that group.
     */
    public boolean selectAdminGroup() {
    	if(currentUsersGroup != null){
    		return inEditingRecord().usersGroups().contains(currentUsersGroup);
    	}
		return false;
	}
	
	public void setSelectAdminGroup(boolean selectAdminGroup) {
		if(selectAdminGroup){
			inEditingRecord().addToUsersGroupsRelationship(currentUsersGroup);
		}else{
			inEditingRecord().removeFromUsersGroupsRelationship(currentUsersGroup);
		}
	}
	
    /**
     * Same check as selectAdminGroup, kept under a separate key for the non-admin group list.
     */
    public boolean selectUserGroup() {
    	if(currentUsersGroup != null){
    		return inEditingRecord().usersGroups().contains(currentUsersGroup);
    	}
		return false;
	}
	
	public void setSelectUserGroup(boolean selectAdminGroup) {
		if(selectAdminGroup){
			inEditingRecord().addToUsersGroupsRelationship(currentUsersGroup);
		}else{
			inEditingRecord().removeFromUsersGroupsRelationship(currentUsersGroup);
		}
	}
	
	/**
	 * Holds message keys and texts for the current request; the setter ignores its argument, so
	 * only this component replaces the array.
	 */
	NSMutableArray<String> errorsStrings = new NSMutableArray<String>();

    public NSMutableArray<String> errorsStrings() {
    	return errorsStrings;
    }

  	public void setErrorsStrings(NSMutableArray<String> errorsStrings) {
  	}

	/**
	 * The page is rendered first so it still sees this request's messages, and only then is a
	 * fresh array made for the next request.
	 */
	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		super.appendToResponse(response, context);
		// errors are shown only for the response that follows them
		this.errorsStrings = new NSMutableArray<String>();
	}

 
}
