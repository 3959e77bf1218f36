/*
 * List of user groups where currentRecord is the row being shown and selectRecord stores it as
 * selectedRecord; the selected row gets an extra selected CSS class. showUsers opens a users page
 * for the current group, moved into that page's editing context, and fills that page with raw rows
 * of chosen user attributes rather than XTUser objects.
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

public class XTUsersGroupsList
  extends XPRecordsList {

  protected XTUsersGroup currentRecord;
  protected XTUsersGroup selectedRecord;

  public XTUsersGroupsList(WOContext context) {
    super(context);
  }

  public WOActionResults showUsers() {
    XTUGUsersList nextPage = pageWithName(XTUGUsersList.class);
    EOEditingContext ec =
      nextPage.editingContext();

    // localInstanceIn copies the group into the next page's editing context, so that page works
    // with objects from its own context, not this one's.
    XTUsersGroup group =
      (XTUsersGroup) currentRecord().localInstanceIn(ec);

    nextPage.setSelectedUsersGroup(group);
    // Attribute keys, user id first, that each raw row will carry.
    NSArray<String> keys =
      new NSArray<String>(XTUser.ID_XT_USER_KEY, new String[] {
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
        XTUser.EXTRA_FIELD004_KEY });

    // Each row is a dictionary keyed by these names, so the next page's display group holds
    // dictionaries, not XTUser objects.
    NSArray<NSDictionary<String, Object>> rows =
      group
        .realUsersRawRows(null, keys);

    nextPage.displayGroup.setObjectArray(rows);

    return nextPage;
  }

  public XTUsersGroup currentRecord() {
    return currentRecord;
  }

  @Override
  public String oddEvenClass() {
    // Adds " selected" to the inherited class for the selected row: if the parent returns "odd",
    // the row gets "odd selected". This check uses equals.
    if (selectedRecord() != null
        && selectedRecord().equals(currentRecord())) {
      return super.oddEvenClass() + " selected";
    } else {
      return super.oddEvenClass();
    }
  }

  public boolean currentRecordIsSelected() {
    // Compares with ERXEOControlUtilities.eoEquals instead of equals; with no selection the answer
    // is false.
    if (selectedRecord() != null) {
      return ERXEOControlUtilities
        .eoEquals(
          selectedRecord(),
          currentRecord());
    } else {
      return false;
    }
  }

  public XTUsersGroup selectedRecord() {
    return selectedRecord;
  }

  public void selectRecord() {
    // Stores the row being shown as the selection.
    setSelectedRecord(currentRecord());
  }

  public void setCurrentRecord(XTUsersGroup currentRecord) {
    this.currentRecord = currentRecord;
  }

  public void setSelectedRecord(XTUsersGroup selectedRecord) {
    this.selectedRecord = selectedRecord;
  }

}
