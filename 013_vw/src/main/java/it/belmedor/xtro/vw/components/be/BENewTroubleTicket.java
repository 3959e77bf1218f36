/*
 * Form page that turns a subject and description into a trouble ticket in state Nuovo, saves it
 * and emails a notification. The action sets an error, success or alert message, and
 * appendToResponse clears these after rendering so each message is shown on one response only.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSTimestamp;

import er.javamail.ERMailDeliveryPlainText;

import it.belmedor.xtro.vw.eo.VWTroubleTicket;

public class BENewTroubleTicket extends BEBaseComponent {

	public BENewTroubleTicket(WOContext context) {
        super(context);
    }
	
	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		// The reset runs after super has rendered, so the values set by the action are still
		// visible in this response.
		super.appendToResponse(response, context);
		requestSent = false;
		errorString = null;
		successString = null;
		alertString = null;
	}
	
	public String theDescription;
	public String theSubject;
	
	public String errorString;
	public String alertString;
	public String successString;
	public Boolean requestSent = false;
	
	public WOActionResults newTicketAction() {
		// Returning null redisplays the same page with the error message.
		if (theSubject == null) {
			errorString = "Devi specificare l'oggetto della segnalazione";
			return null;
		}
		
		if (theDescription == null) {
			errorString = "Devi specificare la descrizione del problema";
			return null;
		}
		
		VWTroubleTicket t = VWTroubleTicket.createVWTroubleTicket(editingContext(), new NSTimestamp(), new NSTimestamp(), VWTroubleTicket.States.Nuovo.name(), theSubject);
		t.setTheProblemDescription(theDescription);
		t.setTheSubject(theSubject);
		t.setTheReporterRelationship(user());
		t.setTheSite(vwsite().theBehaviour());
		editingContext().saveChanges();
		t.setTheUserAgent(context().request().headerForKey("user-agent"));
		
		ERMailDeliveryPlainText mail = t.emailNewRequest();
		// If sending fails the ticket is already saved; the subject and description are cleared
		// only on success.
		try {
			mail.setTextContent(t.emailBody());
			mail.setSubject(t.emailSubject());
			mail.sendMail();
			requestSent = true;
			successString = "Grazie la tua segnalazione è stata inviata con successo!<br />Verrete contattati dal nostro staff al più presto!";
			theSubject = null;
			theDescription = null;
		} catch (Exception e) {
			errorString = "Non è stato possibile inviare la tua richiesta, ti invitiamo a riprovare più tardi";
		}
		
		return null;
	}
}
