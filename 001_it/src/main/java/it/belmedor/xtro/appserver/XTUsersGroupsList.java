/*
 * Renders a list of user groups in which one row can be marked as selected, and opens a page with
 * the users of a group. currentRecord is the row being processed, and selectedRecord is the row
 * chosen through selectRecord. oddEvenClass, currentRecordIsSelected and trClass compare the two
 * to style each row.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import er.extensions.eof.ERXEOControlUtilities;

import it.belmedor.appserver.XPRecordsList;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.admin.tools.XTUGUsersList;

public class XTUsersGroupsList extends XPRecordsList {

	protected XTUsersGroup currentRecord;
	protected XTUsersGroup selectedRecord;

	public XTUsersGroupsList(WOContext context) {
		super(context);
	}

	public WOActionResults showUsers(){
		XTUGUsersList page = pageWithName(XTUGUsersList.class);

		EOEditingContext ec = page.editingContext();
		// The group is brought into the target page's own editing context, so that page works on
		// its own instance of it.
		XTUsersGroup group = currentRecord().localInstanceIn(ec);
		page.setSelectedUsersGroup(group);
		NSArray<String> keys = new NSArray<String>(new String[] {
				XTUser.ID_XT_USER_KEY,
				XTUser.THE_USERNAME_KEY,
				XTUser.THE_NAME_KEY,
				XTUser.THE_SURNAME_KEY,
				XTUser.THE_COMPANY_NAME_KEY,
				XTUser.THE_EMAIL_KEY,
				XTUser.THE_FAX_KEY,
				XTUser.THE_PHONE_KEY,
				XTUser.EXTRA_FIELD001_KEY,
				XTUser.EXTRA_FIELD002_KEY,
				XTUser.EXTRA_FIELD003_KEY,
				XTUser.EXTRA_FIELD004_KEY,
				XTUser.EXTRA_FIELD005_KEY,
				XTUser.EXTRA_FIELD006_KEY,
				XTUser.EXTRA_FIELD007_KEY,
				XTUser.EXTRA_FIELD008_KEY,
				XTUser.EXTRA_FIELD009_KEY
		});
		// Only the listed user keys are read, so the display group holds one dictionary of those
		// values per user.
		NSArray<NSDictionary<String, Object>> rows = group.realUsersRawRows(null, keys);
		page.displayGroup.setObjectArray(rows);

		return page;
	}

	@SuppressWarnings("unchecked")
	public XTUsersGroup currentRecord() {
		return currentRecord;
	}

	@Override
	public String oddEvenClass() {
		// When the superclass gives "odd", a selected row gets "odd selected".
		if(selectedRecord() != null &&  selectedRecord().equals(currentRecord())) {
			return super.oddEvenClass()+" selected";
		}
		return super.oddEvenClass();
	}

	public boolean currentRecordIsSelected(){
		// With nothing selected, no row counts as selected.
		if(selectedRecord() != null){
			return ERXEOControlUtilities.eoEquals(selectedRecord(), currentRecord());
		}
		return false;
	}

	public XTUsersGroup selectedRecord() {
		return selectedRecord;
	}

	public void selectRecord() {
		setSelectedRecord(currentRecord());
	}

	public void setCurrentRecord(XTUsersGroup newCurrentRecord) {
		currentRecord = newCurrentRecord;
	}

	public void setSelectedRecord(XTUsersGroup newSelectedRecord) {
		selectedRecord = newSelectedRecord;
	}


	public String trClass() {
		// Null when the row is not the selected one.
		if (currentRecordIsSelected()) return "active";
		return null;
	}
}
