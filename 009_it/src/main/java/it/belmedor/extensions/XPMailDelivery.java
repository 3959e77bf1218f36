/*
 * Composes one outgoing email per instance through setter calls on a shared MimeMessage and
 * delivers it on a background thread. Each setter catches its own failure, prints it and sets a
 * sticky error flag, and send refuses to deliver once that flag is set. setAttachment rebuilds the
 * body as a multipart from the text stored by the last setText or setTextContent, so the text must
 * be set first. A later setText replaces the multipart with plain text again. A static send covers
 * one-shot messages, and checkEmailAddress screens address strings.
 */
package it.belmedor.extensions;

import com.webobjects.foundation.NSArray;

import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class XPMailDelivery {

    /**
     * The single message that every setter on this instance writes into and that send delivers.
     */
    protected final Message sharedMessage;
    protected String charset = "iso-8859-1";
    protected String xMailer = "XPExtensions - vendor.example";
    /**
     * Copy of the last body text, kept because setAttachment must rebuild the body once it becomes
     * multipart.
     */
    private String _bodyContent = "";
    /**
     * Never cleared once set, so one failed step blocks every later send on this instance.
     */
    private boolean _hasErrors = false;

    /**
     * A null host or port falls back to the belmedor.smtp.host / belmedor.smtp.port properties. If
     * that is null as well, Properties.put throws NullPointerException. Session.getInstance gives
     * this object its own session.
     */
    public XPMailDelivery(String smtpHost, String smtpPort) {

        if (smtpHost == null) {
            smtpHost = System.getProperty("belmedor.smtp.host");
        }

        if (smtpPort == null) {
            smtpPort = System.getProperty("belmedor.smtp.port");
        }

        Properties props = new Properties();
        props.put("mail.smtp.host", smtpHost);
        props.put("mail.smtp.port", smtpPort);

        Session session = Session.getInstance(props, null);

        sharedMessage = new MimeMessage(session);

        try {
            sharedMessage.addHeader("X-Mailer", xMailer);
            sharedMessage.setHeader("Content-Transfer-Encoding", "UTF-8");
        } catch (Exception e) {
            _hasErrors = true;
            System.out.println("sharedMessage.addHeader(\"X-Mailer\", xMailer) Exception: " + e);
        }
    }

    /**
     * Session.getDefaultInstance returns the JVM-wide default session, so these properties only
     * apply if no default session exists yet. Both system properties must be set, since Properties
     * rejects null values.
     */
    public XPMailDelivery() {

        Properties props = new Properties();
        props.put("mail.smtp.host", System.getProperty("belmedor.smtp.host"));
        props.put("mail.smtp.port", System.getProperty("belmedor.smtp.port"));

        Session session = Session.getDefaultInstance(props, null);

        sharedMessage = new MimeMessage(session);

        try {
            sharedMessage.addHeader("X-Mailer", xMailer);
            sharedMessage.setHeader("Content-Transfer-Encoding", "UTF-8");
        } catch (Exception e) {
            _hasErrors = true;
            System.out.println("sharedMessage.addHeader(\"X-Mailer\", xMailer) Exception: " + e);
        }
    }

    /**
     * Replaces any earlier TO recipients with the whole list. An address that fails to parse
     * leaves a null in its slot and sets the error flag, while the index still advances so later
     * addresses keep their positions.
     */
    public void setToAddresses(NSArray addresses) {
        Enumeration e = addresses.objectEnumerator();
        int i = 0;
        Address[] addressesArray = new Address[addresses.count()];
        while (e.hasMoreElements()) {
            try {
                addressesArray[i] = new InternetAddress((String) e.nextElement());
            } catch (Exception ex) {
                _hasErrors = true;
                System.out.println("addressesArray[" + i + "] = new InternetAddress((String)e.nextElement()) Exception: " + ex);
            }
            i++;

        }

        try {
            sharedMessage.setRecipients(Message.RecipientType.TO, addressesArray);
        } catch (Exception ex) {
            _hasErrors = true;
            System.out.println("sharedMessage.setRecipients(Message.RecipientType.TO, addressesArray) Exception: " + ex);
        }

    }

    public void setFromAddress(String from) {
        try {
            sharedMessage.setFrom(new InternetAddress(from));
        } catch (Exception e) {
            _hasErrors = true;
            System.out.println("sharedMessage.setFrom(new InternetAddress(from)) Exception: " + e);
        }
    }

    public void setSubject(String subject) {
        try {
            sharedMessage.setSubject(subject);
        } catch (Exception e) {
            _hasErrors = true;
            System.out.println("sharedMessage.setSubject(subject); Exception: " + e);
        }
    }

    public void setText(String content) {
        _bodyContent = content;
        try {
            sharedMessage.setText(content);
        } catch (Exception e) {
            _hasErrors = true;
            System.out.println("sharedMessage.setText(content) Exception: " + e);
        }
    }

    public void setTextContent(String content) {
        _bodyContent = content;
        try {
            sharedMessage.setText(content);
        } catch (Exception e) {
            _hasErrors = true;
            System.out.println("sharedMessage.setTextContent(content) Exception: " + e);
        }
    }

    /**
     * Address and message errors are thrown to the caller before any thread starts; only delivery
     * runs in the background. The port is turned into a string, so 25 becomes "25".
     */
    public static void send(String smtpHost, int smtpPort, String from, String to, String subject, String content)
            throws AddressException, MessagingException {
        Properties props = new Properties();
        props.put("mail.smtp.host", smtpHost);
        props.put("mail.smtp.port", "" + smtpPort);

        Session session = Session.getInstance(props, null);

        Message msg = new MimeMessage(session);
        msg.setFrom(new InternetAddress(from));
        msg.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
        msg.setSubject(subject);
        msg.setText(content);

        // Sends in the background; failures are only printed
        Thread t = new Thread(new Runnable() {

            public void run() {
                try {
                    Transport.send(msg);
                } catch (Exception e) {
                    System.err.println("Transport.send(msg) Exception: " + e);
                }
            }
        });
        t.start();
    }

    public void setReplyToAddress(String aValue) {
    }

    public static boolean checkEmailAddress(String aValue) {

        String input = aValue;

        // Every address needs an @ sign.
        if (!aValue.contains("@")) {
            System.out.println("No @");
            return false;
        }

        // Can't start with a period or an @ sign.
        if (aValue.startsWith(".") || aValue.startsWith("@")) {
            System.err.println("Email addresses don't start with dots or @ signs.");
            return false;
        }

        // A web address is not an email address.
        if (aValue.startsWith("www.")) {
            System.out.println("Email addresses don't start with \"www.\", only web pages do.");
            return false;
        }

        // Check for illegal characters.
        Pattern p = Pattern.compile("[^A-Za-z0-9\\.\\@_\\-~#]+");
        Matcher m = p.matcher(input);
        StringBuffer sb = new StringBuffer();
        boolean result = m.find();
        boolean deletedIllegalChars = false;

        // The loop builds a copy with those runs removed, but only whether anything was removed
        // decides the result.
        while (result) {
            deletedIllegalChars = true;
            m.appendReplacement(sb, "");
            result = m.find();
        }

        // Add in the remainder of the original string to complete
        // the sb.
        m.appendTail(sb);
        input = sb.toString();

        if (deletedIllegalChars) {
            System.out.println("It contained incorrect characters " +
                    ", such as spaces or commas.");
            return false;
        }

        try {

            // Last check: the JavaMail parser must accept the whole string.
            new InternetAddress(aValue);
            return true;

        } catch (javax.mail.internet.AddressException ex) {

            return false;

        }


    }

    public void sendMail() {
        this.send();
    }

    public void send() {

        // The flag is read when send is called, not when the thread runs, and "Message Sent!"
        // reports only that Transport.send returned.
        if (!_hasErrors) {

            Thread t = new Thread(new Runnable() {

                public void run() {
                    try {
                        Transport.send(sharedMessage);
                        System.out.println("Message Sent!");
                    } catch (Exception e) {
                        System.out.println("Transport.send(sharedMessage) Exception: " + e);
                    }
                }
            });
            t.start();
        } else {
            System.err.println("Message has errors!!");
        }
    }

    /**
     * Each call replaces the content with two parts, the stored body text followed by this file,
     * so only the most recently attached file is kept.
     */
    public void setAttachment(String attachmentFilePath) {
        /* Create the message part */

        try {
            MimeBodyPart messageBodyPart = new MimeBodyPart();
            // After setText(null) the stored body is null, and the first part gets no text.
            if (_bodyContent != null) {
                messageBodyPart.setText(_bodyContent);
            }

            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(messageBodyPart);

            /* Attach the file to the message */

            messageBodyPart = new MimeBodyPart();
            DataSource source = new FileDataSource(attachmentFilePath);
            messageBodyPart.setDataHandler(new DataHandler(source));
            // The file name header is the path exactly as given, directories included.
            messageBodyPart.setFileName(attachmentFilePath);
            multipart.addBodyPart(messageBodyPart);

            sharedMessage.setContent(multipart);
        } catch (MessagingException e) {
            _hasErrors = true;
            System.err.println("javax.mail.MessagingException: " + e);
        }
    }
}
