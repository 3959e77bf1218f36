/*
 * Turns a TextEmail into a plain-text mail through the ERJavaMail delivery class and sends it.
 * send is the only entry point, and createDelivery fills the message from the email's four
 * accessors.
 */
package it.belmedor.xtro.tg.emails;

import er.javamail.ERMailDeliveryPlainText;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;

public class TextEmailDelivery {

	/**
	 * Any failure is rethrown as an unchecked exception carrying its cause.
	 */
	public static void send(TextEmail textEmail) {

		try {
			ERMailDeliveryPlainText delivery = createDelivery(textEmail);
			delivery.sendMail();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	private static ERMailDeliveryPlainText createDelivery(TextEmail textEmail)
			throws MessagingException, AddressException {

		ERMailDeliveryPlainText delivery = new ERMailDeliveryPlainText();
		// newMail starts a fresh message, so it must come before the setters that fill it.
		delivery.newMail();

		delivery.setSubject(textEmail.subject());
		delivery.setFromAddress(textEmail.from());
		delivery.setToAddress(textEmail.to());

		// textContent is called once here, after the header fields are set.
		delivery.setTextContent(textEmail.textContent());

		return delivery;
	}

}
