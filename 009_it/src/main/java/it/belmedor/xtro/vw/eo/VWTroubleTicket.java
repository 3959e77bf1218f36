package it.belmedor.xtro.vw.eo;

import com.webobjects.foundation.NSArray;

import er.javamail.ERMailDeliveryPlainText;

import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;

import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class VWTroubleTicket extends _VWTroubleTicket {
	private static Logger log = Logger.getLogger(VWTroubleTicket.class);

	/**
	 * Ticket states, in workflow order. theState stores the constant's name.
	 */
	public enum States {
		Nuovo, InLavorazione, InAttesa, Risolto, Chiuso
	}

	/**
	 * A mail to the support address about this ticket, with the reporter in copy and as reply-to
	 * address. Subject and text are set by the caller (see emailSubject and emailBody). Address
	 * errors are logged and leave the mail partly filled.
	 */
	public ERMailDeliveryPlainText emailNewRequest() {
		ERMailDeliveryPlainText mail = new ERMailDeliveryPlainText();
		try {
			mail.setFromAddress(AppSupport.AdminEmail());
			mail.setToAddress(AppSupport.AdminEmail());
			String reporterEmail = theReporter() != null ? theReporter().theEmail() : null;
			if (reporterEmail != null) {
				mail.setReplyToAddress(reporterEmail);
				mail.setCCAddresses(new NSArray<String>(reporterEmail));
			}
		} catch (Exception e) {
			log.error("emailNewRequest: " + e.getMessage());
		}
		return mail;
	}

	/**
	 * E.g. "[Site] Segnalazione 12 (Nuovo): Logo non visibile".
	 */
	public String emailSubject() {
		return AppSupport.EmailSubjectPrefix() + " Segnalazione " + primaryKey() + " (" + theState() + "): " + theSubject();
	}

	/**
	 * The ticket's data and problem description as plain text.
	 */
	public String emailBody() {
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		StringBuilder b = new StringBuilder();
		b.append("Segnalazione: ").append(primaryKey()).append("\n");
		b.append("Stato: ").append(theState()).append("\n");
		if (dateCreation() != null) b.append("Aperta il: ").append(df.format(dateCreation())).append("\n");
		if (dateLastUpdate() != null) b.append("Ultimo aggiornamento: ").append(df.format(dateLastUpdate())).append("\n");
		if (theSite() != null) b.append("Sito: ").append(theSite()).append("\n");
		XTUser reporter = theReporter();
		if (reporter != null) {
			b.append("Segnalata da: ").append(reporter.theName() != null ? reporter.theName() + " " : "")
					.append(reporter.theSurname() != null ? reporter.theSurname() + " " : "")
					.append("<").append(reporter.theEmail()).append(">\n");
		}
		if (theUserAgent() != null) b.append("Browser: ").append(theUserAgent()).append("\n");
		b.append("\nOggetto: ").append(theSubject()).append("\n\n");
		if (theProblemDescription() != null) b.append(theProblemDescription()).append("\n");
		return b.toString();
	}
}
