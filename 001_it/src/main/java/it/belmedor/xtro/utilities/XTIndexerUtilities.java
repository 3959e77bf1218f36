/*
 * Queues XTLogger entries that describe operations and saves them from a single daemon thread.
 * logOperation builds an entry from a session map and puts it on an unbounded queue. run takes at
 * most one entry per pass, saves it in a fresh editing context and sleeps five seconds, until
 * quit(true) sets the shared flag. The first getInstance() call creates and starts the singleton.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;

import it.belmedor.xtro.XTLogger;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class XTIndexerUtilities
extends Thread
{
	
	/**
	 * Static and volatile, so quit() from another thread ends the loop. It is checked only once
	 * per pass.
	 */
	protected static volatile boolean applicationQuit = false;
	private EOEditingContext ec = null;
	LinkedBlockingQueue<XTLogger> toLog = null;
	
	private static XTIndexerUtilities getInstance;
	
	private XTIndexerUtilities() {
		toLog = new LinkedBlockingQueue<XTLogger>();
		setDaemon(true);
	}
	
	public static synchronized XTIndexerUtilities getInstance() {
		if (getInstance == null) {
			getInstance = new XTIndexerUtilities();
			getInstance.setDaemon(true);
			getInstance.setPriority(Thread.MIN_PRIORITY);
			getInstance.start();
		}
		return getInstance;
	}

	@SuppressWarnings("rawtypes")
	public void logOperation(Map<String, Object> map, String theOperation, String theDescription, Class eoClass, Integer pk) {
		XTUserInterface user = null;
		try {
			user = (XTUserInterface)map.get("user");
		} catch (Exception e) {
		}
		XTLogger logger = new XTLogger();
		try {
			logger.setTheSessionID((String)map.get("sessionID"));
			logger.setDateLogin((NSTimestamp) map.get("loginDate"));
			logger.setTheHostAddress((String)map.get("host"));
			logger.setTheServerAddress((String)map.get("app-host"));
		} catch (Exception e) {

		}
		if (user != null) {
			// Falls back to the email when the username is null.
			logger.setTheUsername( (user.theUsername() != null) ? user.theUsername() : user.theEmail() );
			logger.setTheUserID(user.idXTUser());
			logger.setTheUserClass(user.getClass().getName());
		}
		logger.setDateOperation(new NSTimestamp());
		logger.setTheDescription(theDescription);
		logger.setTheOperation(theOperation);
		logger.setTheEnterpriseObjectClass(eoClass.getName());
		logger.setTheEnterpriseObjectClassPK(pk);
		try {
			toLog.put(logger);
		} catch (InterruptedException e) {
		}

	}
	
	/**
	 * @see java.lang.Thread#run()
	 */
	public void run()
	{
		super.run();
		while (!applicationQuit) { 
			// Handles one entry per five-second pass, so a burst of 10 entries takes about 50
			// seconds to save.
			XTLogger logEntry = toLog.poll();
			if (logEntry != null) {
				ec = ERXEC.newEditingContext();
				try {
					ec.insertObject(logEntry);
					// A failed save is printed and the entry is dropped.
					ec.saveChanges();
				} catch (Exception e) {
					e.printStackTrace();
				}
				logEntry = null;
			}
			try { Thread.sleep(5000); } catch (Exception e) {} 
			if (ec != null) ec.dispose();
			ec = null;
		}
	}

	public synchronized void quit(boolean quit) {
		applicationQuit = quit;
	}

}
