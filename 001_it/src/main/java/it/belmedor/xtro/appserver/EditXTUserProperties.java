/*
 * Edits an XTUser's level, group memberships and modules through checkbox-style getter and setter
 * pairs. Each pair acts on a cursor field, either currentUsersGroup or currentModule, and adds to
 * or removes from the matching relationship on inEditingRecord. Groups are split into two cached
 * lists, both sorted by name ignoring case. Editing groups that are not smart groups go to
 * adminUsersGroups, and non-editing, non-smart groups come from NotSmartUsersGroups. levels()
 * offers the super-admin level only when the session's admin user is a super admin, and
 * currentLevelName maps each level to a localized label.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;

import er.extensions.appserver.ERXSession;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;

import it.belmedor.xtro.XTModule;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;

public class EditXTUserProperties extends ERXComponent {

	/**
	 * Copies of the XTUser level constants, made readable as instance fields.
	 */
	public final int endUser = XTUser.LEVEL_END_USER;
	public final int adminUser = XTUser.LEVEL_ADMIN_USER;
	public final int superAdminUser = XTUser.LEVEL_SUPER_ADMIN_USER;
	public final int editorUser = XTUser.LEVEL_EDITOR_USER;
	/** @TypeInfo XTUser */
	protected XTUser inEditingRecord;

	public EditXTUserProperties(WOContext context) {
		super(context);
	}

	public XTUser inEditingRecord() {
		return this.inEditingRecord;
	}

	public void setInEditingRecord(XTUser newInEditingRecord) {
		this.inEditingRecord = newInEditingRecord;
	}

	/**
	 * Group that the selectAdminGroup and selectUserGroup accessors test or change.
	 */
	public XTUsersGroup currentUsersGroup;

	public boolean hasAdminUsersGroups() {
		return (adminUsersGroups() != null) && (adminUsersGroups().count() > 0);
	}

	private NSArray<XTUsersGroup> adminUsersGroups;

	public NSArray<XTUsersGroup> adminUsersGroups() {
		// Fetched once per component instance. Groups added later are not seen until a new
		// instance is created.
		if (this.adminUsersGroups == null) {
			// Editing groups that are not smart groups
			EOQualifier qualifier = ERXQ.and(
					ERXQ.isTrue(XTUsersGroup.FLAG_EDITING_KEY),
					ERXQ.or(ERXQ.isFalse(XTUsersGroup.FLAG_SMART_GROUP_KEY),
							ERXQ.isNull(XTUsersGroup.FLAG_SMART_GROUP_KEY)));

			this.adminUsersGroups = XTUsersGroup.fetchXTUsersGroups(
					editingContext(), qualifier,
					ERXS.ascInsensitives(XTUsersGroup.THE_NAME_KEY));
		}
		return this.adminUsersGroups;
	}

	public boolean hasUsersGroups() {
		return (usersGroups() != null) && (usersGroups().count() > 0);
	}

	private NSArray<XTUsersGroup> usersGroups;

	public NSArray<XTUsersGroup> usersGroups() {
		if (this.usersGroups == null) {
			// Cached after the first fetch, like adminUsersGroups.
			this.usersGroups = NotSmartUsersGroups(editingContext());
		}
		return this.usersGroups;
	}

	public static NSArray<XTUsersGroup> NotSmartUsersGroups(EOEditingContext ec) {
		// Each %@ is filled in order from the array below, giving (editing = false OR editing =
		// null) AND (smart = false OR smart = null). This excludes exactly the editing groups that
		// adminUsersGroups selects.
		String format = "(%@ = %@ OR %@ = %@) AND (%@ = %@ OR %@ = %@)";
		Object[] o = { XTUsersGroup.FLAG_EDITING_KEY, Boolean.FALSE,
				XTUsersGroup.FLAG_EDITING_KEY, NSKeyValueCoding.NullValue,
				XTUsersGroup.FLAG_SMART_GROUP_KEY, Boolean.FALSE,
				XTUsersGroup.FLAG_SMART_GROUP_KEY, NSKeyValueCoding.NullValue };

		EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(format,
				new NSArray<Object>(o));
		EOSortOrdering s = EOSortOrdering.sortOrderingWithKey(
				XTUsersGroup.THE_NAME_KEY,
				EOSortOrdering.CompareCaseInsensitiveAscending);

		return XTUsersGroup.fetchXTUsersGroups(ec, qualifier, new NSArray<EOSortOrdering>(
				s));
	}

	private EOEditingContext _editingContext;

	public void setEditingContext(EOEditingContext value) {
		this._editingContext = value;
	}

	public EOEditingContext editingContext() {
		// Checks hasSession() first so no session is created. With no explicit context and no
		// session, the result is null.
		if (this._editingContext == null && hasSession()) {
			return session().defaultEditingContext();
		}
		return this._editingContext;
	}

	private NSArray<XTModule> modules;

	public NSArray<XTModule> modules() {
		// Fetches every module on each call, with no caching.
		return XTModule.fetchAllXTModules(editingContext());
	}

	public void setModules(NSArray<XTModule> modules) {
		this.modules = modules;
	}

	public XTModule currentModule;

	public String currentModuleTheNameLocalized() {
		try {
			// Any exception, including a failed cast or missing localizer, falls back to the
			// unlocalized module name.
			return ((ERXSession) session()).localizer()
					.localizedStringForKeyWithDefault(this.currentModule.theName());

		} catch (Exception e) {
			return this.currentModule.theName();
		}
	}

	public boolean selectAdminGroup() {
		// With no current group, the checkbox reads as unchecked.
		if (this.currentUsersGroup != null)
			return inEditingRecord().usersGroups().contains(this.currentUsersGroup);
		return false;
	}

	public void setSelectAdminGroup(boolean selectAdminGroup) {
		// Does not check currentUsersGroup for null before changing the relationship.
		if (selectAdminGroup)
			inEditingRecord().addToUsersGroupsRelationship(this.currentUsersGroup);
		else
			inEditingRecord().removeFromUsersGroupsRelationship(this.currentUsersGroup);
	}

	public boolean selectUserGroup() {
		if (this.currentUsersGroup != null)
			return inEditingRecord().usersGroups().contains(this.currentUsersGroup);
		return false;
	}

	public void setSelectUserGroup(boolean selectAdminGroup) {
		// Behaves exactly like setSelectAdminGroup. Both lists edit the same usersGroups
		// relationship.
		if (selectAdminGroup)
			inEditingRecord().addToUsersGroupsRelationship(this.currentUsersGroup);
		else
			inEditingRecord().removeFromUsersGroupsRelationship(this.currentUsersGroup);
	}

	public boolean currentModuleSelected() {
		// Requires both inEditingRecord and its modules relationship to be non-null.
		return inEditingRecord().modules().contains(this.currentModule);
	}

	public void setCurrentModuleSelected(boolean currentModuleSelected) {
		if (currentModuleSelected)
			inEditingRecord().addToModulesRelationship(this.currentModule);
		else
			inEditingRecord().removeFromModulesRelationship(this.currentModule);
	}

	public NSArray<Integer> levels = null;
	public Integer currentInteger;

	public NSArray<Integer> levels() {
		if (this.levels == null) {
			// Passes null when there is no session, so s may be null and the shorter list is used.
			XtroSession s = XtroSession.handler(this.hasSession() ? session() : null);

			// Only super admins may assign the super admin level
			if (s != null && s.adminUser().isSuperAdminUser())
				this.levels = new NSArray<Integer>((Integer) XTUser.LEVEL_END_USER,
						(Integer) XTUser.LEVEL_EDITOR_USER, (Integer) XTUser.LEVEL_ADMIN_USER,
						(Integer) XTUser.LEVEL_SUPER_ADMIN_USER);
			else
				this.levels = new NSArray<Integer>((Integer) XTUser.LEVEL_END_USER,
						(Integer) XTUser.LEVEL_EDITOR_USER, (Integer) XTUser.LEVEL_ADMIN_USER);
		}
		return this.levels;
	}

	public String currentLevelName() {
		// A null selection shows the localized "noSelectionString" entry.
		if (this.currentInteger == null) {
			return ((ERXSession) session()).localizer()
					.localizedStringForKeyWithDefault("noSelectionString");
		}
		if (this.currentInteger.intValue() == XTUser.LEVEL_END_USER) {
			return ((ERXSession) session()).localizer()
					.localizedStringForKeyWithDefault("EndUser");
		}
		if (this.currentInteger.intValue() == XTUser.LEVEL_ADMIN_USER) {
			return ((ERXSession) session()).localizer()
					.localizedStringForKeyWithDefault("AdminUser");
		}
		if (this.currentInteger.intValue() == XTUser.LEVEL_SUPER_ADMIN_USER) {
			return ((ERXSession) session()).localizer()
					.localizedStringForKeyWithDefault("SuperAdminUser");
		}
		if (this.currentInteger.intValue() == XTUser.LEVEL_EDITOR_USER) {
			return ((ERXSession) session()).localizer()
					.localizedStringForKeyWithDefault("EditorUser");
		}
		// A level matching none of the four constants has no label.
		return null;
	}
}
