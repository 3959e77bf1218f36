/*
 * Lists user groups in a display group and lets an administrator add, rename and delete them, or
 * open a page with a group's users. The display group's selection is the record being edited:
 * setInEditingRecord sets it, and deleteRecord, saveRecordChanges and showUsers act on it through
 * inEditingRecord. Changes are committed through the component's editing context. A failed check
 * adds a key to _errorsStrings and returns null instead of saving.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOObjectNotAvailableException;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableDictionary;

import it.belmedor.appserver.XPDGRecordsList;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.admin.tools.XTUGUsersList;

public class XTUsersGroupsBrowser extends XPDGRecordsList {

	public XTUsersGroupsBrowser(WOContext context) {
		super(context);

		// require a query ONLY if user is NOT super administrator
		if(displayGroup.allObjects().isEmpty()){

			if(!xtroSession().adminUser().isSuperAdminUser()){
				displayGroup.queryBindings().setObjectForKey(
						NSKeyValueCoding.NullValue,
						XTUsersGroup.FLAG_EDITING_KEY+"NullValue");
				displayGroup.queryBindings().setObjectForKey(
						Boolean.FALSE,
						XTUsersGroup.FLAG_EDITING_KEY);
			}

			displayGroup.qualifyDataSource();
		}
	}

	public XtroSession xtroSession(){
		return XtroSession.handler(context());
	}

	/**
	 * The new group is saved at once and then selected, so inEditingRecord returns it and its
	 * batch is shown.
	 */
	public void addRecord(){
		XTUsersGroup newRecord = new XTUsersGroup();
		editingContext().insertObject(newRecord);
		displayGroup.insertObjectAtIndex(newRecord, 0);
		editingContext().saveChanges();
		setInEditingRecord(newRecord);
	}

	public WOComponent deleteRecord(){
		// A group that still has users or containers is kept, and only the error key is added.
		if(inEditingRecord().hasUsers() || inEditingRecord().hasContainers()){
			_errorsStrings.addObject("CannotBeDeleted");
			return null;
		} else {
			editingContext().deleteObject(inEditingRecord());
			return saveChanges(null);
		}
	}

	@SuppressWarnings("unchecked")
	public XTUsersGroup inEditingRecord() {
		// Null when nothing is selected, so the actions that dereference it need a selection
		// first.
		return (XTUsersGroup)displayGroup.selectedObject();
	}

	@Override
	@SuppressWarnings("unchecked")
	public XTUsersGroup currentRecord() {
		return (XTUsersGroup)super.currentRecord();
	}

	public WOComponent saveRecordChanges(){

		// A name needs at least two characters: "A" fails with NameWrong, while "AB" goes on to
		// the uniqueness check.
		if(inEditingRecord().theName() == null || inEditingRecord().theName().length() <= 1){
			_errorsStrings.addObject("NameWrong");
			return null;
		} else {
			// verifica nome univoco
			NSMutableDictionary<String,String> bindings = new NSMutableDictionary<String,String>();
			bindings.setObjectForKey(inEditingRecord().theName(), "theName");
			try{
				// One match that is another group gives NameInUse, and one match that is this
				// record passes. No match throws EOObjectNotAvailableException and the record is
				// saved. Several matches throw MoreThanOneException.
				XTUsersGroup foundUsersGroup =
						(XTUsersGroup)EOUtilities.
						objectWithFetchSpecificationAndBindings(editingContext(), "XTUsersGroup", "searchUsersGroup", bindings);
				if(foundUsersGroup != null && !foundUsersGroup.equals(inEditingRecord())){
					_errorsStrings.addObject("NameInUse");
					return null;
				}
			} catch(EOObjectNotAvailableException objectNA) {
				return saveChanges(null);
			} catch (EOUtilities.MoreThanOneException moreThanOne) {
				_errorsStrings.addObject("NameInUse");
				return null;
			}
			inEditingRecord().clearCaches();
			return saveChanges(null);
		}
	}

	/**
	 * Commits every pending change in the editing context, not only the edited record, then
	 * returns the given page; null keeps the current page.
	 */
	public WOComponent saveChanges(WOComponent action){
		editingContext().saveChanges();
		return action;
	}

	public void setInEditingRecord(XTUsersGroup newInEditingRecord) {
		if(newInEditingRecord != null){
			displayGroup.selectObject(newInEditingRecord);
			displayGroup.displayBatchContainingSelectedObject();
		} else {
			displayGroup.clearSelection();
		}
	}

	public WOActionResults showUsers(){
		XTUGUsersList page = pageWithName(XTUGUsersList.class);
		@SuppressWarnings("unused")
		NSArray<EOSortOrdering> sortings = new NSArray<EOSortOrdering>(EOSortOrdering.sortOrderingWithKey(XTUser.THE_USERNAME_KEY, EOSortOrdering.CompareAscending));
		inEditingRecord().users();
		inEditingRecord().clearCaches();
		page.setSelectedUsersGroup(inEditingRecord());
		page.setEditingContext(editingContext());
		page.displayGroup.setObjectArray(inEditingRecord().realUsersRawRows(null, null));
		return page;
	}
}
