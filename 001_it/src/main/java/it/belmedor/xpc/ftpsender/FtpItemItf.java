package it.belmedor.xpc.ftpsender;

import com.webobjects.foundation.NSTimestamp;

/**
 * A row of the FTP queue: the data to send, when it was queued, the charset and name prefix of the
 * file to write, and whether and under which name it was sent.
 */
public interface FtpItemItf {

	public Integer id();

	public NSTimestamp theDate();
	public void setTheDate(NSTimestamp value);

	public String theData();
	public void setTheData(String value);

	public String theDestCharset();
	public void setTheDestCharset(String value);

	public String theFilenamePrefix();
	public void setTheFilenamePrefix(String value);

	public Boolean flagSent();
	public void setFlagSent(Boolean value);

	public void setTheFtpFilename(String value);
}
