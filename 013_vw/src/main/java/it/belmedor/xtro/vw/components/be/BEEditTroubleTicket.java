/*
 * Edits one trouble ticket: its stored state string is exposed as a States enum for a popup,
 * record changes are saved, and notes can be added and emailed with the ticket. Feedback travels
 * in errorString, successString, alertString and requestSent, which appendToResponse clears after
 * each render so a message shows in one response only. Both mail actions build the message from
 * emailNewRequest, emailBody and emailSubject and report failures through errorString instead of
 * throwing.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

import er.javamail.ERMailDeliveryPlainText;

import it.belmedor.xtro.vw.eo.VWTicketNote;
import it.belmedor.xtro.vw.eo.VWTroubleTicket;
import it.belmedor.xtro.vw.eo.VWTroubleTicket.States;

public class BEEditTroubleTicket extends BEBaseComponent {
	

	public BEEditTroubleTicket(WOContext context) {
        super(context);
    }
	
	/**
	 * Root users count as super admin; isNotSuperAdmin gives templates the negated condition.
	 */
	public Boolean isSuperAdmin() {
		return this.user().isRoot();
	}
	
	public Boolean isNotSuperAdmin() {
		return !this.isSuperAdmin();
	}
	
	public boolean notifyToReporter = true;
	
	public VWTroubleTicket selectedRecord;
	public VWTicketNote currentNote;

	public String theNotes;
	
	public String errorString;
	public String alertString;
	public String successString;
	
	private NSArray<States> theStates;
	public States currentState;
	
	/**
	 * theState holds the constant's name; a missing record or state reads as States.Nuovo, and
	 * valueOf throws if the stored text matches no constant.
	 */
	public States selectedState() { 
		if(this.selectedRecord!=null && this.selectedRecord.theState()!=null) {
			return States.valueOf(this.selectedRecord.theState());
		} 
		return States.Nuovo;
	}
	
	/**
	 * Needs a non-null selectedRecord; the enum is stored by name.
	 */
	public void setSelectedState(States s) {
		this.selectedRecord.setTheState(s.name());
	}
	
	/**
	 * Built once, since the enum's constants never change.
	 */
	public NSArray<States> theStates() {
		if(theStates==null) {
			theStates = new NSArray<States>(States.values());
		}
		return theStates;
	}
	
	public WOActionResults updateSelectedRecordAction() {
		selectedRecord.setDateLastUpdate(new NSTimestamp());
		editingContext().saveChanges();
		return null;
	}
	
	/**
	 * Clearing happens after super has rendered, so flags and messages appear in exactly this
	 * response and not the next.
	 */
	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		super.appendToResponse(response, context);
		this.requestSent = false;
		this.errorString =  null;
		this.successString = null;
		this.alertString = null;
	}
	
	public Boolean requestSent = false;
	/**
	 * Only null text is rejected. The note is saved before mailing, so a mail failure leaves the
	 * note stored, shows an error and keeps theNotes filled.
	 */
	public WOActionResults addNotesAction() {
		
		if(theNotes==null) {
			errorString = "Devi specificare il testo della nota";
			return null;
		}
		
		
		
		selectedRecord.setDateLastUpdate(new NSTimestamp());
		VWTicketNote n = VWTicketNote.createVWTicketNote(editingContext(), new NSTimestamp(), this.selectedRecord);
		n.setTheDescription(theNotes);
		n.setTheUserRelationship(this.user());
		
		editingContext().saveChanges();
		
		ERMailDeliveryPlainText mail = this.selectedRecord.emailNewRequest();
		
		try {
			String txt = this.selectedRecord.emailBody();
			// Notes come in ascending creation order and each is put in front, so the newest comes
			// first: older A, then B, gives "B\nA\nbody".
			NSArray<VWTicketNote> notes = this.selectedRecord.theTicketNotes(null, VWTicketNote.DATE_CREATION.ascs(), false);
			for (VWTicketNote vwTicketNote : notes) {
				txt = vwTicketNote.emailBody() + "\n" + txt;
			}
			mail.setTextContent(txt);
			mail.setSubject(this.selectedRecord.emailSubject());
			mail.sendMail();
			requestSent = true;
			successString = "Grazie la tua nota è stata aggiunta e notificata per email!";
		} catch (Exception e) {
			errorString = "Non è stato possibile inviare la tua nota, ti invitiamo a riprovare più tardi";
			return null;
		}
		
		// Cleared only after a successful send.
		theNotes = null;
		
		return null;
	}
	
	/**
	 * Sends the ticket body alone, without notes.
	 */
	public WOActionResults resendTicketAction() {
		ERMailDeliveryPlainText mail = this.selectedRecord.emailNewRequest();
		try {
			mail.setTextContent(this.selectedRecord.emailBody());
			mail.setSubject(this.selectedRecord.emailSubject());
			mail.sendMail();
			requestSent = true;
			successString = "Grazie la tua segnalazione è stata inviata con successo!<br />Verrete contattati dal nostro staff al più presto!";
			return null;
		} catch (Exception e) {
			errorString = "Non è stato possibile inviare la tua richiesta, ti invitiamo a riprovare più tardi";
			return null;
		}
	}
}
