// Stand-in for the Wonder API er.javamail.ERMailFileAttachment: a file attached to a mail under a name and a content id.
package er.javamail;

import java.io.File;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

public class ERMailFileAttachment {

	private final String fileName;
	private final String contentID;
	private final File file;

	public ERMailFileAttachment(String fileName, String contentID, File file) {
		this.fileName = fileName;
		this.contentID = contentID;
		this.file = file;
	}

	MimeBodyPart bodyPart() throws MessagingException {
		MimeBodyPart part = new MimeBodyPart();
		part.setDataHandler(new DataHandler(new FileDataSource(file)));
		part.setFileName(fileName != null ? fileName : file.getName());
		if (contentID != null) {
			part.setContentID("<" + contentID + ">");
		}
		part.setDisposition(MimeBodyPart.ATTACHMENT);
		return part;
	}
}
