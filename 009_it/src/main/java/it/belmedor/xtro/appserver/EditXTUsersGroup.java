/*
 * Backs the editor for one XTUsersGroup, covering its rule qualifiers (user key, operator, value)
 * and its per-action UI privileges. The constructor builds the list of user keys a qualifier may
 * test: fixed keys, plus extra fields enabled by session flags or application properties. While
 * rendering, repetitions set currentQualifier, currentString, currentValueForKey, currentTarget
 * and currentAction, and the key-type tests on currentQualifier decide which operators, values and
 * input kind are offered. Targets, actions and the privilege are cached, and each setter clears
 * the cache beneath it: a new record or editing flag clears targets, a new target clears actions,
 * and a new action clears the privilege. Adding or deleting a qualifier saves the session's
 * default editing context at once.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.foundation.ERXProperties;

import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUIAction;
import it.belmedor.xtro.XTUIPrivilege;
import it.belmedor.xtro.XTUITarget;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.XTUsersGroupQualifier;
import it.belmedor.xtro.appserver.tools.XTComponent;

public class EditXTUsersGroup extends XTComponent {
	
	protected XTUsersGroup inEditingRecord;
 
	private NSArray<String> qualifierKeys;
	/**
	 * Shared item variable read by the key, operator and value localization methods, so whichever
	 * repetition is rendering must set it.
	 */
	public String currentString;

	/**
	 * Qualifier row being rendered; the is... tests and operators() dereference it, so it must be
	 * set before they run.
	 */
	public XTUsersGroupQualifier currentQualifier;
	private NSArray<String> operators;
	
	/**
	 * Item for the value list from theValuesForKey; the access-level branch of
	 * currentValueForKeyLocalized compares it to the level constants.
	 */
	public Object  currentValueForKey;
	
	/**
	 * Operator sets chosen by operators(): access level gets numberOps, the confirmed flag gets
	 * booleanOps, and every other key gets ops.
	 */
	String ops[] = {"!=","caseInsensitiveLike","=","IS NOT NULL", "IS NULL"};
	String booleanOps[] = {"="};
	String numberOps[] = {"=","!="};
	
	/**
	 * Compares keys ignoring case; a null key counts as no match.
	 */
	public boolean isCountry() {
		if(this.currentQualifier.theKey()!=null && 
				this.currentQualifier.theKey().equalsIgnoreCase(XTUser.THE_COUNTRY_CODE_KEY))
			return true;
		return false;
	}
	
	public boolean isFlagConfirmed() {
		if(this.currentQualifier.theKey()!=null && 
				this.currentQualifier.theKey().equalsIgnoreCase(XTUser.FLAG_CONFIRMED_KEY))
			return true;
		return false;
	}

	public boolean isFlagAccessLevel() {
		if(this.currentQualifier.theKey()!=null && 
				this.currentQualifier.theKey().equalsIgnoreCase(XTUser.FLAG_ACCESS_LEVEL_KEY))
			return true;
		return false;
	}
	
	/**
	 * Keys starting with "extra" are used directly as localization keys, while any other key k is
	 * looked up as "key.k".
	 */
	public String currentKeyLocalization() {
		if (this.currentString.startsWith("extra") ) {
			return
				((XTSession)session()).localizer().localizedStringForKeyWithDefault(this.currentString);
		} else	
			return
				((XTSession)session()).localizer().localizedStringForKeyWithDefault("key."+this.currentString);
	}
	/**
	 * Falls back to the raw operator string when the localizer returns null or an empty string.
	 */
	public String currentOperatorLocalization() {
		String toLocalize=
			((XTSession)session()).localizer().localizedStringForKey(
					this.currentString
					);
		if(toLocalize!=null && toLocalize.length()>0) {
			return toLocalize;
		} else {
			return this.currentString;
		}
	}

	public String currentValueLocalization() {
		String toLocalize=
			((XTSession)session()).localizer().localizedStringForKey(
					this.currentString
					);
		if(toLocalize!=null && toLocalize.length()>0) {
			return toLocalize;
		} else {
			return this.currentString;
		}
	}

	/**
	 * For access level, returns the fixed levels from highest to lowest. Otherwise it reads the
	 * XTProperty named after the XTUser class name plus "." + key + ".values", and any exception
	 * returns null.
	 */
	public NSArray<? extends Object> theValuesForKey() {
		if(this.isFlagAccessLevel()) {
			return new NSArray(XTUser.LEVEL_SUPER_ADMIN_USER, 
								new Object[] {
										XTUser.LEVEL_ADMIN_USER,
										XTUser.LEVEL_EDITOR_USER,
										XTUser.LEVEL_END_USER
								});
		}
		try {
			return XTProperty.propertyForKey(this.editingContext(), 
											 XTUser.class.getName()+"."+currentQualifier.theKey()+".values")
				.theValuesArray();
		} catch (Exception e1) {
			return null;
		}
	}

	/**
	 * Calls theValuesForKey up to twice, so the property lookup may run twice.
	 */
	public boolean hasTheValuesForKey() {
		if(theValuesForKey()!=null && !theValuesForKey().isEmpty()) {
			return true;
		}
		return false;
	}


	/**
	 * Looks up the XTProperty named after the XTUsersGroupQualifier class name plus "." + key,
	 * passing an empty array as the third argument. A qualifier with no key yields null.
	 */
	public NSArray<String> qualifierValues() {
		XTProperty p=null;
		if(this.currentQualifier.theKey()!=null) {
			p=XTProperty.propertyForKey(
					this.editingContext(),
					XTUsersGroupQualifier.class.getName()+"."+currentQualifier.theKey(), 
					new NSArray());
			return p.theValuesArray();
		} else 
			return null;
	}
	
	private NSArray<XTUITarget> theTargets;
	private XTUITarget currentTarget;
	private XTUIAction currentAction;
	private NSArray<XTUIAction> theTargetActions;
	private XTUIPrivilege currentPrivilege; 
	
	/**
	 * The session is read here through the context, so the key list is fixed for this component
	 * instance. Extra fields 001 to 004 follow session flags, while 018 to 020 follow XT.ENABLE
	 * properties that default to "N" and are enabled only by "y" in either case.
	 */
	public EditXTUsersGroup(WOContext context) {
        super(context);
        String keys[]={
        		XTUser.THE_COMPANY_NAME_KEY, 
        		XTUser.THE_GENDER_KEY,
        		XTUser.THE_JOB_KEY,
        		XTUser.THE_EMAIL_KEY,
        		XTUser.FLAG_ACCESS_LEVEL_KEY, 
        		XTUser.FLAG_CONFIRMED_KEY, 
        		XTUser.THE_STATE_KEY, 
        		XTUser.THE_TOWN_KEY, 
        		XTUser.THE_ZIP_CODE_KEY, 
        		XTUser.THE_COUNTRY_CODE_KEY 
        		};
        String operators[]={
        		"!=",
        		"caseInsensitiveLike",
        		"="
        };
        NSMutableArray stringKeys=new NSMutableArray(keys);
        XTSession s=(XTSession) session();
        if(s.allowExtraField001)
        	stringKeys.addObject(XTUser.EXTRA_FIELD001_KEY);
        if(s.allowExtraField002)
        	stringKeys.addObject(XTUser.EXTRA_FIELD002_KEY);
        if(s.allowExtraField003)
        	stringKeys.addObject(XTUser.EXTRA_FIELD003_KEY);
        if(s.allowExtraField004)
        	stringKeys.addObject(XTUser.EXTRA_FIELD004_KEY);
        if("y".equalsIgnoreCase(ERXProperties.stringForKeyWithDefault("XT.ENABLE.EXTRA_FIELD_018", "N")))
        	stringKeys.addObject(XTUser.EXTRA_FIELD018_KEY);
        if("y".equalsIgnoreCase(ERXProperties.stringForKeyWithDefault("XT.ENABLE.EXTRA_FIELD_019", "N")))
        		stringKeys.addObject(XTUser.EXTRA_FIELD019_KEY);
        if("y".equalsIgnoreCase(ERXProperties.stringForKeyWithDefault("XT.ENABLE.EXTRA_FIELD_020", "N")))
        		stringKeys.addObject(XTUser.EXTRA_FIELD020_KEY);
            
        qualifierKeys=(NSArray<String>)stringKeys;
        // Initial three-operator list; operators() replaces it on every read.
        this.operators=new NSArray(operators);
	}

	/**
	 * All fetches and saves use the session's default context, so the saveChanges calls below also
	 * commit any other changes pending in it.
	 */
	@Override
	public EOEditingContext editingContext() {
		return this.session().defaultEditingContext();
	}
	public XTUsersGroup inEditingRecord() {
		return inEditingRecord;
	}

	/**
	 * Targets depend on the record's editing flag, so they are cleared for refetch.
	 */
	public void setInEditingRecord(XTUsersGroup newInEditingRecord) {
		theTargets=null;
		this.inEditingRecord = newInEditingRecord;
	}

	public NSArray<String> qualifierKeys() {
		return qualifierKeys;
	}

	public void setQualifiersKey(NSArray<String> qualifierKeys) {
		this.qualifierKeys = qualifierKeys;
	}

	/**
	 * Recomputed on every call from the current qualifier's key, so any value set through
	 * setOperators is replaced at the next read.
	 */
	public NSArray<String> operators() {
		if(this.isFlagAccessLevel())
			this.operators=new NSArray(this.numberOps);
		else if (this.isFlagConfirmed()) {
			this.operators=new NSArray(this.booleanOps);
		} else {
			this.operators=new NSArray(this.ops);
		}
		return operators;
	}

	public void setOperators(NSArray<String> operators) {
		this.operators = operators;
	}
	
	/**
	 * Unlinks the qualifier before deleting it, saves, and then asks the group to clear its caches
	 * so later reads reflect the change.
	 */
	public WOActionResults deleteCurrentQualifier() {      
		this.inEditingRecord().removeFromUsersGroupQualifiersRelationship(
				this.currentQualifier);
		editingContext().deleteObject(currentQualifier);
		editingContext().saveChanges();
		this.inEditingRecord().clearCaches();
	    return null;
	}	
	
	/**
	 * Inserts a blank qualifier, links it to the group, and saves immediately, so the new row
	 * appears on the next render.
	 */
	public WOActionResults addQualifier() {
		XTUsersGroupQualifier newQualifier=new XTUsersGroupQualifier();
		editingContext().insertObject(newQualifier);
		this.inEditingRecord().addToUsersGroupQualifiersRelationship(
				newQualifier);
		editingContext().saveChanges();
		this.inEditingRecord().clearCaches();
		return null;
	}
	
	/**
	 * Access-level values map to the same level keys used for user levels. Any other value is
	 * localized through its toString and falls back to that string, which requires
	 * currentValueForKey to be non-null.
	 */
	public String currentValueForKeyLocalized() {
		if(this.isFlagAccessLevel() && this.currentValueForKey!=null) {
			if ( this.currentValueForKey.equals(XTUser.LEVEL_END_USER)) {
				return ((XTSession) session()).localizer().localizedStringForKey("EndUser");
			} else if ( this.currentValueForKey.equals(XTUser.LEVEL_EDITOR_USER)) {
				return ((XTSession) session()).localizer().localizedStringForKey("EditorUser");
			} else if ( this.currentValueForKey.equals(XTUser.LEVEL_ADMIN_USER)) {
				return ((XTSession) session()).localizer().localizedStringForKey("AdminUser");
			} else if ( this.currentValueForKey.equals(XTUser.LEVEL_SUPER_ADMIN_USER)) {
				return ((XTSession) session()).localizer().localizedStringForKey("SuperAdminUser");
			}
		}
		String currentStringLocalized=((XTSession) session()).localizer().localizedStringForKey(
				this.currentValueForKey.toString()
				);
		if(currentStringLocalized!=null && currentStringLocalized.length()>0) {
			return currentStringLocalized;
		} else {			
			return this.currentValueForKey.toString();
		}
	}

	/**
	 * Country and confirmed-flag keys return false; every other key uses a text field.
	 */
	public boolean useTextfield() {
		if(this.isCountry())
			return false;
		else if (this.isFlagConfirmed())
			return false;
		else
			return true;
	}
	
	/**
	 * Calling this triggers the target fetch when the cache is empty.
	 */
	public Boolean hasTargets() {
		if(this.theTargets().count()>0) {
			return true;
		} else
			return false;
	}
	
	public Boolean hasActions() {
		if(this.theTargetActions().count()>0) {
			return true;
		} else
			return false;
	}
	
	/**
	 * A null flag on the record is treated as false.
	 */
	public boolean flagEditing() {
		if(this.inEditingRecord().flagEditing()!=null && this.inEditingRecord().flagEditing()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Clears the target cache because the editors argument of the target fetch comes from this
	 * flag.
	 */
	public void setFlagEditing(boolean v) {
		theTargets=null;
		this.inEditingRecord().setFlagEditing(v);
	}
	
	/**
	 * Fetches targets with XTUITarget.qualifier(true) only when the group's editing flag is true,
	 * and caches them until the record or flag changes.
	 */
	public NSArray<XTUITarget> theTargets() {
		if(theTargets==null) {
		  boolean editors=
			this.inEditingRecord().flagEditing()!=null && this.inEditingRecord().flagEditing();
		  theTargets=XTUITarget.fetchXTUITargets(
						  editingContext(),
					XTUITarget.qualifier(editors), 
					XTUITarget.sortOrderings());
		}
		return theTargets;
	}

	public XTUITarget currentTarget() {
		return currentTarget;
	}

	/**
	 * A new target invalidates the cached action list built for the previous target.
	 */
	public void setCurrentTarget(XTUITarget currentTarget) {
		theTargetActions=null;
		this.currentTarget = currentTarget;
	}
	
	public XTUIAction currentAction() {
		return currentAction;
	}

	/**
	 * Clearing the privilege makes currentPrivilege look it up again for the new action.
	 */
	public void setCurrentAction(XTUIAction currentAction) {
		this.currentPrivilege=null;
		this.currentAction = currentAction;
	}

	/**
	 * Requires currentTarget to be set; the cached list belongs to that target until
	 * setCurrentTarget is called.
	 */
	public NSArray<XTUIAction> theTargetActions() {
		if(theTargetActions==null) {
			theTargetActions= this.currentTarget().theUIActions(
					XTUIAction.qualifier(), 
					XTUIAction.sortOrderings(),
					false);
		}
		return theTargetActions;
	}
	
	/**
	 * Looks up this group's privilege for the current action and caches it until setCurrentAction
	 * runs; each lookup also prints the action name to standard output.
	 */
	public XTUIPrivilege currentPrivilege() {
		if(currentPrivilege==null) {
			System.out.println("Privilege for action:"+this.currentAction().theName());
			currentPrivilege=this.currentAction().theUIPrivilege(
					this.inEditingRecord());
		}
		return currentPrivilege;
	}
	
	/**
	 * Localizes the action's name key, using the localizer's default when no entry exists.
	 */
	public String currentActionName() {
		return 
        ((XTSession)session()).localizer().localizedStringForKeyWithDefault(
        		this.currentAction().theNameToLocalize()
        		);
	}
	
	public String currentTargetName() {
		return 
        ((XTSession)session()).localizer().localizedStringForKeyWithDefault(
        		this.currentTarget().theNameToLocalize()
        		);
	}

}
