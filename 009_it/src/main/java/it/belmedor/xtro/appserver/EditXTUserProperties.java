/*
 * Backs a WebObjects form that edits one XTUser's group memberships and access level. The template
 * sets inEditingRecord first. The two group lists are then fetched lazily from that record's
 * editing context and cached on the component. A repetition sets currentUsersGroup for each group,
 * and the checkbox bindings selectAdminGroup and selectUserGroup read or change the record's
 * usersGroups relationship. A second repetition sets currentInteger over levels(), whose contents
 * depend on whether the session's admin user is a super admin, and currentLevelName turns that
 * value into a localized label.
 */
package it.belmedor.xtro.appserver;

import static com.webobjects.foundation.NSKeyValueCoding.NullValue;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXSession;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;

import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;

public class EditXTUserProperties extends ERXComponent {

	/**
	 * User being edited. Its editing context supplies every group fetch, and the checkbox setters
	 * change its relationship without saving it.
	 */
	protected XTUser inEditingRecord; 

	/**
	 * The level constants are copied into public fields so the template can bind to them by name.
	 */
	public final int endUser=XTUser.LEVEL_END_USER;
	public final int adminUser=XTUser.LEVEL_ADMIN_USER;
	public final int superAdminUser=XTUser.LEVEL_SUPER_ADMIN_USER;
	public final int editorUser=XTUser.LEVEL_EDITOR_USER;
	
    /**
     * Item variable for the levels repetition; null yields the localized no-selection label in
     * currentLevelName.
     */
    public Integer currentInteger;
    
    /**
     * Cache filled on the first levels() call and kept for the life of the component.
     */
    public NSArray<Integer> levels=null;
    
	
	public EditXTUserProperties(WOContext context) {
        super(context);
    }


	public XTUser inEditingRecord() {
		return inEditingRecord;
	}


	public void setInEditingRecord(XTUser newInEditingRecord) {
		this.inEditingRecord = newInEditingRecord;
	}


	/**
	 * Cache for adminUsersGroups(), filled on first access and never cleared here.
	 */
	private NSArray<XTUsersGroup> adminUsersGroups;
	
	public boolean hasAdminUsersGroups() {
		if(this.adminUsersGroups()!=null && this.adminUsersGroups().count()>0) {
			return true;
		}
		return false;
	}
	/**
	 * Fetches groups whose editing flag is true and whose smart-group flag is false or null,
	 * sorted by name ignoring case. After the first call the cached array is returned, even if
	 * inEditingRecord is later replaced.
	 */
	public NSArray<XTUsersGroup> adminUsersGroups() {
		if(adminUsersGroups==null) {
			EOQualifier q=ERXQ.and(new EOQualifier[] {
					ERXQ.isTrue(XTUsersGroup.FLAG_EDITING_KEY), 
					ERXQ.or(new EOQualifier[] {
							ERXQ.isFalse(XTUsersGroup.FLAG_SMART_GROUP_KEY), 
							ERXQ.isNull(XTUsersGroup.FLAG_SMART_GROUP_KEY), 
							})  
					});
			// The fetch uses the record's own editing context, because EOF relationships need both
			// objects in the same context for the add and remove calls below to work.
			adminUsersGroups=XTUsersGroup.fetchXTUsersGroups(
					this.inEditingRecord().editingContext(),
					q, 
					ERXS.ascInsensitives(XTUsersGroup.THE_NAME_KEY));
		}
		return adminUsersGroups;
	}

	private NSArray<XTUsersGroup> usersGroups;
	public boolean hasUsersGroups() {
		if(this.usersGroups()!=null && this.usersGroups().count()>0) {
			return true;
		}
		return false;
	}
	/**
	 * Lazily caches NotSmartUsersGroups for the record's editing context, with the same caching
	 * rule as adminUsersGroups.
	 */
	public NSArray<XTUsersGroup> usersGroups() {
		if(usersGroups==null) {
			usersGroups=NotSmartUsersGroups(
					this.inEditingRecord().editingContext());
		}
		return usersGroups;
	}

	// groups that are neither editing groups nor smart groups (false or null flags)
	public static NSArray<XTUsersGroup> NotSmartUsersGroups(EOEditingContext ec) {
		// Each %@ takes the next element of o in order; for example, the first pair gives
		// flagEditing = false, and NullValue in the second makes the test match rows where the
		// flag is null.
		String format = "(%@ = %@ OR %@ = %@) AND (%@ = %@ OR %@ = %@)";
		Object o[]= {XTUsersGroup.FLAG_EDITING_KEY,Boolean.FALSE,
				XTUsersGroup.FLAG_EDITING_KEY,NullValue,
				XTUsersGroup.FLAG_SMART_GROUP_KEY,Boolean.FALSE, 
				XTUsersGroup.FLAG_SMART_GROUP_KEY,NullValue,
				};
		EOQualifier q=EOQualifier.qualifierWithQualifierFormat(format, new NSArray(o));
		// Sorts by name in ascending order, ignoring case, to match the ordering used for the
		// admin list.
		EOSortOrdering s=EOSortOrdering.sortOrderingWithKey(XTUsersGroup.THE_NAME_KEY, EOSortOrdering.CompareCaseInsensitiveAscending);
		return XTUsersGroup.fetchXTUsersGroups(ec, q, new NSArray(new Object[] { s}) );
	}
	
	@Override
    public ERXSession session() {
        return (ERXSession) super.session();
    }

	public XTUsersGroup currentUsersGroup;
	
	/**
	 * Checked when the record already belongs to the current group; returns false when no group is
	 * set.
	 */
	public boolean selectAdminGroup() {
		if(currentUsersGroup!=null)
			return this.inEditingRecord().usersGroups().contains(currentUsersGroup);
		return false;
	}
	/**
	 * Called on form submission for each row: true adds the record to the group, false removes it.
	 * The change stays pending in the editing context until something saves it.
	 */
	public void setSelectAdminGroup(boolean selectAdminGroup) {
		if(selectAdminGroup)
			this.inEditingRecord().addToUsersGroupsRelationship(currentUsersGroup);
		else
			this.inEditingRecord().removeFromUsersGroupsRelationship(currentUsersGroup);
	}

	public boolean selectUserGroup() {
		if(currentUsersGroup!=null)
			return this.inEditingRecord().usersGroups().contains(currentUsersGroup);
		return false;
	}
	/**
	 * Same add and remove logic as setSelectAdminGroup, under a separate binding name for the
	 * non-editing group list.
	 */
	public void setSelectUserGroup(boolean selectAdminGroup) {
		if(selectAdminGroup)
			this.inEditingRecord().addToUsersGroupsRelationship(currentUsersGroup);
		else
			this.inEditingRecord().removeFromUsersGroupsRelationship(currentUsersGroup);
	}

	/**
	 * Maps the level number to a localization key; for example, LEVEL_ADMIN_USER gives the
	 * localized "AdminUser". A number matching none of the four constants returns null.
	 */
	public String currentLevelName() {
		if(this.currentInteger==null) {
			return this.session().localizer().localizedStringForKeyWithDefault("noSelectionString");
		} else if(this.currentInteger.intValue()==XTUser.LEVEL_END_USER) {
			return this.session().localizer().localizedStringForKeyWithDefault("EndUser");
		} else if(this.currentInteger.intValue()==XTUser.LEVEL_ADMIN_USER) {
			return this.session().localizer().localizedStringForKeyWithDefault("AdminUser");
		} else if(this.currentInteger.intValue()==XTUser.LEVEL_SUPER_ADMIN_USER) {
			return this.session().localizer().localizedStringForKeyWithDefault("SuperAdminUser");
		} else if(this.currentInteger.intValue()==XTUser.LEVEL_EDITOR_USER) {
			return this.session().localizer().localizedStringForKeyWithDefault("EditorUser");
		} else
			return null;
	}

	public NSArray<Integer> levels() {
		if(levels==null) {
			// A super admin is offered four levels: end user, editor, admin and super admin, in
			// that order. Any other admin gets only the first three, so they cannot grant
			// super-admin level.
			if(((XTSession) session()).adminUser().isSuperAdminUser()) {
				levels=new NSArray(XTUser.LEVEL_END_USER, 
						new Object[] { 
							XTUser.LEVEL_EDITOR_USER,
							XTUser.LEVEL_ADMIN_USER, 
							XTUser.LEVEL_SUPER_ADMIN_USER 
							
							});
			} else {
				levels=new NSArray(XTUser.LEVEL_END_USER, 
						new Object[] { 
							XTUser.LEVEL_EDITOR_USER,
							XTUser.LEVEL_ADMIN_USER, 
							});
			}
		}
		return levels;
	}
}
