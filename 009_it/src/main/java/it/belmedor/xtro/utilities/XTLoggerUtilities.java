/*
 * Records user operations as XTLogger rows asynchronously: callers build an entry with
 * logOperation and put it on a queue, and one background thread saves queued entries one at a
 * time. The first getInstance call creates that thread and starts it on the ERXExecutorService.
 * Logging stays off unless the property named after the XTLogger class plus .active is true.
 * Calling quit(true) lets the loop end once both queues are empty.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.concurrency.ERXExecutorService;
import er.extensions.eof.ERXEC;
import er.extensions.foundation.ERXProperties;

import it.belmedor.xtro.XTLogger;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class XTLoggerUtilities extends Thread {
	
	/**
	 * Volatile because quit writes it from caller threads while run reads it on the background
	 * thread.
	 */
	protected volatile boolean applicationQuit = false;
	
	private static XTLoggerUtilities instance = null;
	
	LinkedBlockingQueue<XTLogger> toLog = null;
	LinkedBlockingQueue<Integer> toIncrementCount = null;
	
	private XTLoggerUtilities() {
		super("XPM_" + XTLoggerUtilities.class.getSimpleName());
		toLog = new LinkedBlockingQueue<XTLogger>();
		toIncrementCount = new LinkedBlockingQueue<Integer>();
	}
	
	public static synchronized XTLoggerUtilities getInstance() {
		if (instance == null) {
			instance = new XTLoggerUtilities();
			instance.setDaemon(true);
			instance.setPriority(Thread.MIN_PRIORITY);
			// Daemon status and minimum priority are set before the task is handed to the
			// executor.
			ERXExecutorService.executorService().execute(instance);
		}
		return instance;
	}
	
	public void logOperation(Map<String,Object> map, String theOperation, String theDescription, Class eoClass, Integer pk) {
		// Checked on every call, before any entry is built, with false as the default.
		boolean enabled = ERXProperties.booleanForKeyWithDefault(XTLogger.class.getName() + ".active", false);
		
		if (!enabled) {
			return;
		}
		
		XTUserInterface user=null;
		// A value under user that is not an XTUserInterface is ignored, and the entry is logged
		// without user fields.
		try {
			user = (XTUserInterface) map.get("user");
		} catch (Exception e) {
		}

		XTLogger logger = new XTLogger();
		
		// A wrong type under any of these keys stops the remaining fields from being set, but the
		// entry is still queued.
		try {
			logger.setTheSessionID((String)map.get("sessionID"));
			logger.setDateLogin((NSTimestamp)map.get("loginDate"));
			logger.setTheHostAddress((String)map.get("host"));
			logger.setTheServerAddress((String)map.get("app-host"));
		} catch (Exception e) {
		}
		
		if (user!=null) {
			// The username falls back to the email when it is null.
			logger.setTheUsername(  (user.theUsername()!=null ?  user.theUsername() : user.theEmail() )  );
			logger.setTheUserID(user.idXTUser());
			logger.setTheUserClass(user.getClass().getName());
		}
		logger.setDateOperation(new NSTimestamp());
		logger.setTheDescription(theDescription);
		logger.setTheOperation(theOperation);
		// eoClass must not be null, since its name is read here.
		logger.setTheEnterpriseObjectClass(eoClass.getName());
		logger.setTheEnterpriseObjectClassPK(pk);
		
		try {
			// The queue is unbounded, so put does not wait for space.
			this.toLog.put(logger);
		} catch (InterruptedException e) {
		}
	}
	
	public void run() {
		// After quit the loop still drains both queues. It saves the queued entries one after
		// another and sleeps 5 s once the queue is empty.
		while(!this.applicationQuit || this.toLog.size() > 0 || this.toIncrementCount.size() > 0) {
			XTLogger entry = this.toLog.poll();
			if (entry != null) {
				// Each entry gets its own editing context, disposed in finally; a failed save
				// drops that entry without logging.
				EOEditingContext ec = ERXEC.newEditingContext();
				try {
				if (entry != null) {
					ec.insertObject(entry);
					ec.saveChanges();
					entry = null;
				}
				} catch (Exception e) {
				} finally {
					ec.dispose();
				}
			}
			
			// Il Thread dorme per 5" quando la coda è vuota
			if (this.toLog.isEmpty()) {
				try {
					sleep(5000);
				} catch (Exception e2) { } 
			}
		}
	}
	
	public void quit(boolean quit) {
		this.applicationQuit = quit;
	}
	
}
