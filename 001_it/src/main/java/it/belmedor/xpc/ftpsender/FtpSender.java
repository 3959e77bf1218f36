package it.belmedor.xpc.ftpsender;

import it.belmedor.xtro.utilities.XtroProperties;

import java.text.SimpleDateFormat;

/**
 * <p>
 * Edit FtpItemItf.java according to the record fields of your database
 * table.
 * <p>
 * In XtroProperties you must have the following keys:<br />
 * it.belmedor.ftpsender.hostname = xxx<br />
 * it.belmedor.ftpsender.username = yyy<br />
 * it.belmedor.ftpsender.password = zzz<br />
 * it.belmedor.ftpsender.hostport = 21<br />
 * it.belmedor.ftpsender.filenameformat = yyyyMMddHHmmss<br />
 * it.belmedor.ftpsender.pollingIntervalInMinutes=<some number> or more<br />
 * it.belmedor.ftpsender.ftpItemTableEntityName=[Entity Name Specified In JDBCAdaptor]<br />
 */
public class FtpSender extends FtpSenderCommon {
	/**
	 * An instance of its own, apart from the FtpSenderNO singleton.
	 */
	private static FtpSender instance;

	/**
	 * Usual singleton getter
	 * 
	 * @return The FtpSender singleton
	 */
	public static synchronized FtpSender getInstance() {
		if (instance == null) instance = new FtpSender();
		return instance;
	}
	
    /**
     * Checks for the singleton without creating it.
     */
    public static boolean haveInstance() {
        return null != instance;
    }

	/**
	 * Use the getInstance() to get the unique instance of this class.
	 */
	private FtpSender() {
		// All settings are read once here, always under the "it.belmedor.ftpsender." keys. Unlike
		// FtpSenderNO, there is no development-mode prefix and no destDir key.
		super("XPM_FtpSender");
		entityName = XtroProperties.stringForKey("it.belmedor.ftpsender.ftpItemTableEntityName");
		pollingInterval = XtroProperties.longForKeyWithDefault("it.belmedor.ftpsender.pollingIntervalInMinutes", 10);
		host = XtroProperties.stringForKey("it.belmedor.ftpsender.hostname");
		port = XtroProperties.intForKeyWithDefault("it.belmedor.ftpsender.hostport", 21);
		user = XtroProperties.stringForKey("it.belmedor.ftpsender.username");
		pwd = XtroProperties.stringForKey("it.belmedor.ftpsender.password");
		sdf = new SimpleDateFormat(XtroProperties.stringForKeyWithDefault("it.belmedor.ftpsender.filenameformat",
		                "yyyyMMddHHmmss"));
	}
}
