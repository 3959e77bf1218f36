package it.belmedor.xtro.vw.utils.contacts;

import er.javamail.ERMailDeliveryPlainText;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;

public class TextEmailDelivery {

	public static void send(TextEmail textMail) {
		
		// Failures propagate. Any exception is rethrown as an unchecked exception carrying its cause,
		// so callers can tell when the mail was not sent.
		try {
			ERMailDeliveryPlainText aMailDelivery = createDelivery(textMail);
			aMailDelivery.sendMail();
		} catch (Exception e) {
			throw new RuntimeException(TextEmailDelivery.class.getName() + " " +
					"TextEmailDelivery.send: " + e.getMessage(), e);
		}
	}
	
	private static ERMailDeliveryPlainText createDelivery(TextEmail textMail) 
		throws MessagingException, AddressException {
		
		ERMailDeliveryPlainText aDelivery = new ERMailDeliveryPlainText();
		// newMail() starts the message that the setters below fill in, so it has to come first.
		aDelivery.newMail();
		aDelivery.setSubject(textMail.subject());
		aDelivery.setFromAddress(textMail.from());
		aDelivery.setToAddress(textMail.to());
		aDelivery.setTextContent(textMail.textContent());

		return aDelivery;
	}
	
}
