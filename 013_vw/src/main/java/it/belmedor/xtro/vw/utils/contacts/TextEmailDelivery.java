package it.belmedor.xtro.vw.utils.contacts;

import er.javamail.ERMailDeliveryPlainText;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;

public class TextEmailDelivery {

	public static void send(TextEmail textMail) {
		
		// Failures never propagate. Any exception is caught and only a fixed line goes to standard
		// output, so callers cannot tell whether the mail was sent.
		try {
			ERMailDeliveryPlainText aMailDelivery = createDelivery(textMail);
			aMailDelivery.sendMail();
		} catch (Exception e) {
			System.out.println(TextEmailDelivery.class.getName() + " " +
					"TextEmailDelivery.send: Exception");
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
