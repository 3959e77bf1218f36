// Stand-in for the Wonder API er.javamail.ERMailDeliveryPlainText: a plain-text mail.
package er.javamail;

import javax.mail.MessagingException;
import javax.mail.internet.MimePart;

public class ERMailDeliveryPlainText extends ERMailDelivery {

	private String textContent;

	public ERMailDeliveryPlainText() {
		super();
	}

	public void setTextContent(String text) {
		textContent = text;
	}

	@Override
	public void newMail() {
		super.newMail();
		textContent = null;
	}

	@Override
	protected void setBody(MimePart part) throws MessagingException {
		part.setText(textContent == null ? "" : textContent, charset);
	}
}
