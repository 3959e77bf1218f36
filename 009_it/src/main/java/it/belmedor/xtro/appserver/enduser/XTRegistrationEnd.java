/*
 * Result page for the end of registration. When built, it marks the session's end user as
 * confirmed and enabled and saves the default editing context. showConfirmation, true unless set
 * otherwise, holds whether the confirmation is shown.
 */
package it.belmedor.xtro.appserver.enduser;

import com.webobjects.appserver.WOContext;

import it.belmedor.appserver.XPBaseComponent;
import it.belmedor.xtro.appserver.XTSession;

/**
 * 
 * Standard response message.<br/>
 * Confirmation or error.
 * 
 */
public class XTRegistrationEnd extends XPBaseComponent {
	
	public String currentError;
	private boolean showConfirmation = true;

	public XTRegistrationEnd(WOContext context) {
        super(context);
        
        // Confirms and enables the end user of the session, if any
        if(((XTSession)this.session()).endUser()!=null)
        {
			((XTSession)this.session()).endUser().setIsConfirmed(true);
			((XTSession) this.session()).endUser().setIsEnabled(true);
			this.session().defaultEditingContext().saveChanges();
			((XTSession)this.session()).endUser().setIsConfirmed(true);
			((XTSession) this.session()).endUser().setIsEnabled(true);
			this.session().defaultEditingContext().saveChanges();
          	// Refaulting drops the end user's cached values, so its next access reloads it from
          	// the database.
          	this.session().defaultEditingContext().refaultObject(((XTSession)this.session()).endUser());
        }
    }
	
    /**
     * Sets whether the confirmation is shown.
     */
    public void setShowConfirmation(boolean value) {
    	this.showConfirmation = value;
    }
    
    public boolean showConfirmation() {
    	return showConfirmation;
    }	
}
