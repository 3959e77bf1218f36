/*
 * Edits one users group held in inEditingRecord. The user can add or delete the group's qualifiers
 * (key, operator, value rows), and each change is saved at once through the session's default
 * editing context. The constructor fixes which user key paths a qualifier may test. operators(),
 * theValuesForKey() and the is... tests then adapt the choices to the key of currentQualifier, so
 * that field must be set before they are called. A second part lists UI targets, their actions and
 * the group's privilege for each, cached in fields that the record, target and action setters
 * reset. Countries and pricing classes are fetched once per component.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXApplication;
import er.extensions.appserver.ERXSession;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXS;

import it.belmedor.extensions.XPCountry;
import it.belmedor.xtro.XTAddress;
import it.belmedor.xtro.XTPricingClass;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUIAction;
import it.belmedor.xtro.XTUIPrivilege;
import it.belmedor.xtro.XTUITarget;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.XTUsersGroupQualifier;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;

public class EditXTUsersGroup extends ERXComponent {

	protected XTUsersGroup inEditingRecord;
	private NSArray<String> qualifierKeys;
	public String currentString;
	public XTUsersGroupQualifier currentQualifier;
	private NSArray<String> operators;

	public Object currentValueForKey;

	/**
	 * Operators for keys that are neither the access level nor the confirmed flag; operators()
	 * picks this list or one of the two shorter ones below.
	 */
	String[] ops = { "!=", "caseInsensitiveLike", "=", "IS NOT NULL",
			"IS NULL" };
	String[] booleanOps = { "=" };
	String[] numberOps = { "=", "!=" };

	private NSArray<XPCountry> countries;

	/**
	 * Fetched on first call with no qualifier, so every country is included, sorted by name
	 * ignoring case, then reused for the component's life.
	 */
	public NSArray<XPCountry> countries() {
		if (countries == null) {
			countries = XPCountry.fetchXPCountries(editingContext(), null,
					ERXS.ascInsensitives(XPCountry.COUNTRY_NAME_KEY));
		}
		return countries;
	}

	public boolean firstIndex() {
		return index == 0;
	}

	public EditXTUsersGroup(WOContext context) {
		super(context);
		// Key paths a qualifier may test; the address entries are dotted paths through the user's
		// main address.
		String[] keys = { XTUser.THE_COMPANY_NAME_KEY, XTUser.THE_GENDER_KEY,
				XTUser.THE_LANGUAGE_CODE_KEY, XTUser.THE_JOB_KEY,
				XTUser.THE_EMAIL_KEY, XTUser.FLAG_ACCESS_LEVEL_KEY,
				XTUser.FLAG_CONFIRMED_KEY,
				XTUser.MAIN_ADDRESS_KEY + "." + XTAddress.THE_STATE_KEY,
				XTUser.MAIN_ADDRESS_KEY + "." + XTAddress.THE_TOWN_KEY,
				XTUser.MAIN_ADDRESS_KEY + "." + XTAddress.THE_ZIP_CODE_KEY,
				XTUser.MAIN_ADDRESS_KEY + "." + XTAddress.ID_COUNTRY_KEY };

		// This local three-operator list only seeds operators until operators() is first called,
		// which replaces it on every call.
		String[] ops = { "!=", "caseInsensitiveLike", "=" };
		NSMutableArray<String> mutableKeys = new NSMutableArray<String>(keys);
		// Each of the twenty extra fields is offered only when XTUser enables it, appended after
		// the fixed keys in numeric order.
		if (XTUser.allowExtraField001())
			mutableKeys.addObject(XTUser.EXTRA_FIELD001_KEY);
		if (XTUser.allowExtraField002())
			mutableKeys.addObject(XTUser.EXTRA_FIELD002_KEY);
		if (XTUser.allowExtraField003())
			mutableKeys.addObject(XTUser.EXTRA_FIELD003_KEY);
		if (XTUser.allowExtraField004())
			mutableKeys.addObject(XTUser.EXTRA_FIELD004_KEY);
		if (XTUser.allowExtraField005())
			mutableKeys.addObject(XTUser.EXTRA_FIELD005_KEY);
		if (XTUser.allowExtraField006())
			mutableKeys.addObject(XTUser.EXTRA_FIELD006_KEY);
		if (XTUser.allowExtraField007())
			mutableKeys.addObject(XTUser.EXTRA_FIELD007_KEY);
		if (XTUser.allowExtraField008())
			mutableKeys.addObject(XTUser.EXTRA_FIELD008_KEY);
		if (XTUser.allowExtraField009())
			mutableKeys.addObject(XTUser.EXTRA_FIELD009_KEY);
		if (XTUser.allowExtraField010())
			mutableKeys.addObject(XTUser.EXTRA_FIELD010_KEY);
		if (XTUser.allowExtraField011())
			mutableKeys.addObject(XTUser.EXTRA_FIELD011_KEY);
		if (XTUser.allowExtraField012())
			mutableKeys.addObject(XTUser.EXTRA_FIELD012_KEY);
		if (XTUser.allowExtraField013())
			mutableKeys.addObject(XTUser.EXTRA_FIELD013_KEY);
		if (XTUser.allowExtraField014())
			mutableKeys.addObject(XTUser.EXTRA_FIELD014_KEY);
		if (XTUser.allowExtraField015())
			mutableKeys.addObject(XTUser.EXTRA_FIELD015_KEY);
		if (XTUser.allowExtraField016())
			mutableKeys.addObject(XTUser.EXTRA_FIELD016_KEY);
		if (XTUser.allowExtraField017())
			mutableKeys.addObject(XTUser.EXTRA_FIELD017_KEY);
		if (XTUser.allowExtraField018())
			mutableKeys.addObject(XTUser.EXTRA_FIELD018_KEY);
		if (XTUser.allowExtraField019())
			mutableKeys.addObject(XTUser.EXTRA_FIELD019_KEY);
		if (XTUser.allowExtraField020())
			mutableKeys.addObject(XTUser.EXTRA_FIELD020_KEY);

		this.qualifierKeys = mutableKeys;
		this.operators = new NSArray<String>(ops);
	}

	/**
	 * Set in pricingClasses(), true only when more than one pricing class exists, so zero or one
	 * class keeps the choice hidden.
	 */
	private Boolean showPricingClasses = false;;
	private NSArray<XTPricingClass> pricingClasses;
	public XTPricingClass currentPricingClass;

	public Boolean getShowPricingClasses() {

		// Called for its side effect: it fetches the classes and sets showPricingClasses before
		// the flag is read below.
		pricingClasses();
		return showPricingClasses
				&& ((XtroApplication) ERXApplication.application()).support()
						.enabledModuleEcommerce();
	}

	public NSArray<XTPricingClass> pricingClasses() {
		if (pricingClasses == null) {
			NSArray<EOSortOrdering> sortOrderings = new NSArray<EOSortOrdering>(
					EOSortOrdering.sortOrderingWithKey(
							XTPricingClass.THE_NAME_KEY,
							EOSortOrdering.CompareCaseInsensitiveAscending));
			pricingClasses = XTPricingClass.fetchAllXTPricingClasses(
					editingContext(), sortOrderings);
			if (pricingClasses.count() <= 1)
				showPricingClasses = false;
			else
				showPricingClasses = true;
		}
		return pricingClasses;
	}

	public boolean isCountry() {
		// Matches the main address country path ignoring case; a qualifier with no key yet gives
		// false rather than an exception.
		return currentQualifier.theKey() != null
				&& currentQualifier.theKey().equalsIgnoreCase(
						XTUser.MAIN_ADDRESS_KEY + "." + XTAddress.ID_COUNTRY_KEY);
	}

	public boolean isFlagConfirmed() {
		return currentQualifier.theKey() != null
				&& currentQualifier.theKey().equalsIgnoreCase(
						XTUser.FLAG_CONFIRMED_KEY);
	}

	public boolean isFlagAccessLevel() {
		return currentQualifier.theKey() != null
				&& currentQualifier.theKey().equalsIgnoreCase(
						XTUser.FLAG_ACCESS_LEVEL_KEY);
	}

	public String currentKeyLocalization() {
		// Extra-field keys are localized as they stand, and every other key gets a "key." prefix,
		// so a key "theJob" looks up "key.theJob".
		if (this.currentString.startsWith("extra"))
			return session().localizer()
					.localizedStringForKeyWithDefault(this.currentString);

		return session().localizer().localizedStringForKeyWithDefault(
				"key." + this.currentString);
	}
	
	
	@Override
	public ERXSession session() {
		return (ERXSession) super.session();
	}

	public String currentOperatorLocalization() {
		// A missing or empty translation falls back to the raw operator, so "IS NULL" shows as
		// typed when no entry exists.
		String toLocalize = session().localizer().localizedStringForKey(
				this.currentString);
		if (toLocalize != null && toLocalize.length() > 0)
			return toLocalize;
		return this.currentString;
	}

	public String currentValueLocalization() {
		String toLocalize = session().localizer().localizedStringForKey(
				this.currentString);
		if (toLocalize != null && toLocalize.length() > 0)
			return toLocalize;

		return this.currentString;
	}

	public NSArray<? extends Object> theValuesForKey() {

		// The access level uses a fixed list of the four level constants, super admin first, then
		// admin, editor and end user.
		if (isFlagAccessLevel()) {
			return new NSArray(
					XTUser.LEVEL_SUPER_ADMIN_USER,
					new Integer[] { XTUser.LEVEL_ADMIN_USER,
							XTUser.LEVEL_EDITOR_USER, XTUser.LEVEL_END_USER });
		} else {

			try {
				// Other keys read a property named after the XTUser class, the key and ".values";
				// any failure in the lookup yields null.
				return XTProperty.propertyForKey(editingContext(),
						XTUser.class.getName() + "."
								+ this.currentQualifier.theKey() + ".values")
						.theValuesArray();
			} catch (Exception e) {
				return null;
			}
		}
	}

	public boolean hasTheValuesForKey() {
		// Null or empty means the key has no predefined values; each call runs the lookup twice.
		return theValuesForKey() != null && !theValuesForKey().isEmpty();
	}

	public NSArray<String> qualifierValues() {
		if (currentQualifier.theKey() != null) {
			// The property name here is built from the qualifier class rather than the user class,
			// with an empty array passed as default.
			XTProperty p = XTProperty.propertyForKey(editingContext(),
					XTUsersGroupQualifier.class.getName() + "."
							+ currentQualifier.theKey(), new NSArray<String>());
			return (NSArray<String>) p.theValuesArray();
		} else {
			return null;
		}
	}

	public EOEditingContext editingContext() {
		return session().defaultEditingContext();
	}

	public XTUsersGroup inEditingRecord() {
		return inEditingRecord;
	}

	public void setInEditingRecord(XTUsersGroup newInEditingRecord) {
		// The target list depends on the record's editing flag, so it is dropped whenever the
		// record changes.
		theTargets = null;
		inEditingRecord = newInEditingRecord;
	}

	public NSArray<String> qualifierKeys() {
		return qualifierKeys;
	}

	public void setQualifiersKey(NSArray<String> qualifierKeys) {
		this.qualifierKeys = qualifierKeys;
	}

	public NSArray<String> operators() {

		// Rebuilt on each call from the current qualifier's key: access level gets "=" and "!=",
		// the confirmed flag only "=", anything else the five-operator list.
		if (isFlagAccessLevel())
			this.operators = new NSArray<String>(numberOps);
		else if (isFlagConfirmed())
			this.operators = new NSArray<String>(booleanOps);
		else
			this.operators = new NSArray<String>(ops);

		return operators;
	}

	public void setOperators(NSArray<String> operators) {
		this.operators = operators;
	}

	public WOActionResults deleteCurrentQualifier() {
		// Detaches the qualifier before deleting it, saves, then clears the record's caches so it
		// rebuilds from the saved state; the null result redisplays this page.
		inEditingRecord().removeFromUsersGroupQualifiersRelationship(
				currentQualifier);
		editingContext().deleteObject(currentQualifier);
		editingContext().saveChanges();
		inEditingRecord().clearCaches();
		return null;
	}

	public WOActionResults addQualifier() {
		// The new row is inserted, linked and saved straight away with no key, operator or value
		// yet.
		XTUsersGroupQualifier newQualifier = new XTUsersGroupQualifier();
		editingContext().insertObject(newQualifier);
		inEditingRecord().addToUsersGroupQualifiersRelationship(newQualifier);
		editingContext().saveChanges();
		inEditingRecord().clearCaches();
		return null;
	}

	public String currentValueForKeyLocalized() {

		// Access-level numbers map to fixed localization keys; a number matching no level falls
		// through to the generic path below.
		if (isFlagAccessLevel() && currentValueForKey != null) {
			if (currentValueForKey.equals(XTUser.LEVEL_END_USER)) {
				return session().localizer().localizedStringForKey("EndUser");

			} else if (currentValueForKey.equals(XTUser.LEVEL_EDITOR_USER)) {
				return session().localizer().localizedStringForKey(
						"EditorUser");

			} else if (currentValueForKey.equals(XTUser.LEVEL_ADMIN_USER)) {
				return session().localizer().localizedStringForKey("AdminUser");

			} else if (currentValueForKey
					.equals(XTUser.LEVEL_SUPER_ADMIN_USER)) {
				return session().localizer().localizedStringForKey(
						"SuperAdminUser");
			}
		}

		// The generic path needs a non-null value; its string is the lookup key and also the
		// fallback when no translation exists.
		String currentStringLocalized = session().localizer()
				.localizedStringForKey(currentValueForKey.toString());

		if (currentStringLocalized != null && currentStringLocalized.length() > 0)
			return currentStringLocalized;
		else
			return currentValueForKey.toString();
	}


	public String currentPricingClassTheNameLocalized() {
		// Looks up the class name plus ".theName." plus the class's name, with the localizer's
		// default when no entry exists.
		return session()
				.localizer()
				.localizedStringForKeyWithDefault(
						XTPricingClass.class.getName() + ".theName."
								+ currentPricingClass.theName());
	}

	public boolean useTextfield() {
		// Country and confirmed-flag keys use their own controls; every other key is typed in a
		// text field.
		return !isCountry() && !isFlagConfirmed();
	}

	private NSArray<XTUITarget> theTargets;
	private XTUITarget currentTarget;
	private XTUIAction currentAction;
	private NSArray<XTUIAction> theTargetActions;
	private XTUIPrivilege currentPrivilege;

	public Boolean hasTargets() {
		return (theTargets().count() > 0);
	}

	public Boolean hasActions() {
		return (theTargetActions().count() > 0);
	}

	public boolean flagEditing() {
		// A null editing flag counts as false.
		return (inEditingRecord().flagEditing() != null && inEditingRecord()
				.flagEditing());
	}

	public void setFlagEditing(boolean v) {
		theTargets = null;
		// Dropping the cached targets first makes the next theTargets() call fetch the set
		// matching the new flag.
		inEditingRecord().setFlagEditing(v);
	}

	public NSArray<XTUITarget> theTargets() {

		if (theTargets == null) {

			boolean editors = (inEditingRecord().flagEditing() != null && inEditingRecord()
					.flagEditing());

			// The editing flag chooses, through XTUITarget.qualifier, which set of targets is
			// fetched.
			theTargets = XTUITarget.fetchXTUITargets(editingContext(),
					XTUITarget.qualifier(editors), XTUITarget.sortOrderings());
		}
		return theTargets;
	}

	public XTUITarget currentTarget() {
		return currentTarget;
	}

	public void setCurrentTarget(XTUITarget currentTarget) {
		// Actions are cached per target, so switching targets must clear them before the next
		// theTargetActions() call.
		theTargetActions = null;
		this.currentTarget = currentTarget;
	}

	public XTUIAction currentAction() {
		return currentAction;
	}

	public void setCurrentAction(XTUIAction currentAction) {
		// Clears the cached privilege so the new action's privilege is looked up on next read.
		currentPrivilege = null;
		this.currentAction = currentAction;
	}

	public NSArray<XTUIAction> theTargetActions() {

		if (theTargetActions == null) {
			// Needs currentTarget set first; the actions come from the target's relationship
			// filtered and sorted by XTUIAction's own qualifier and orderings.
			theTargetActions = currentTarget().theUIActions(
					XTUIAction.qualifier(), XTUIAction.sortOrderings(), false);
		}
		return theTargetActions;
	}

	public XTUIPrivilege currentPrivilege() {

		if (currentPrivilege == null) {
			// Prints the action name to standard output on each cache miss, before looking up the
			// privilege this group has for the action.
			System.out.println("Privilege for action:"
					+ currentAction().theName());
			currentPrivilege = currentAction().theUIPrivilege(
					inEditingRecord());
		}

		return currentPrivilege;
	}

	public String currentActionName() {
		return session().localizer().localizedStringForKeyWithDefault(
				currentAction().theNameToLocalize());
	}

	public String currentTargetName() {
		return session().localizer().localizedStringForKeyWithDefault(
				currentTarget().theNameToLocalize());
	}

	/**
	 * Row index the template is expected to set; firstIndex() is true only while it is 0.
	 */
	public int index;
}
