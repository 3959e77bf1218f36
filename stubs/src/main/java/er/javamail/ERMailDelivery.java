// Stand-in for the Wonder API er.javamail.ERMailDelivery: builds a javax.mail message (addresses, subject, headers, attachments) and sends it through the SMTP server of the settings.
package er.javamail;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimePart;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Logger;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSForwardException;
import com.webobjects.foundation.NSMutableArray;

public abstract class ERMailDelivery {

	private static final Logger log = Logger.getLogger(ERMailDelivery.class);

	/** Mails sent without blocking go out one after the other on this thread. */
	private static final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "ERMailDelivery-sender");
		t.setDaemon(true);
		return t;
	});

	protected InternetAddress from;
	protected InternetAddress replyTo;
	protected final List<InternetAddress> to = new ArrayList<InternetAddress>();
	protected final List<InternetAddress> cc = new ArrayList<InternetAddress>();
	protected final List<InternetAddress> bcc = new ArrayList<InternetAddress>();
	protected String subject;
	protected final Map<String, String> headers = new LinkedHashMap<String, String>();
	protected final List<ERMailFileAttachment> attachments = new ArrayList<ERMailFileAttachment>();
	protected ERMessage.Delegate delegate;
	protected String contextString;
	protected String charset = "UTF-8";

	protected ERMailDelivery() {
		newMail();
	}

	/** Starts a new, empty mail. */
	public void newMail() {
		from = null;
		replyTo = null;
		to.clear();
		cc.clear();
		bcc.clear();
		subject = null;
		headers.clear();
		attachments.clear();
		delegate = null;
		contextString = null;
	}

	private static InternetAddress address(String email, String personal) throws AddressException {
		if (email == null) {
			throw new IllegalArgumentException("mail address is null");
		}
		InternetAddress a = new InternetAddress(email.trim(), true);
		try {
			if (personal != null) {
				a.setPersonal(personal, "UTF-8");
			}
			return a;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("bad mail address " + email + ": " + e.getMessage(), e);
		}
	}

	private static List<InternetAddress> addresses(Collection<?> emails) throws AddressException {
		List<InternetAddress> list = new ArrayList<InternetAddress>();
		if (emails != null) {
			for (Object e : emails) {
				list.add(address(e.toString(), null));
			}
		}
		return list;
	}

	public void setFromAddress(String email) throws AddressException {
		from = address(email, null);
	}

	public void setFromAddress(String email, String personal) throws AddressException {
		from = address(email, personal);
	}

	public void setReplyToAddress(String email) throws AddressException {
		replyTo = address(email, null);
	}

	public void setReplyToAddress(String email, String personal) throws AddressException {
		replyTo = address(email, personal);
	}

	public void setToAddress(String email) throws AddressException {
		to.clear();
		to.add(address(email, null));
	}

	public void setToAddress(String email, String personal) throws AddressException {
		to.clear();
		to.add(address(email, personal));
	}

	public void setToAddresses(NSArray<?> emails) throws AddressException {
		to.clear();
		to.addAll(addresses(emails));
	}

	public void setCCAddresses(NSArray<?> emails) throws AddressException {
		cc.clear();
		cc.addAll(addresses(emails));
	}

	public void setBCCAddresses(NSArray<?> emails) throws AddressException {
		bcc.clear();
		bcc.addAll(addresses(emails));
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setAdditionalHeader(String name, String value) {
		if (value == null) {
			headers.remove(name);
		} else {
			headers.put(name, value);
		}
	}

	public void setXMailerHeader(String value) {
		setAdditionalHeader("X-Mailer", value);
	}

	/** A label of the kind of mail (kept in the ERMessage). */
	public void setContextString(String contextString) {
		this.contextString = contextString;
	}

	public void setDelegate(ERMessage.Delegate delegate) {
		this.delegate = delegate;
	}

	public void addAttachment(ERMailFileAttachment attachment) {
		if (attachment != null) {
			attachments.add(attachment);
		}
	}

	/** Puts the body of the mail (without the attachments) into the part. */
	protected abstract void setBody(MimePart part) throws MessagingException;

	/** Builds the message; while centralizing, the admin address replaces every recipient. */
	public ERMessage buildMessage() throws MessagingException {
		ERJavaMail mail = ERJavaMail.sharedInstance();
		MimeMessage m = new MimeMessage(mail.defaultSession());
		if (from != null) {
			m.setFrom(from);
		}
		if (replyTo != null) {
			m.setReplyTo(new Address[] { replyTo });
		}
		if (mail.centralize()) {
			String admin = mail.adminEmail();
			if (admin == null) {
				throw new MessagingException("er.javamail.centralize is on but er.javamail.adminEmail is not set");
			}
			m.setRecipient(Message.RecipientType.TO, address(admin, null));
		} else {
			m.setRecipients(Message.RecipientType.TO, to.toArray(new Address[0]));
			if (!cc.isEmpty()) {
				m.setRecipients(Message.RecipientType.CC, cc.toArray(new Address[0]));
			}
			if (!bcc.isEmpty()) {
				m.setRecipients(Message.RecipientType.BCC, bcc.toArray(new Address[0]));
			}
		}
		m.setSubject(subject, charset);
		m.setSentDate(new Date());
		for (Map.Entry<String, String> h : headers.entrySet()) {
			m.setHeader(h.getKey(), h.getValue());
		}
		if (attachments.isEmpty()) {
			setBody(m);
		} else {
			MimeBodyPart body = new MimeBodyPart();
			setBody(body);
			MimeMultipart mixed = new MimeMultipart("mixed");
			mixed.addBodyPart(body);
			for (ERMailFileAttachment a : attachments) {
				mixed.addBodyPart(a.bodyPart());
			}
			m.setContent(mixed);
		}
		m.saveChanges();
		return new ERMessage(m, delegate, contextString);
	}

	/** Sends without blocking: the mail goes out on the sender thread; the delegate hears how it went. */
	public void sendMail() {
		sendMail(false);
	}

	/**
	 * Sends the mail; when shouldBlock is true it is sent now and a failure is thrown, otherwise it is
	 * queued. Either way the delegate hears how it went.
	 */
	public void sendMail(boolean shouldBlock) {
		ERMessage message;
		try {
			message = buildMessage();
		} catch (MessagingException e) {
			throw new NSForwardException(e);
		}
		if (shouldBlock) {
			deliver(message, true);
		} else {
			// The executor's queue has no bound, so this stub never refuses a queued mail, unlike
			// Wonder's ERMailSender, which throws a SizeOverflowException once its queue is full.
			sender.execute(() -> deliver(message, false));
		}
	}

	private static void deliver(ERMessage message, boolean rethrow) {
		ERMessage.Delegate d = message.delegate();
		try {
			Transport.send(message.mimeMessage());
			if (d != null) {
				d.deliverySucceeded(message);
			}
		} catch (SendFailedException e) {
			NSMutableArray<String> invalid = new NSMutableArray<String>();
			if (e.getInvalidAddresses() != null) {
				for (Address a : e.getInvalidAddresses()) {
					invalid.add(a.toString());
				}
			}
			log.error("mail not sent: " + e.getMessage(), e);
			if (d != null) {
				if (invalid.isEmpty()) {
					d.deliveryFailed(message, e);
				} else {
					d.invalidRecipients(message, invalid);
				}
			}
			if (rethrow) {
				throw new NSForwardException(e);
			}
		} catch (MessagingException | RuntimeException e) {
			log.error("mail not sent: " + e.getMessage(), e);
			if (d != null) {
				d.deliveryFailed(message, e);
			}
			if (rethrow) {
				throw e instanceof RuntimeException re ? re : new NSForwardException(e);
			}
		}
	}
}
