/*
 * Backs the editing page for one user, held in inEditingRecord: creating, saving, applying and
 * deleting the record, resetting its password, and toggling its groups, modules and permitted
 * payment methods, with its orders and newsletter logs listed. Most lists are fetched once and
 * kept in fields; flushCaches resets only the user's payment method lists. saveRecord and
 * applyAction share the same username and email uniqueness check. saveRecord also requires admins
 * and editors to be in an editing group and returns to the previous page, while applyAction stays
 * on this page.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;

import it.belmedor.appserver.XPEditingComponent;
import it.belmedor.xtro.XTLogger;
import it.belmedor.xtro.XTModule;
import it.belmedor.xtro.XTNewsletterLog;
import it.belmedor.xtro.XTOrder;
import it.belmedor.xtro.XTPaymentMethod;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTEOUtilities;
import it.belmedor.xtro.utilities.XTLoggerUtilities;
import it.belmedor.xtro.utilities.XTWOUtilities;
import it.belmedor.xtro.utilities.XtroProperties;

import java.util.HashMap;

public class XTUsersBrowser extends XPEditingComponent {
	private static final long serialVersionUID = -2744177220317227857L;

	public XTUsersBrowser(WOContext context) {
        super(context);
    }

    /**
     * Set by addRecord so that a later successful saveRecord inserts the new user at the top of
     * the list page it returns to; reset after that insert.
     */
    protected boolean newRecord = false;

    public WOComponent addRecord() {
        newRecord = true;
        // The new user is created in the session's default editing context. The defaults below
        // give it frontend and backend access but not root.
        XTUser aUser = XTUser.newUser(session().defaultEditingContext());
        aUser.setIsConfirmed(Boolean.TRUE);
        aUser.setIsEnabled(Boolean.TRUE);
        aUser.setFlagAccessFrontend(AppSupport.FLAG_TRUE);
        aUser.setFlagAccessBackend(AppSupport.FLAG_TRUE);
        aUser.setFlagRoot(AppSupport.FLAG_FALSE);
        aUser.setTheDateRegistration(new NSTimestamp());

        setInEditingRecord(aUser);
        // Null keeps the current page, now showing the new record.
        return null;
    }
    
	public WOActionResults deleteRecord() {
		// Root users are never deleted: the error key is added and the page stays. Otherwise the
		// deletion is saved, and saveChanges receives the previousPage field as it stands, not
		// getPreviousPage().
		if ( ! inEditingRecord().isRoot() ) {
			session().defaultEditingContext().deleteObject(inEditingRecord());
			return saveChanges(previousPage);
		} else 
			errorsStrings().addObject("UserCannotBeDeleted");
		return null;
    }
    
    private XTUser inEditingRecord;
	public XTUser inEditingRecord() {
		return inEditingRecord;
	}

    private NSArray<XTOrder> theOrders;
    public NSArray<XTOrder> theOrders() {
        if ( theOrders == null ) {
        	theOrders = XTOrder.fetchXTOrders( editingContext() , 
                    XTOrder.CUSTOMER.is( inEditingRecord() ) , 
                    XTOrder.DATE_ORDER.descInsensitives() );
        }
        return theOrders;
    }

    @Override
    public WOComponent saveRecord() {
    	// When a clear-text password was typed and _passwordCorrect() is false, nothing is saved
    	// and only this error is added.
    	if ( !inEditingRecord()._passwordCorrect() && clearTextPassword != null ) {
            errorsStrings().addObject("PasswordWrong");    		
    	} else {
    		inEditingRecord().updatePasswordFromInput();
    		// eseguo un unique su username ed email
    		if (inEditingRecord().theUsername() != null && inEditingRecord().theUsername().length() > 2) {
    			boolean validUsername = XTEOUtilities.getInstance().usernameUnivocity(inEditingRecord().editingContext(), inEditingRecord().theUsername(), inEditingRecord().theEmail(), inEditingRecord().idXTUser());
    			if (!validUsername) {
    				errorsStrings().addObject("Attenzione, il nome utente o l'email sono in uso!");
    				return null;
    			}
    			// controllo e se ci sono gruppi da amministrare
    			if ((inEditingRecord().isAdminUser()||inEditingRecord().isEditorUser()) && !inEditingRecord().isSuperAdminUser() && !inEditingRecord().isRoot()) {
    				NSArray<XTUsersGroup> groups = ERXQ.filtered(inEditingRecord().getTheUsersGroups(), XTUsersGroup.FLAG_EDITING.isTrue());
    				if (groups.count() == 0) {
    					errorsStrings().addObject("Se l'utente deve amministrare i contenuti deve appartenere almeno ad un gruppo di amministrazione");
    					return null;
    				}
    			}
    			if ( ! hasErrors() ) {
    				// Caches are cleared before saving, and the object is refaulted afterwards so
    				// its values are read again from the store.
    				inEditingRecord().clearCaches();
    				editingContext().saveChanges();
    				editingContext().refaultObject(inEditingRecord());
    				if (newRecord) {
    					// The new user is inserted at index 0 of the display group only when
    					// returning to the user list, as a local instance in that page's editing
    					// context.
    					if (previousPage instanceof XTListUsers) {
    						((XTListUsers) previousPage).displayGroup.insertObjectAtIndex(inEditingRecord().localInstanceIn(((XTListUsers) previousPage).editingContext()), 0);
    					}
    					newRecord = false;
    				}
    				return previousPage;
    			}
    		}
    	}
        return null;
    }
    
    /*
     *   controlla l'univocità di username e email prima di eseguire l'apply
     */
	public WOActionResults applyAction() {
        // Same gate as saveRecord: a username of two characters or fewer does nothing. Unlike
        // saveRecord, there is no editing-group check, and the page stays open after saving.
        if (inEditingRecord().theUsername() != null && inEditingRecord().theUsername().length() > 2) {
    		boolean validUsername = XTEOUtilities.getInstance().usernameUnivocity(inEditingRecord().editingContext(), inEditingRecord().theUsername(), inEditingRecord().theEmail(), inEditingRecord().idXTUser());
    		if (!validUsername) {
    			errorsStrings().addObject("UsernameWrong");
    		}
    		if ( ! hasErrors() ) {
                // The password is taken from input only after the uniqueness check has passed.
                inEditingRecord().updatePasswordFromInput();
    			inEditingRecord().clearCaches();
    			editingContext().saveChanges();
    			editingContext().refaultObject(inEditingRecord());
    			return null;
    		}
		}
    	return null;
    }

    public void setInEditingRecord( XTUser newInEditingRecord ) {
        inEditingRecord = newInEditingRecord;
    } 
    
    public WOActionResults checkUser() {
        // Validation messages are appended to the page errors; nothing is saved here.
        errorsStrings().addObjectsFromArray(
        		XTUser.ValidateUserInsertion( inEditingRecord() , 
        				inEditingRecord().editingContext() , 
        				XTUser.autoconfirm() ) );
        return null;
    }
    
    private WOComponent previousPage;
    @Override
    public WOComponent getPreviousPage() {
    	// Taken from the session handler on first use, unless setPreviousPage already set it.
    	if ( previousPage == null ) 
    		previousPage = XtroSession.handler(session()).getPreviousPage();
    	return previousPage;
    }
    
    @Override
    public void setPreviousPage(WOComponent newPreviousPage) {
    	previousPage = newPreviousPage;
    }

    public WOActionResults editOrderRecord() {
    	XTOrderEditor page = pageWithName(XTOrderEditor.class);
    	page.setSelectedRecord( currentOrder );
    	return page;
    }

    public XTOrder currentOrder;
    public XTNewsletterLog currentNewsletterLog;
	private NSArray<XTNewsletterLog> newslettersLogs;
	public NSArray<XTNewsletterLog> newslettersLogs() {
		// An unsaved user has no id yet, so nothing is fetched and null is returned; the fetch is
		// tried again on later calls until the id exists.
		if ( newslettersLogs == null && inEditingRecord().idXTUser() != null ) {
			// The user id fills the single placeholder; logs come newest first.
			String aFormat = XTNewsletterLog.ID_XT_USER_KEY + " = %@";
			NSMutableArray<Object> args = new NSMutableArray<Object>(inEditingRecord().idXTUser());
			EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(aFormat,args);
			newslettersLogs = XTNewsletterLog.fetchXTNewsletterLogs(editingContext(), qualifier, 
					new NSArray<EOSortOrdering>(
							EOSortOrdering.sortOrderingWithKey(XTNewsletterLog.DATE_LOG_KEY, EOSortOrdering.CompareDescending)
							));
		}
		return newslettersLogs;
	}

	private String selectedTab;
    public String selectedTab() {
    	// Defaults to the "user-editing" tab; the payment actions switch it to "payments".
    	if ( selectedTab == null ) selectedTab = "user-editing";
        return selectedTab;
    }

    public void setSelectedTab(String aSelectedTab) {
        selectedTab = aSelectedTab;
    }

    /**
     * The method that the enable and disable actions act on.
     */
    public XTPaymentMethod currentPayment;
    private NSArray<XTPaymentMethod> allPaymentMethods;
    private NSArray<XTPaymentMethod> userPaymentMethods;
    private NSMutableArray<XTPaymentMethod> disabledPaymentMethods;
	public WOActionResults enableCurrentPayment() {
		setSelectedTab( "payments" );
		// With no explicit list every method is already permitted; adding one would restrict the user to it.
		if ( inEditingRecord().hasThePermittedPaymentMethods() )
			inEditingRecord().addToThePaymentMethodsRelationship(currentPayment);
		flushCaches();
		// Each payment toggle is saved at once, apart from saveRecord.
		editingContext().saveChanges();
		return null;
	}

	public WOActionResults disableCurrentPayment() {
		// I loose the information about the default settings of the system 
		// (the client have some some custom settings)
		if ( ! inEditingRecord().hasThePermittedPaymentMethods() ) {
			// Example: with methods A, B and C and no explicit list, the list first becomes A, B,
			// C, and removing B leaves A and C permitted.
			for (XTPaymentMethod method : getAllPaymentMethods()) {
				inEditingRecord().addToThePaymentMethodsRelationship(method);
			}
		}
		setSelectedTab( "payments" );
		inEditingRecord().removeFromThePaymentMethodsRelationship(currentPayment);
		flushCaches();
		editingContext().saveChanges();
		return null;
	}

	public NSArray<XTPaymentMethod> getAllPaymentMethods() {
		// Ordered by name, ignoring case; flushCaches does not clear this list.
		if ( allPaymentMethods == null ) {
			EOSortOrdering ordering = EOSortOrdering.sortOrderingWithKey(
					XTPaymentMethod.THE_NAME_KEY, EOSortOrdering.CompareCaseInsensitiveAscending);
			allPaymentMethods = XTPaymentMethod.fetchAllXTPaymentMethods(
					editingContext(), new NSArray<EOSortOrdering>(ordering));
		}
		return allPaymentMethods;
	}
	
	public NSArray<XTPaymentMethod> getUserPaymentMethods() {
		if ( userPaymentMethods == null ) { 
			userPaymentMethods = inEditingRecord().thePermittedPaymentMethods();
		}
		return userPaymentMethods;
	}
	
	public NSArray<XTPaymentMethod> getDisabledPaymentMethods() {
		if ( disabledPaymentMethods == null ) {
			// With no explicit list, every payment method is permitted and none is listed here.
			if ( inEditingRecord().hasThePermittedPaymentMethods() ) {
				// All methods minus those the user may use: with A, B, C in all and A permitted, B
				// and C are listed.
				disabledPaymentMethods = getAllPaymentMethods().mutableClone();
				disabledPaymentMethods.removeObjectsInArray(getUserPaymentMethods());
			} else 
				disabledPaymentMethods = new NSMutableArray<XTPaymentMethod>();
		}
		return disabledPaymentMethods;
	}

	protected void flushCaches() {
		userPaymentMethods = null;
		disabledPaymentMethods = null;
		// allPaymentMethods stays cached, since its fetch does not use the user.
		inEditingRecord().clearCaches();
	}

	public String currentPaymentFlagEnabled() {
		// A null flag counts as disabled. "&radic;" is an HTML entity and only renders as a mark
		// if it is not escaped.
		return ( currentPayment.flagEnabled() != null && currentPayment.flagEnabled() ) ? "&radic;" : "-";
	}
	
	private Boolean hideTheNotes;
	public Boolean hideTheNotes() {
		if ( hideTheNotes == null ) {
			// Read once per instance. parseBoolean gives true only for "true" in any letter case,
			// so a missing or other value leaves notes shown.
			String prop = XtroProperties.stringForKeyWithDefault("it.weltelix.XTUsersBrowser.hideTheNotes", "false");
			hideTheNotes = Boolean.parseBoolean(prop);
		}
		if ( hideTheNotes == null ) hideTheNotes = false;
		return hideTheNotes;
	}

    final public int endUser = XTUser.LEVEL_END_USER;
    final public int adminUser = XTUser.LEVEL_ADMIN_USER;
    final public int superAdminUser = XTUser.LEVEL_SUPER_ADMIN_USER;
    final public int editorUser = XTUser.LEVEL_EDITOR_USER;
    public XTUsersGroup currentUsersGroup;
    public NSArray<Integer> levels = null;
    public Integer currentInteger;
	public String currentLevelName() {
		// A null level gives the localized no-selection text; a level outside the four known ones
		// yields null.
		if (currentInteger == null) {
			return session().localizer().localizedStringForKeyWithDefault("noSelectionString");
		} else if (currentInteger == XTUser.LEVEL_END_USER) {
			return session().localizer().localizedStringForKeyWithDefault("EndUser");
		} else if (currentInteger == XTUser.LEVEL_ADMIN_USER) {
			return session().localizer().localizedStringForKeyWithDefault("AdminUser");
		} else if (currentInteger == XTUser.LEVEL_SUPER_ADMIN_USER){
			return session().localizer().localizedStringForKeyWithDefault("SuperAdminUser");
		} else if (currentInteger == XTUser.LEVEL_EDITOR_USER){
			return session().localizer().localizedStringForKeyWithDefault("EditorUser");
		}
		return null;
	}
	
    public NSArray<Integer> levels() {
    	if (levels == null) {
    		// Only a super admin may assign the super-admin level. The list is built once per
    		// instance from the logged-in admin.
    		if ( XtroSession.handler(session()).adminUser().isSuperAdminUser() )
    			levels = new NSArray<Integer>(XTUser.LEVEL_END_USER, XTUser.LEVEL_EDITOR_USER, XTUser.LEVEL_ADMIN_USER, XTUser.LEVEL_SUPER_ADMIN_USER);
            else levels = new NSArray<Integer>(XTUser.LEVEL_END_USER, XTUser.LEVEL_EDITOR_USER, XTUser.LEVEL_ADMIN_USER);
    	}
    	return levels;
    }
    
    public boolean hasAdminUsersGroups() {
    	return (adminUsersGroups() != null && adminUsersGroups().count() > 0);
    }
    
    private NSArray<XTUsersGroup> adminUsersGroups;
    public NSArray<XTUsersGroup> adminUsersGroups() {
    	if ( adminUsersGroups == null ) {
    		// Groups with the editing flag set and a smart flag that is false or null, sorted by
    		// name, ignoring case.
    		EOQualifier qualifier = ERXQ.and(
					ERXQ.isTrue(XTUsersGroup.FLAG_EDITING_KEY), 
					ERXQ.or( ERXQ.isFalse(XTUsersGroup.FLAG_SMART_GROUP_KEY),
							ERXQ.isNull(XTUsersGroup.FLAG_SMART_GROUP_KEY) )
					);
    		adminUsersGroups = XTUsersGroup.fetchXTUsersGroups(editingContext(), qualifier, 
    				(NSArray<EOSortOrdering>) ERXS.ascInsensitives(XTUsersGroup.THE_NAME_KEY));
    	}
    	return adminUsersGroups;
    }
    
    private NSArray<XTUsersGroup> usersGroups;
    public boolean hasUsersGroups() {
    	return ( usersGroups() != null && usersGroups().count() > 0 );
    }

    public NSArray<XTUsersGroup> usersGroups() {
		if ( usersGroups == null ) {
			usersGroups = NotSmartUsersGroups( editingContext() );
		}
    	return usersGroups;
    }

    /*
     *   (Editing = false OR Editing IS NULL) AND (Smart = false OR Smart IS NULL)
     */
    public static NSArray<XTUsersGroup> NotSmartUsersGroups(EOEditingContext ec) {
    	String aFormat = "(%@ = %@ OR %@ = %@) AND (%@ = %@ OR %@ = %@)";
        // Keys and values alternate in this array in the order of the eight placeholders;
        // reordering either changes the qualifier.
        Object[] values = new Object[]{XTUsersGroup.FLAG_EDITING_KEY, Boolean.FALSE, XTUsersGroup.FLAG_EDITING_KEY, NullValue,
        		XTUsersGroup.FLAG_SMART_GROUP_KEY, Boolean.FALSE, XTUsersGroup.FLAG_SMART_GROUP_KEY, NullValue};
        EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(aFormat, new NSArray<Object>(values));
        EOSortOrdering ordering = EOSortOrdering.sortOrderingWithKey( XTUsersGroup.THE_NAME_KEY, EOSortOrdering.CompareCaseInsensitiveAscending);
        return XTUsersGroup.fetchXTUsersGroups(ec, qualifier, new NSArray<EOSortOrdering>( ordering ) );
    }
    
    private NSArray<XTModule> modules;
    public NSArray<XTModule> modules() {
    	 // Fetches all modules on every call, with no caching.
    	 return XTModule.fetchAllXTModules(editingContext());
    }
    
    public void setModules(NSArray<XTModule> modules) {
    	this.modules = modules;
	}
    
    public XTModule currentModule;
    public String currentModuleTheNameLocalized() {
    	try {
    		// Any exception from the localizer falls back to the module's raw name.
    		return session().localizer()
     			   .localizedStringForKeyWithDefault(currentModule.theName());
    	} catch (Exception ex) {
    		return currentModule.theName();
    	}
    }

    public boolean selectAdminGroup() {
        if (currentUsersGroup != null) {
            // Checkbox binding: true when the user already belongs to the current group; the
            // setter adds or removes that group.
            return inEditingRecord().usersGroups().contains(currentUsersGroup);
        }
        return false;
    }
    
    public void setSelectAdminGroup(boolean selectAdminGroup) {
        if (selectAdminGroup) {
        	inEditingRecord().addToUsersGroupsRelationship(currentUsersGroup);
        } else {
        	inEditingRecord().removeFromUsersGroupsRelationship(currentUsersGroup);
        }
    }

    public boolean selectUserGroup() {
        if (currentUsersGroup != null) {
            return inEditingRecord().usersGroups().contains(currentUsersGroup);
        }
        return false;
    }
    
    /**
     * Same behaviour as setSelectAdminGroup, used for the non-editing group list.
     */
    public void setSelectUserGroup(boolean selectAdminGroup) {
        if (selectAdminGroup) {
        	inEditingRecord().addToUsersGroupsRelationship(currentUsersGroup);
        } else {
        	inEditingRecord().removeFromUsersGroupsRelationship(currentUsersGroup);
        }
    }
    
    public boolean currentModuleSelected() {
    	// Checkbox binding for module membership; the setter adds or removes currentModule.
    	return inEditingRecord().modules().contains(currentModule);
    }
    
	public void setCurrentModuleSelected(boolean currentModuleSelected) {
		if (currentModuleSelected) {
			inEditingRecord().addToModulesRelationship(currentModule);
		} else {
			inEditingRecord().removeFromModulesRelationship(currentModule);
		}
	}

	/**
	 * Bound to the password form; saveRecord also reads clearTextPassword.
	 */
	public String clearTextPassword, clearTextPasswordConfirmation;
	public boolean showPasswordModal;

	public WOActionResults updatePasswordAction() {
		try {
			// Invalid input makes validatePassword throw; the catch adds its message and keeps the
			// password modal open.
			XTUser.validatePassword(clearTextPassword, clearTextPasswordConfirmation);
			
			inEditingRecord().clearTextPassword = clearTextPassword;
			inEditingRecord().clearTextPasswordConfirmation = clearTextPasswordConfirmation;
			
			inEditingRecord().updatePasswordFromInput();
			
			inEditingRecord().editingContext().saveChanges();
			// The fields are cleared only after a successful save, so a failed attempt keeps what
			// was typed.
			clearTextPassword = null;
			clearTextPasswordConfirmation = null;
			showPasswordModal = false;

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(XTLogger.THE_USERNAME_KEY, inEditingRecord().theUsername());
			map.put(XTLogger.THE_USER_ID_KEY, inEditingRecord().idXTUser());
			map.put(XTLogger.DATE_OPERATION_KEY, new NSTimestamp());
			// The log text names the admin, the user, the client address and the session; text
			// longer than 255 characters is cut to its first 254.
			String desc = "Admin " + XtroSession.handler(session()).adminUser().theUsername() + " utente " + inEditingRecord().theUsername()
					+ " da ip " + XTWOUtilities.GetClientAddress(context().request()) + " " + session().sessionID();
			if( desc.length() > 255 ) desc = desc.substring(0,254);
			XTLoggerUtilities.getInstance().logOperation(map, "Reset password", desc, XTUser.class, inEditingRecord().idXTUser());			
		} catch( Exception ex ) {
			errorsStrings().add(ex.getMessage());
			showPasswordModal = true;
		}
		return null;
	}

}
