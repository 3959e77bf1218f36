// Stand-in for the Wonder API er.javamail.ERMessage: a built mail message with the delegate told of its delivery.
package er.javamail;

import javax.mail.internet.MimeMessage;

import com.webobjects.foundation.NSArray;

public class ERMessage {

	/** Told of the outcome of a delivery. */
	public interface Delegate {
		void deliverySucceeded(ERMessage message);

		void invalidRecipients(ERMessage message, NSArray<String> invalidRecipientAddresses);

		void deliveryFailed(ERMessage message, Throwable failure);
	}

	private final MimeMessage mimeMessage;
	private final Delegate delegate;

	public ERMessage(MimeMessage mimeMessage, Delegate delegate, String contextString) {
		this.mimeMessage = mimeMessage;
		this.delegate = delegate;
	}

	public MimeMessage mimeMessage() {
		return mimeMessage;
	}

	public Delegate delegate() {
		return delegate;
	}
}
