/*
 * Edits one user's name, surname and advanced-editor setting, and separately its password.
 * setSelectedRecord copies the record's values into the public form fields, and saveChangesAction
 * writes them back, stamps the modification date and saves the record's editing context.
 * changePasswordAction validates the two password entries first; on any exception it puts the
 * message in currentError and changes nothing.
 */
package it.belmedor.xtro.appserver.admin.components;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.components.ERXComponent;

import it.belmedor.xtro.XTUser;

// EditCurrentUser.wo
public class EditCurrentUser extends ERXComponent {
	
	private XTUser selectedRecord;
	public boolean useAdvancedEditor;
	
	// Form fields
    public String theName, theSurname, thePassword, thePasswordConfirmation, theEmail;
    

	/**
	 * Only the name, surname and editor setting are copied. Passing null clears the reference but
	 * leaves the previous form values in place.
	 */
	public void setSelectedRecord(XTUser record) {
		this.selectedRecord = record;
		if(selectedRecord != null) {
			theName = selectedRecord.theName();
			theSurname = selectedRecord.theSurname();
			useAdvancedEditor = selectedRecord.useAdvancedEditor();
		}
	}
	public XTUser selectedRecord() {
		return selectedRecord;
	}
	public EditCurrentUser(WOContext context) {
        super(context);
    }
    
    /**
     * selectedRecord must be set before this action or the password action runs.
     */
    public WOActionResults saveChangesAction() {
		selectedRecord.setTheName(theName);
		selectedRecord.setTheSurname(theSurname);
		selectedRecord.setUseAdvancedEditor(useAdvancedEditor);
		selectedRecord.setTheModificationDate(new NSTimestamp());
		selectedRecord.editingContext().saveChanges();
    	return null;
    }

    public WOActionResults changePasswordAction() {
        try {
            XTUser.validatePassword(thePassword, thePasswordConfirmation);
        } catch (Exception e) {
			// Returning null keeps the same page, which can then show currentError.
			return errorResponse(e.getMessage());
        }
		selectedRecord.setThePassword(thePassword);
		selectedRecord.setTheModificationDate(new NSTimestamp());
		selectedRecord.editingContext().saveChanges();
		return null;
    }
    
    public WOActionResults errorResponse(final String err) {
        currentError = err;
        return null;
    }
    
    // Ultimo errore da mostrare nella pagina
    public String currentError = null;
}
