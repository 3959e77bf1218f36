// Stand-in for the Wonder API er.javamail.ERMailDeliveryHTML: an HTML mail (from a string or a rendered component) with an optional plain-text alternative.
package er.javamail;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimePart;
import javax.mail.internet.MimeMultipart;

import com.webobjects.appserver.WOComponent;

public class ERMailDeliveryHTML extends ERMailDelivery {

	private String htmlContent;
	private String hiddenPlainTextContent;

	public ERMailDeliveryHTML() {
		super();
	}

	public void setHTMLContent(String html) {
		htmlContent = html;
	}

	/** The plain-text alternative shown by readers that do not show HTML. */
	public void setHiddenPlainTextContent(String text) {
		hiddenPlainTextContent = text;
	}

	/** Renders the component now (its generateResponse()) and uses the page as the HTML content. */
	public void setComponent(WOComponent component) {
		htmlContent = component == null ? null : component.generateResponse().contentString();
	}

	@Override
	public void newMail() {
		super.newMail();
		htmlContent = null;
		hiddenPlainTextContent = null;
	}

	@Override
	protected void setBody(MimePart part) throws MessagingException {
		if (hiddenPlainTextContent == null) {
			part.setText(htmlContent == null ? "" : htmlContent, charset, "html");
			return;
		}
		MimeBodyPart html = new MimeBodyPart();
		html.setText(htmlContent == null ? "" : htmlContent, charset, "html");
		MimeBodyPart text = new MimeBodyPart();
		text.setText(hiddenPlainTextContent, charset);
		MimeMultipart alternative = new MimeMultipart("alternative");
		alternative.addBodyPart(text);
		alternative.addBodyPart(html);
		part.setContent(alternative);
	}
}
