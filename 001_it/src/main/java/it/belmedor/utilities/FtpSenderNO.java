package it.belmedor.utilities;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.concurrency.ERXTaskObjectStoreCoordinatorPool;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;

import it.belmedor.xpc.ftpsender.FtpItemItf;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.utilities.XtroProperties;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;

/**
 * <p>
 * Use this class if your ERItemItf class is a subclass of
 * EOEnterpriseObject. If it is just an arbitrary class, use FtpSender.java
 * instead.
 * <p>
 * Your ERItemItf class needs the following fields for FtpSender to work:<br />
 * {@link Integer} id; <br />
 * {@link Boolean} flagSent; <br />
 * {@link NSTimestamp} theDate; <br />
 * {@link String} theFtpFilename; <br />
 * {@link String} theData; <br />
 * {@link String} theDestCharset; <br />
 * {@link String} theFilenamePrefix;
 * <p>
 * The first part of the filename will be made of the "theFilenamePrefix" field
 * if != null, followed by an underscore.
 * <p>
 * In XtroProperties you must have the following keys:<br />
 * it.belmedor.ftpsender(Dev).hostname = xxx<br />
 * it.belmedor.ftpsender(Dev).username = yyy<br />
 * it.belmedor.ftpsender(Dev).password = zzz<br />
 * it.belmedor.ftpsender(Dev).hostport = 21<br />
 * it.belmedor.ftpsender.filenameformat = yyyyMMddHHmmss<br />
 * it.belmedor.ftpsender(Dev).destDir = <code>null</code> (or destination directory)<br />
 * it.belmedor.ftpsender(Dev).pollingIntervalInMinutes=<some number> or more<br />
 * it.belmedor.ftpsender.ageDaysForDeletingRecords = <number> obsolete records days<br />
 * it.belmedor.ftpsender.ftpItemTableEntityName=[Entity Name Specified In EOModel]
 */
public class FtpSenderNO extends Thread {
	/**
	 * log4j logger
	 */
	private static final Logger log = Logger.getLogger(FtpSenderNO.class);
	/**
	 * EOEntityName of the table where your ERItemItf objects reside.
	 */
	static final String entityName = XtroProperties.stringForKey("it.belmedor.ftpsender.ftpItemTableEntityName");
	/**
	 * Interval, in minutes, between each loop. Undergoing computation to login
	 * (if needed) is not considered.
	 */
	private static long pollingInterval;
	/**
	 * The loop keeps running while <code>true</code>. Cleared by interrupt(),
	 * quit() and quitGracefullyWhenDone().
	 */
	private static boolean go;
	/**
	 * The singleton instance.
	 */
	private static FtpSenderNO instance;
	/**
	 * Blocking queue of the ids of items waiting to be sent.
	 */
	private static LinkedBlockingQueue<Integer> items;
	/**
	 * Editing context used for all database access.
	 */
	private static EOEditingContext ec;
	/**
	 * FTP client, connected when needed.
	 */
	private static FTPClient ftpCli;
	/**
	 * As taken from application properties.
	 */
	private static String host, user, pwd, finalDestDir;
	private static int port;
	/**
	 * As taken from application properties.
	 */
	private static SimpleDateFormat sdf;
	/**
	 * Counter used to build the filename so that in case of multiple files
	 * coming the same second, the file names are still different and in order
	 */
	private static int counter;
	private static final String idFieldName = "id";
	private static final String theDateFieldName = "theDate";
	private static final String flagSentFieldName = "flagSent";
	/**
	 * EOQualifier filtering for flagSent false or null and therefore meaning
	 * the object is still unsent
	 */
	private static final EOQualifier unsentQ = ERXQ.isFalse(flagSentFieldName).or(ERXQ.isNull(flagSentFieldName));
	private static final NSArray<EOSortOrdering> byDate = new NSArray<EOSortOrdering>(ERXS.asc(theDateFieldName));

	/**
	 * Usual synchronized singleton getter
	 * 
	 * @return The FtpSender singleton
	 */
	public static synchronized FtpSenderNO getInstance() {
		if (instance == null) instance = new FtpSenderNO();
		return instance;
	}

	/**
	 * Use the getInstance() to get the unique instance of this class.
	 */
	private FtpSenderNO() {
		// Daemon, so a thread still waiting in the poll loop never keeps the JVM from exiting.
		super("XPM_FtpSender");
		this.setDaemon(true);
		items = new LinkedBlockingQueue<Integer>();
		// A separate editing context from the task coordinator pool, so this thread's locks and
		// saves stay apart from request handling.
		ec = ERXEC.newEditingContext(ERXTaskObjectStoreCoordinatorPool.objectStoreCoordinator());
		sdf = new SimpleDateFormat(XtroProperties.stringForKeyWithDefault("it.belmedor.ftpsender.filenameformat",
		                "yyyyMMddHHmmss"));
		String prefix;
		// In development mode every connection key is read under the "ftpsenderDev." prefix
		// instead. The file name format and entity name keys are always read without it.
		if (XTApplication.isDevelopmentModeSafe()) prefix = "it.belmedor.ftpsenderDev.";
		else prefix = "it.belmedor.ftpsender.";
		pollingInterval = XtroProperties.longForKeyWithDefault(prefix + "pollingIntervalInMinutes", 10L);
		host = XtroProperties.stringForKey(prefix + "hostname");
		port = XtroProperties.intForKeyWithDefault(prefix + "hostport", 21);
		user = XtroProperties.stringForKey(prefix + "username");
		pwd = XtroProperties.stringForKey(prefix + "password");
		finalDestDir = XtroProperties.stringForKey(prefix + "destDir");
	}

	/**
	 * Just delete old objects from database, then loop and process new ones.
	 * Every loop, check db for unsent ones, then wait for ids queued in
	 * {@link #items} and make your ftp upload.
	 */
	@Override
	public void run() {
		go = true;
		// Old records are purged only once per thread start, never on later loops.
		deleteOldRecords();
		try {
			do {
				log.info("Starting loop");
				try {
					// The database is scanned on every loop, so items saved while no thread was
					// running, or left over after a failed upload, are sent here.
					processFromDb();
					// Not forced: the connection stays open while ids are still queued, so they go
					// out without logging in again.
					disconnectClient(false);
					// Wait for a newly queued item, or for the polling interval
					// to elapse
					Integer item;
					// Returns null when the polling interval elapses with nothing queued, which
					// just starts another database scan.
					item = items.poll(pollingInterval, TimeUnit.MINUTES);
					if (item != null) ftpThis(fetchFtpItemItf(ERXQ.equals(idFieldName, item)));
				} catch (InterruptedException e) {
					// Do nothing, which causes go to be checked
				}
			} while (go);
		} finally {
			// Same monitor as the synchronized addToQueue(), so clearing items cannot interleave
			// with an offer. A later addToQueue() then finds items null and logs instead.
			synchronized (this) {
				// Cleared so the next getInstance() builds a fresh thread. A finished Thread
				// cannot be started again.
				instance = null;
				disconnectClient(true);
				ftpCli = null;
				ec.dispose();
				ec = null;
				items.clear();
				items = null;
			}
		}
		log.info("Exited loop; end of thread");
	}

	/**
	 * Delete sent records older than the specified amount of days
	 */
	private void deleteOldRecords() {
		int age = XtroProperties.intForKeyWithDefault("it.belmedor.ftpsender.ageDaysForDeletingRecords", 365);
		// Zero or a negative value turns deletion off.
		if (age <= 0) return;
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, -age);
		// The cutoff is local midnight of the day "age" days back. With 365, only sent records
		// dated before that midnight are removed.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		NSTimestamp t = new NSTimestamp(cal.getTime());
		EOQualifier q = ERXQ.isTrue(flagSentFieldName).and(ERXQ.lessThan(theDateFieldName, t));
		NSArray<FtpItemItf> list = fetchFtpItemItfs(q, null);
		int count = list.count();
		if (count == 0) return;
		log.info("Deleting " + count + " " + entityName + " records (older than " + age + " days) from database");
		int k = 0;
		try {
			// Walks the list from its end. A save happens on every 52nd deletion (k runs 0 to 51),
			// which keeps each save and the undo stack bounded.
			while (--count >= 0) {
				ec.lock();
				try {
					ec.deleteObject((EOEnterpriseObject) list.objectAtIndex(count));
					if (k++ > 50) {
						k = 0;
						ec.saveChanges();
						ec.undoManager().removeAllActions();
					}
				} finally {
					ec.unlock();
				}
			}
			// Saves whatever is left of the last partial batch.
			ec.lock();
			try {
				ec.saveChanges();
				ec.undoManager().removeAllActions();
			} finally {
				ec.unlock();
			}
		} catch (Exception e) {
			// Deletion errors are logged and pending deletions are dropped; the thread goes on
			log.error("Deleting old " + entityName + " records failed", e);
			ec.lock();
			try {
				ec.revert();
				ec.undoManager().removeAllActions();
			} finally {
				ec.unlock();
			}
		}
	}

	/**
	 * Get unsent objects from database, oldest first, and send them. Stops at
	 * the first failure.
	 */
	private void processFromDb() {
		NSArray<FtpItemItf> list;
		// The list is fetched again after a full pass, so records added during the uploads are
		// sent in the same loop.
		main: while (true) {
			list = fetchFtpItemItfs(unsentQ, byDate);
			if (list.count() == 0) break main;
			for (FtpItemItf item : list) {
				// The id is dropped from the queue so the poll in run() does not upload it again.
				// ftpThis() also skips items already flagged as sent.
				items.remove(item.id());
				// Stops at the first failure. The remaining items wait for the next loop, oldest
				// first.
				if (! ftpThis(item)) break main;
			}
		}
	}

	/**
	 * Closes the connection to the ftp server. No return flag to check: if
	 * this can not be done probably it is already done and closed, and it is
	 * ok to forget it.
	 * <P>
	 * If <code>forceClose</code> is <code>false</code> and there are queued
	 * items, the connection is left open.
	 * 
	 * @param forceClose
	 *            If <code>true</code> disregard pending tasks and close anyway
	 */
	private void disconnectClient(boolean forceClose) {
		if (ftpCli == null) return;
		try {
			if (ftpCli.isConnected()) {
				// Not-forced close: just return in case pending
				// work todo. Will close next time.
				if (! forceClose && ! items.isEmpty()) return;
				try {
					ftpCli.logout();
				} catch (IOException e) {
					// Ignore failure on logout... May have we already
					// disconnected, but for some reason still declaring it so?
				}
			}
			ftpCli.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initializes {@link #ftpCli} if it was null or if it was no more
	 * connected. If an exception happens,
	 * the client connection will be closed, {@link #ftpCli} will NOT be set,
	 * and <code>false</code> will be returned.
	 * 
	 * @return <code>true</code> if {@link #ftpCli} is connected and logged in
	 */
	private boolean startClient() {
		// Returns false once stopping has been requested, so no new session is opened during
		// shutdown.
		if (! go) return false;
		FTPClient cli;
		if (ftpCli == null) cli = new FTPClient();
		else {
			if (ftpCli.isConnected()) return true;
			cli = ftpCli;
			// Cleared before the attempt, so a failed reconnect leaves ftpCli null and the next
			// call builds a new client.
			ftpCli = null;
		}
		try {
			int result;
			cli.connect(host, port);
			result = cli.getReplyCode();
			if (! FTPReply.isPositiveCompletion(result)) {
				log.error("Connection attempt to " + host + " failed. Reason: " + result + ",\n"
				                + cli.getReplyString());
				return false;
			}
			if (! cli.login(user, pwd)) {
				result = cli.getReplyCode();
				log.error("Login to " + host + " failed. Reason: " + result + ",\n" + cli.getReplyString());
				// 530 is the FTP "not logged in" reply. Stopping the thread here avoids retrying
				// bad credentials on every loop.
				if (result == 530) {
					// Very probably wrong credentials, and there probably is no
					// hope to recover. Can we render a favour better than
					// simply quitting?
					go = false;
					log
					                .error("PLEASE CHECK FTP hostname and login credentials. Stopping thread");
				}
				return false;
			}
			// Keep-alive interval in seconds on the control connection, used during long
			// transfers.
			cli.setControlKeepAliveTimeout(300);
			// Binary mode, so the encoded bytes reach the server without line-ending conversion.
			cli.setFileType(FTPClient.BINARY_FILE_TYPE);
			ftpCli = cli;
			// Nulled so the finally block does not disconnect the client that was just kept.
			cli = null;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (cli != null) {
				try {
					cli.disconnect();
				} catch (IOException f) {
					// OK, ignore, maybe out-of-band disconnection, done anyway
				}
			}
		}
		return false;
	}

	/**
	 * Adds a job to the queue. This jobs consists of reading
	 * <code>what</code> and filling with it the "theData" field of
	 * your DB table record. The "theDestCharset" and "theFilenamePrefix"
	 * fields are set to the values given as parameters, and "theDate" to
	 * <code>when</code>.
	 * 
	 * @param when
	 *            If non-null, stores it to the record's <code>theDate</code>
	 *            field. If null, the timestamp will be set to the current
	 *            moment.
	 * @param what
	 *            The data to send. A null or empty string is ignored.
	 * @param destinationCharset
	 *            The charset used to convert the data to bytes.
	 * @param filenamePrefix
	 *            The first part of the file name on the ftp server, or
	 *            <code>null</code>.
	 */
	public synchronized void addToQueue(NSTimestamp when, String what, Charset destinationCharset,
	                String filenamePrefix) {
		// destinationCharset must not be null, because name() is called on it.
		addToQueue(when, what, destinationCharset.name(), filenamePrefix);
	}

	/**
	 * Adds a job to the queue. This jobs consists of reading
	 * <code>what</code> and filling with it the "theData" field of
	 * your DB table record. The "theDestCharset" and "theFilenamePrefix"
	 * fields are set to the values given as parameters, and "theDate" to
	 * <code>when</code>.
	 * 
	 * @param when
	 *            If non-null, stores it to the record's <code>theDate</code>
	 *            field. If null, the timestamp will be set to the current
	 *            moment.
	 * @param what
	 *            The data to send. A null or empty string is ignored.
	 * @param destinationCharsetName
	 *            The name of the charset used to convert the data to bytes, or
	 *            <code>null</code> to use the platform default charset.
	 * @param filenamePrefix
	 *            The first part of the file name on the ftp server, or
	 *            <code>null</code>.
	 */
	public synchronized void addToQueue(NSTimestamp when, String what, String destinationCharsetName,
	                String filenamePrefix) {
		if (what == null || what.length() == 0) return;
		// Recreated if the thread has ended and disposed it, so the record is still saved to the
		// database.
		if (ec == null) ec = ERXEC.newEditingContext(ERXTaskObjectStoreCoordinatorPool.objectStoreCoordinator());
		Integer itemId;
		ec.lock();
		try {
			FtpItemItf item = (FtpItemItf) ERXEOControlUtilities.createAndInsertObject(ec, entityName);
			if (when == null) item.setTheDate(new NSTimestamp());
			else item.setTheDate(when);
			item.setFlagSent(false);
			item.setTheData(what);
			item.setTheDestCharset(destinationCharsetName);
			item.setTheFilenamePrefix(filenamePrefix);
			ec.saveChanges();
			ec.undoManager().removeAllActions();
			itemId = item.id();
		} finally {
			ec.unlock();
		}
		// The id is offered only after the record is saved and unlocked, so the sender thread can
		// always fetch it by id.
		if (items != null) items.offer(itemId);
		else
			log
			                .error("addToQueue() called after thread termination, or before thread start. Data was saved to database (nothing was lost), but it will NOT be sent to ftp server until another thread is started or Application restart");
	}

	/**
	 * Produces the incremented counter formatted in a 5 digits string.
	 */
	private String counterStr() {
		// Wraps from 99999 back to 1, so the result always has 5 digits.
		counter++;
		if (counter > 99999) counter = 1;
		String ret = Integer.toString(counter);
		int len = ret.length();
		if (len > 4) return ret;
		// Pads to 5 digits: 7 becomes "00007", and 1234 becomes "01234".
		return ("0000".substring(len - 1) + ret);
	}

	/**
	 * Sends the given item to the ftp server.
	 * 
	 * @param item
	 *            An ERItemItf object of {@link #entityName}, or
	 *            <code>null</code>
	 * @return <code>true</code> if all went right and you should process the
	 *         next objects to be sent, or <code>false</code> if something
	 *         didn't work out and ftp sending should stop for the current loop
	 */
	private boolean ftpThis(FtpItemItf item) {
		if (item == null) return true;
		String data, filename, cSet;
		// Item fields are read under the lock, but the network transfer below runs without holding
		// it.
		ec.lock();
		try {
			Boolean sent = item.flagSent();
			if (sent != null && sent) return true;// Try with next item...
			data = item.theData();
			if (data == null || data.length() == 0) return true;// Try with
			// next item...
			filename = item.theFilenamePrefix();
			// The name is "<prefix>_<theDate in sdf format>_<counter>.txt", or the same without
			// "<prefix>_". The counter keeps names distinct within one second of theDate.
			if (filename == null) filename = sdf.format(item.theDate()) + "_" + counterStr() + ".txt";
			else filename += ("_" + sdf.format(item.theDate()) + "_" + counterStr() + ".txt");
			cSet = item.theDestCharset();
		} finally {
			ec.unlock();
		}
		if (! startClient()) return false; // Can not go on
		try {
			ByteArrayInputStream arr;
			// With no charset stored, the platform default charset is used.
			if (cSet != null) arr = new ByteArrayInputStream(data.getBytes(Charset.forName(cSet)));
			else arr = new ByteArrayInputStream(data.getBytes());
			if (ftpCli.storeFile(filename, arr)) {
				// The upload always goes to the login directory first and is moved only when a
				// destination directory is configured. A failed move is only logged, and the item
				// is still marked as sent.
				if (finalDestDir  != null) {
                    try {
                        if (! ftpCli.rename(filename, finalDestDir + "/" + filename))
                            log.warn("File " + filename + " uploaded successfully to root dir, but could not be moved to destination dir " + finalDestDir + ". Reason: " + ftpCli.getReplyCode() + ",\n" + ftpCli.getReplyString());
                    } catch (IOException e) {
                        log.warn("File " + filename+"uploaded successfully to root dir, but could not be moved to destination dir "+finalDestDir+" (IOException). Maybe dest dir does not exist?");
                    }
	            }
				ec.lock();
				try {
					// The flag is set only after storeFile() succeeds, so a failed upload is
					// retried by the next database scan.
					item.setFlagSent(true);
					item.setTheFtpFilename(filename);
					ec.saveChanges();
					ec.undoManager().removeAllActions();
				} finally {
					ec.unlock();
				}
				log.info("Sent file " + filename + " to " + host);
				return true;
			} else
				log.error("ERROR sending file " + filename + " to " + host + ". Reason: "
				                + ftpCli.getReplyCode() + ",\n" + ftpCli.getReplyString());
		} catch (IOException e) {
			log.error("ERROR sending file " + filename + " to " + host + " (IOException)");
			e.printStackTrace();
		}
		// If we arrive here, something went wrong. Return failure, so that
		// sending stops for the current loop
		return false;
	}

	/**
	 * You may call this just before application ends, to let it exit nice after
	 * the next loop processing.
	 */
	public void quitGracefullyWhenDone() {
		log.info("Graceful quit called. Exiting at next loop end");
		// No interrupt is sent, so the current loop and poll wait finish before the thread exits.
		go = false;
	}

	/**
	 * Stops the loop and interrupts the thread, so that it exits without
	 * waiting for the polling interval.
	 */
	public void quit() {
		log.info("quit() called. Exiting");
		go = false;
		super.interrupt();
	}

	/**
	 * Interrupt the waiting for processing new items, and exit after
	 * terminating current loop processing.<br />
	 * 
	 * The thread is usually waiting in items.poll(...). When it wakes up, go
	 * is <code>false</code>, so when in {@link #run()} the while(...)
	 * condition is evaluated, the loop ends.
	 * 
	 * @see Thread#interrupt()
	 */
	@Override
	public void interrupt() {
		log.info("Interrupt received. Exiting");
		go = false;
		super.interrupt();
	}
	NSArray<FtpItemItf> fetchFtpItemItfs(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		ERXFetchSpecification fetchSpec = new ERXFetchSpecification(entityName, qualifier, sortOrderings);
		// Only the named entity itself is fetched, never its subentities.
		fetchSpec.setIsDeep(false);
		ec.lock();
		try {
			return fetchSpec.fetchObjects(ec);
		} finally {
			ec.unlock();
		}
	}

	/**
	 * @param qualifier
	 *            The qualifier selecting the object
	 * @return The fetched object, or <code>null</code> if there is none for
	 *         given <code>qualifier</code>
	 */
	FtpItemItf fetchFtpItemItf(EOQualifier qualifier) {
		NSArray<FtpItemItf> list = fetchFtpItemItfs(qualifier, null);
		if (list.count() == 0) return null;
		// With more than one match, the first one is returned. No sort order applies.
		return list.objectAtIndex(0);
	}
}
