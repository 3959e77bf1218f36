/*
 * List of users whose selected row, taken from the current row by selectRecord, is marked with an
 * extra selected class.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;

import it.belmedor.appserver.XPRecordsList;
import it.belmedor.xtro.XTUser;

public class XTUsersList
  extends XPRecordsList {

  private static final long serialVersionUID = -7035873785549170455L;
  protected XTUser currentRecord;
  protected XTUser selectedRecord;

  public XTUsersList(WOContext context) {
    super(context);
  }

  public XTUser currentRecord() {
    return this.currentRecord;
  }

  @Override
  public String oddEvenClass() {
    // Adds " selected" only when a selection exists and equals the row being shown; otherwise the
    // parent's class passes through unchanged.
    if (selectedRecord() != null
        && selectedRecord().equals(currentRecord())) {
      return super.oddEvenClass() + " selected";
    } else {
      return super.oddEvenClass();
    }
  }

  public XTUser selectedRecord() {
    return selectedRecord;
  }

  public void selectRecord() {
    setSelectedRecord(currentRecord());
  }

  public void setCurrentRecord(XTUser currentRecord) {
    this.currentRecord = currentRecord;
  }

  public void setSelectedRecord(XTUser selectedRecord) {
    this.selectedRecord = selectedRecord;
  }

}
