/*
 * Admin page for listing, creating, renaming and deleting user groups, and for opening a page
 * listing a group's users. The inherited display group's selected object is the record being
 * edited. addRecord inserts, saves and selects a new group; saveRecordChanges checks the name
 * against other groups before saving; deleteRecord refuses groups that still have users or
 * containers. Errors are reported by adding a key to _errorsStrings and returning null, so the
 * same page is drawn again.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOObjectNotAvailableException;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;

import it.belmedor.appserver.XPDGRecordsList;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.admin.tools.XTUGUsersList;

public class XTUsersGroupsBrowser
  extends XPDGRecordsList {

  public XTUsersGroupsBrowser(WOContext context) {
    super(context);
    // Query bindings are set and the data source qualified only when the display group holds no
    // objects, so existing contents are not queried again.
    if (displayGroup.allObjects().isEmpty()) {
      if (!session().adminUser().isSuperAdminUser()) {
        // non-super admins only see groups that are not flagged for editing
        displayGroup
          .queryBindings()
          .setObjectForKey(
            NullValue,
            XTUsersGroup.FLAG_EDITING_KEY + "NullValue");
        // Second binding on the same key; super admins skip both bindings and the query runs
        // unfiltered for them.
        displayGroup.queryBindings().setObjectForKey(
          Boolean.FALSE, XTUsersGroup.FLAG_EDITING_KEY
        );
      }
      displayGroup.qualifyDataSource();
    }
  }

  @Override
  public XTSession session() {
    return (XTSession) super.session();
  }

  public void addRecord() {
    XTUsersGroup newRecord = new XTUsersGroup();
    editingContext().insertObject(newRecord);
    // Index 0 puts the new group at the top of the list; the save that follows gives it stored
    // identity before it is selected.
    displayGroup.insertObjectAtIndex((XTUsersGroup) newRecord, 0);
    editingContext().saveChanges();
    setInEditingRecord((XTUsersGroup) newRecord);
    // Session caches are cleared after the save so later reads see the added group.
    session().clearCaches();
  }

  public WOComponent deleteRecord() {
    // Deletion needs a group with neither users nor containers; otherwise the CannotBeDeleted key
    // is reported and null keeps the current page.
    if (!inEditingRecord().hasUsers()
        && !inEditingRecord().hasContainers()) {
      editingContext().deleteObject(inEditingRecord());
      return saveChanges(null);
    } else {
      _errorsStrings.addObject("CannotBeDeleted");
      return null;
    }
  }

  public XTUsersGroup inEditingRecord() {
    return (XTUsersGroup) displayGroup.selectedObject();
  }

  @Override
  public XTUsersGroup currentRecord() {
    return (XTUsersGroup) super.currentRecord();
  }

  public WOComponent saveRecordChanges() {
    // A null name or one shorter than three characters skips the lookup and reaches the NameWrong
    // error: "ab" (length 2) is rejected, "abc" goes on.
    if (inEditingRecord().theName() != null
        && inEditingRecord().theName().length() > 2) {

      NSMutableDictionary bindings =
        new NSMutableDictionary();

      bindings.setObjectForKey(
        inEditingRecord().theName(),
        "theName");

      try {
        // Runs the searchUsersGroup fetch specification with theName bound; a single match that is
        // this same record passes, a different group means the name is taken.
        XTUsersGroup foundUsersGroup = (XTUsersGroup) EOUtilities
          .objectWithFetchSpecificationAndBindings(
            editingContext(),
            "XTUsersGroup",
            "searchUsersGroup",
            bindings);

        if (foundUsersGroup != null) {
          if (!(foundUsersGroup).equals(inEditingRecord())) {
            _errorsStrings.addObject("NameInUse");
            return null;
          }
        }
      } catch (EOObjectNotAvailableException notAvailable) {
        // no other group uses this name
        return saveChanges(null);
      } catch (EOUtilities.MoreThanOneException tooMany) {
        // Two or more groups already carry this name, so it counts as taken whichever one is being
        // edited.
        _errorsStrings.addObject("NameInUse");
        return null;
      }

      // Reached only when the single match is the edited record itself; its caches are cleared
      // before saving.
      inEditingRecord().clearCaches();
      return saveChanges(null);
    }
    _errorsStrings.addObject("NameWrong");
    return null;
  }

  public WOComponent saveChanges(WOComponent returnComponent) {
    // Saves the context returned by getEditingContext() and returns the given component; every
    // call in this class passes null, so the page stays.
    getEditingContext().saveChanges();
    return returnComponent;
  }

  public void setInEditingRecord(XTUsersGroup editingRecord) {
    // A null record clears the selection; otherwise the batch holding the record is shown so it is
    // visible in a paged list.
    if (editingRecord != null) {
      displayGroup.selectObject(editingRecord);
      displayGroup.displayBatchContainingSelectedObject();
    } else {
      displayGroup.clearSelection();
    }
  }

  public WOActionResults showUsers() {
    XTUGUsersList nextPage = pageWithName(XTUGUsersList.class);
    NSArray<EOSortOrdering> sortOrderings =
      new NSArray<EOSortOrdering>(
        EOSortOrdering.sortOrderingWithKey(
          XTUser.THE_USERNAME_KEY,
          EOSortOrdering.CompareAscending));

    inEditingRecord()
      .users();

    inEditingRecord().clearCaches();
    nextPage.setSelectedUsersGroup(inEditingRecord());

    // The next page gets the group's realUsers() as its objects, after the group was set as its
    // selected group.
    nextPage.displayGroup
      .setObjectArray(inEditingRecord().realUsers());

    return nextPage;
  }

}
