package it.belmedor.xtro.vw.eo;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSForwardException;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import er.javamail.ERJavaMail;
import er.javamail.ERMailDeliveryPlainText;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;

import java.text.SimpleDateFormat;

import javax.mail.MessagingException;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class VWDealerContact extends _VWDealerContact {
	private static Logger log = Logger.getLogger(VWDealerContact.class);

	/**
	 * Handling state of a request; theStatus stores the constant's name. label is shown to the
	 * dealer, color() paints the state in the dashboard chart.
	 */
	public enum RequestStatus {
		NUOVA("Nuova", "#2f7ed8"),
		ACCETTATA("Accettata", "#f28f43"),
		EVASA("Evasa", "#8bbc21"),
		ANNULLATA("Annullata", "#910000");

		public final String label;
		private final String color;

		RequestStatus(String label, String color) {
			this.label = label;
			this.color = color;
		}

		public String color() {
			return color;
		}
	}

	/**
	 * Who asks: flagPIVA stores the constant's ordinal.
	 */
	public enum PIVAType {
		NO("no"),
		LIBERO_PROFESSIONISTA("libero professionista"),
		AZIENDA("azienda");

		public final String label;

		PIVAType(String label) {
			this.label = label;
		}
	}

	/**
	 * A new request received now from the user for the dealer with the given code. Flags start
	 * false and flagPIVA at PIVAType.NO; the caller sets the request's details.
	 */
	public static VWDealerContact createVWDealerContact(EOEditingContext editingContext, NSTimestamp dateRequest, RequestStatus status,
			String theCognome, String theEmail, String theNome, XTUser user, String dealerCode) {
		VWDealerContact eo = createVWDealerContact(editingContext, dateRequest, Boolean.FALSE, Boolean.FALSE, PIVAType.NO.ordinal(),
				Boolean.FALSE, Boolean.FALSE, theCognome, theEmail, theNome, status.name());
		eo.setTheUserRelationship(user);
		eo.setTheDealerCode(dealerCode);
		return eo;
	}

	public void setTheStatusEnum(RequestStatus status) {
		setTheStatus(status != null ? status.name() : null);
	}

	/**
	 * PIVAType.NO when flagPIVA is not set or out of range.
	 */
	public PIVAType thePIVAType() {
		Integer flag = flagPIVA();
		if (flag == null || flag.intValue() < 0 || flag.intValue() >= PIVAType.values().length) {
			return PIVAType.NO;
		}
		return PIVAType.values()[flag.intValue()];
	}

	/**
	 * The suggested service date as dd/MM/yyyy, or null when there is none.
	 */
	public String dateTagliandoFormatted() {
		return dateTagliando() != null ? new SimpleDateFormat("dd/MM/yyyy").format(dateTagliando()) : null;
	}

	/**
	 * Sends the request to the dealer as a plain-text mail from the requester's address, with
	 * extraText appended to the request's data. The recipients are theToAddresses when set,
	 * otherwise the addresses the dealer contacts helper gives for the site and the request type,
	 * otherwise the administrator. The mail is plain text, so the context is not needed to render
	 * it. A bad address is thrown on as an NSForwardException (the callers handle no mail exception).
	 */
	public void sendEmail(String extraText, WOContext context) {
		ERMailDeliveryPlainText mail = new ERMailDeliveryPlainText();
		try {
			mail.setFromAddress(theEmail());
			mail.setToAddresses(recipients());
		} catch (MessagingException e) {
			throw new NSForwardException(e);
		}
		mail.setSubject(AppSupport.EmailSubjectPrefix() + " Richiesta " + theTipo() + " da " + theNome() + " " + theCognome());
		mail.setTextContent(emailText() + (extraText != null ? extraText : ""));
		mail.sendMail();
	}

	private NSArray<String> recipients() {
		NSMutableArray<String> addresses = new NSMutableArray<String>();
		if (theToAddresses() != null) {
			for (String address : theToAddresses().split(",")) {
				address = address.trim();
				if (ERJavaMail.sharedInstance().isValidEmail(address)) {
					addresses.addObject(address);
				}
			}
		}
		if (addresses.count() == 0 && theUser() != null && theUser().extraField019() != null
				&& XTApplication.application().dealerContactsHelper() != null) {
			XTContainer site = XTContainer.containerWithBehaviour(editingContext(), theUser().extraField019());
			if (site != null) {
				NSArray<String> siteAddresses = XTApplication.application().dealerContactsHelper().theIndirizziPerTipoRichiesta(site, theTipo(), theNominativo());
				if (siteAddresses != null) {
					addresses.addObjectsFromArray(siteAddresses);
				}
			}
		}
		if (addresses.count() == 0) {
			log.warn("No dealer address for request " + primaryKey() + ", sent to the administrator");
			addresses.addObject(AppSupport.AdminEmail());
		}
		return addresses;
	}

	private String emailText() {
		StringBuilder b = new StringBuilder("Richiesta ").append(theTipo());
		if (dateRequest() != null) b.append(" del ").append(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(dateRequest()));
		b.append("\n\n");
		b.append("Nome: ").append(theNome()).append("\n");
		b.append("Cognome: ").append(theCognome()).append("\n");
		b.append("Email: ").append(theEmail()).append("\n");
		if (theTelefono() != null) b.append("Telefono: ").append(theTelefono()).append("\n");
		if (theModello() != null) b.append("Modello: ").append(theModello()).append("\n");
		if (dateTagliando() != null) b.append("Data suggerita: ").append(dateTagliandoFormatted()).append("\n");
		b.append("Partita IVA: ").append(thePIVAType().label).append("\n");
		if (theTestoRichiesta() != null) b.append("\nRichiesta:\n").append(theTestoRichiesta()).append("\n");
		b.append("\nConsenso accesso servizio: ").append(yesNo(flagPrivacy())).append("\n");
		b.append("Consenso attività marketing: ").append(yesNo(flagMarketing())).append("\n");
		b.append("Consenso attività profilazione: ").append(yesNo(flagProfiling())).append("\n");
		return b.toString();
	}

	private static String yesNo(Boolean flag) {
		return flag != null && flag.booleanValue() ? "si" : "no";
	}
}
