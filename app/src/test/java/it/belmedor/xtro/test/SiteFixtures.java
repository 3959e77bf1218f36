package it.belmedor.xtro.test;

import java.io.IOException;
import java.net.ServerSocket;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.extensions.XTClass;

/** The test data and the SMTP server of the site program tests. */
public class SiteFixtures {

	/** A published child container of parent with its Italian title. */
	public static XTContainer page(XTContainer parent, XTClass clazz, String title) {
		XTContainer c = parent.createContainer(clazz, null);
		c.setIsPublished(true);
		c.title("ita", true).setTheContent(title);
		return c;
	}

	/** Starts GreenMail on a free port and points the site's mail settings (er.javamail.smtpHost/smtpPort) at it; call before the program starts. */
	public static GreenMail smtp() throws IOException {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		GreenMail smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		System.setProperty("er.javamail.smtpHost", "127.0.0.1");
		System.setProperty("er.javamail.smtpPort", String.valueOf(port));
		return smtp;
	}

	/** Starts the reCAPTCHA verification stand-in of stubs/ on a free port and points com.google.recaptcha.verifyURL at it; call before the program starts. */
	public static void recaptcha() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		standin.ReCaptchaServer.main(new String[] { String.valueOf(port), "localhost" });
		System.setProperty("com.google.recaptcha.verifyURL", "http://localhost:" + port + "/recaptcha/api/siteverify");
	}
}
