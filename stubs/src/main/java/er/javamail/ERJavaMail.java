// Stand-in for the Wonder API er.javamail.ERJavaMail: the mail settings (SMTP host and port, centralizing to the admin address) and the javax.mail session.
package er.javamail;

import java.util.Properties;
import java.util.regex.Pattern;

import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import er.extensions.foundation.ERXProperties;

/**
 * Settings: er.javamail.smtpHost (else mail.smtp.host, else localhost), er.javamail.smtpPort (else
 * mail.smtp.port, else 25), er.javamail.centralize (false) and er.javamail.adminEmail (where every mail
 * goes while centralizing).
 */
public class ERJavaMail {

	private static final ERJavaMail sharedInstance = new ERJavaMail();
	private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+$");

	private volatile Boolean centralize;
	private volatile Session session;

	public static ERJavaMail sharedInstance() {
		return sharedInstance;
	}

	public String smtpHost() {
		return ERXProperties.stringForKeyWithDefault("er.javamail.smtpHost", ERXProperties.stringForKeyWithDefault("mail.smtp.host", "localhost"));
	}

	public int smtpPort() {
		return ERXProperties.intForKeyWithDefault("er.javamail.smtpPort", ERXProperties.intForKeyWithDefault("mail.smtp.port", 25));
	}

	/** The session for the SMTP host and port of the settings. */
	public Session defaultSession() {
		Session s = session;
		if (s == null) {
			Properties p = new Properties();
			p.put("mail.transport.protocol", "smtp");
			p.put("mail.smtp.host", smtpHost());
			p.put("mail.smtp.port", String.valueOf(smtpPort()));
			s = Session.getInstance(p);
			session = s;
		}
		return s;
	}

	/** While true, every mail goes to adminEmail() instead of its recipients. */
	public boolean centralize() {
		Boolean c = centralize;
		return c != null ? c : ERXProperties.booleanForKeyWithDefault("er.javamail.centralize", false);
	}

	public void setCentralize(boolean centralize) {
		this.centralize = centralize;
	}

	public String adminEmail() {
		return ERXProperties.stringForKey("er.javamail.adminEmail");
	}

	/** True for one plain address "local@domain.tld". */
	public boolean isValidEmail(String email) {
		if (email == null || !EMAIL.matcher(email.trim()).matches()) {
			return false;
		}
		try {
			new InternetAddress(email.trim(), true).validate();
			return true;
		} catch (AddressException e) {
			return false;
		}
	}
}
