package it.belmedor.xpc.ftpsender;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOObjectStore;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.concurrency.ERXTask;
import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;

import it.belmedor.xpc.interfaces.XPBgTaskItf;
import it.belmedor.xtro.utilities.XtroProperties;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;

/**
 * Background task that manages all communications with the Ftp Server.
 * <br/>
 * Other threads may {@link #addToQueue(String, NSTimestamp, String, String)} records to be sent,
 * those will be persisted to the database and then uploaded to the ftp server.
 * <br/>
 */
public class FtpSenderCommon extends ERXTask implements Runnable, XPBgTaskItf {

	protected static final Logger log = Logger.getLogger(FtpSenderCommon.class);

	protected Thread thisThread;
	protected String entityName;
	protected long pollingInterval;
	protected boolean go;
	protected LinkedBlockingQueue<Integer> itemsQ;
	protected EOEditingContext ec;
	protected FTPClient ftpCli;
	
	protected String host;
	protected int port;
	protected String user;
	protected String pwd;
	protected SimpleDateFormat sdf;
	protected int counter;

	protected String uploadDir;
	protected String finalDestDir;

	protected int age = XtroProperties.intForKeyWithDefault(
			"it.belmedor.ftpsender.ageDaysForDeletingRecords",
			365 // one year
		);

	// need to be maintained when renaming fields in entity !!
	protected static final String idFieldName = "id";
	protected static final String theDateFieldName = "theDate";
	protected static final String theDataFieldName = "theData";
	protected static final String theDestCharsetFieldName = "theDestCharset";
	protected static final String flagSentFieldName = "flagSent";
	protected static final String theFilenamePrefixFieldName = "theFilenamePrefix";
	/**
	 * A null flag counts as unsent.
	 */
	protected static final EOQualifier unsentQ = ERXQ.isFalse(flagSentFieldName).or(ERXQ.isNull(flagSentFieldName)) ;
	protected static final NSArray<EOSortOrdering> byDate = new NSArray<EOSortOrdering>(ERXS.asc(theDateFieldName));
	
	
	/**
	 * Reads upload and destination directories from properties.
	 */
	// sub-classes must provide EntityClass with (Integer)id, (NSTimestamp)theDate, (String)theData, (String)theDestCharset, (boolean)flagSent, (String)theFilenamePrefix 
	protected FtpSenderCommon(String name) {
		uploadDir = XtroProperties.stringForKeyWithDefault("it.belmedor.ftpsender.uploadDir", null);
		finalDestDir = XtroProperties.stringForKeyWithDefault("it.belmedor.ftpsender.destDir", null);
	}


	
	/**
	 * Main loop of the task.<br/>
	 * Sends the unsent records found in database, then waits on a {@link LinkedBlockingQueue}
	 * for up to {@link #pollingInterval} minutes for new records to send.
	 */
	public void _run() {

		thisThread = Thread.currentThread();
		
		if (ec == null) {
			ec = newEditingContext();
		}
		itemsQ = new LinkedBlockingQueue<Integer>();
		go = true;

		deleteOldRecords();
		
		try {
		
			do {
				log.info(getClass().getSimpleName() + ": starting loop");

	            try {

	            	processFromDb(); // deal with leftovers found in db, each ftpThis() calls startClient() to open ftp session

	            	disconnectClient(/*force=*/false);

	                // deal with queued tails, each ftpThis() calls startClient() to open ftp session
	            	Integer item = itemsQ.poll(pollingInterval, TimeUnit.MINUTES);  // ACTUAL POLLING PERIOD
	            	// A null result means the wait timed out. The loop then rescans the db for
	            	// leftovers.
	            	if (item != null) {
	            		ftpThis(fetchFtpItemItf(ERXQ.equals(idFieldName, item.intValue())));
	            	}
	            	
	            } catch (InterruptedException e) {
	            	go = false;
	            } 

			} while (go);
		
		} finally {

			// The field is cleared first, so later quit()/sendInterrupt() calls do nothing.
			thisThread = null;
			// This runs under the same lock as addToQueue(). A caller arriving after cleanup finds
			// itemsQ null and only logs, while its row stays in the db.
			synchronized (this) {
				disconnectClient(/*force=*/true);
				ftpCli = null;

				ec.dispose();
				ec = null;

				itemsQ.clear();
				itemsQ = null;
			}

		}
        
        log.info(getClass().getSimpleName() + ": exited loop; end of thread");

	}

	
	/**
	 * Deletes rows from db older than "age" days and whose flagSent is TRUE
	 */
	protected void deleteOldRecords() {
		
		// A zero or negative age turns deletion off.
		if (age <= 0) return;

		Calendar cal = Calendar.getInstance();
		// The cutoff is midnight, age days back. With the default 365, a row sent a year and a day
		// ago is deleted.
		cal.add(Calendar.DAY_OF_MONTH,-age);
		cal.set(Calendar.HOUR_OF_DAY,0);
		cal.set(Calendar.MINUTE,0);
		cal.set(Calendar.SECOND,0);
		NSTimestamp t = new NSTimestamp(cal.getTime());
		
		NSArray<FtpItemItf> list = fetchFtpItemItfs(ERXQ.isTrue(flagSentFieldName).and(ERXQ.lessThan(theDateFieldName, t)),null);
		int count = list.count();
		if (count == 0) return;

		log.info(this.getClass().getSimpleName() + ": deleting " + count + " " + entityName + " records (older than " + age + " days) from database");
		int k=0;
		FtpItemItf obj;

		try {
			while (--count >=0) {
				ec.lock();
				try {
					obj = list.objectAtIndex(count);
					ec.deleteObject((EOEnterpriseObject)obj);
					// Changes are saved every 52 deletions (k counts 0..51), so one large batch is
					// never saved at once.
					if (k++ > 50) {
						k=0;
						ec.saveChanges();
						ec.undoManager().removeAllActions();
					}
				} finally {
					ec.unlock();
				}
			}
			ec.lock();
			try { 
				ec.saveChanges();
				ec.undoManager().removeAllActions();
			} finally {
				ec.unlock();
			}
		} catch (Exception e) {
			log.error(getClass().getSimpleName() + ": error deleting old " + entityName + " records from database", e);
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
	 * Inserts a new record in the {@link #entityName} table and adds its id to the queue
	 * @param filenamePrefix
	 * @param when
	 * @param what
	 * @param destinationCharsetName
	 */
	public synchronized void addToQueue(String filenamePrefix,NSTimestamp when, String what,String destinationCharsetName) {
		// Empty data is neither stored nor queued.
		if (what == null || what.length() == 0) return;
		if (ec == null) {
			ec = newEditingContext();
		}
		ec.lock();
		Integer itemId;
		try {
			EOEnterpriseObject item = ERXEOControlUtilities.createAndInsertObject(ec, entityName);
			if (when == null) {
				item.takeStoredValueForKey(
					(new NSTimestamp()),
					theDateFieldName
				);
			} else {
				item.takeStoredValueForKey(when,theDateFieldName);
			}
			item.takeStoredValueForKey(false, flagSentFieldName);
			item.takeStoredValueForKey(what, theDataFieldName);
			item.takeStoredValueForKey(destinationCharsetName, theDestCharsetFieldName);
			if (filenamePrefix != null) item.takeStoredValueForKey(filenamePrefix, theFilenamePrefixFieldName);
			ec.saveChanges();
			ec.undoManager().removeAllActions();
			// The id is read after saveChanges(), since the primary key is assigned on save.
			itemId = (Integer)item.storedValueForKey(idFieldName);
		} finally {
			ec.unlock();
		}
		if (itemsQ != null) {
			itemsQ.offer(itemId);
		} else {
			log.error(getClass().getSimpleName() + ": addToQueue() called after thread termination, or before thread start. Data was saved to database in table "+entityName+" (nothing was lost), but it will NOT be sent to ftp server until another thread is started");
		}
	}

	
	
	protected boolean startClient() {
		// Once go is false, no new session is opened, and pending rows stay unsent in the db.
		if (!go) {return false;}
		FTPClient cli;
		if (ftpCli == null) {
			cli = new FTPClient();
			cli.setControlKeepAliveTimeout(180);
		} else {
			if (ftpCli.isConnected()) {return true;}
			cli = ftpCli;
			// ftpCli is cleared until connect and login succeed. A failed attempt is closed in the
			// finally block and never kept as the current client.
			ftpCli = null;
		}
		try {
			cli.connect(host, port);
			int result = cli.getReplyCode();
			if (!FTPReply.isPositiveCompletion(result)) {
				log.error(getClass().getSimpleName() + ": connection attempt to " + host + " failed. Reason: " + result + ",\n" + cli.getReplyString());
				return false;
			}
			if (!cli.login(user, pwd)) {
				result = cli.getReplyCode();
				log.error(getClass().getSimpleName() + ": login to " + host + " failed. Reason: " + result + ",\n" + cli.getReplyString());
				// With rejected credentials every retry would fail, so the thread is stopped
				// instead of retrying.
				if (result == 530) { // 530 Not logged in
					go = false;
					log.error(getClass().getSimpleName() + ": PLEASE CHECK FTP hostname and login credentials. Stopping thread");
				}
				return false;
			}
			// Binary mode uploads the encoded bytes unchanged.
			cli.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE);
			if (uploadDir != null && !cli.changeWorkingDirectory(uploadDir)) {
				log.warn(getClass().getSimpleName() + ": could not cd to upload dir " + uploadDir);
			}
			ftpCli = cli;
			cli = null;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cli != null) {
				try { cli.disconnect(); }
		    	catch (IOException f) { }
			}
		}
		return true;
	}

	protected void disconnectClient(boolean forceClose) {
		if (ftpCli == null) return;
		try {
			if (ftpCli.isConnected()) {
				// An open session is kept while ids are still queued, so the next ftpThis() reuses
				// it. Passing forceClose always logs out.
				if (forceClose || itemsQ.size() <= 0) {
					try { ftpCli.logout(); } catch (IOException e) { }
				} else {return;}
			}
			ftpCli.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	protected void processFromDb() {
		NSArray<FtpItemItf> list;
		FtpItemItf item;
		// The db is refetched until no unsent rows remain, so rows added while sending are picked
		// up too.
		while (true) {
			list = fetchFtpItemItfs(unsentQ,byDate);
			if (list.count() == 0) {
				return;
			}
			for (Iterator<FtpItemItf> iter = list.iterator(); iter.hasNext();) {
				item = iter.next();
				ec.lock();
				try {
					// The id is dropped from the queue because this pass sends the row. The later
					// poll then won't return it again, and the queue size seen by
					// disconnectClient() only counts pending items.
					itemsQ.remove(item.id());
				} finally {
					ec.unlock();
				}
				if (!ftpThis(item)) {
					// Stopping on the first failure leaves the rest unsent in the db. The next
					// loop rescans them after the polling wait.
					return; // connection failed, exit and sleep...
				}
			}
		}
	}

	protected boolean ftpThis(FtpItemItf item) {
		if (item == null) return true;
		String destCharset=null;
		Charset cSet=null;
		String data;
		String filename;
		ec.lock();
		try {
			Boolean sent = item.flagSent();
			// An already sent row counts as success, so processFromDb() goes on with the next one.
			if (sent != null &&  sent.booleanValue()) { return true; /* already sent */}
			data = item.theData();
			if (data == null || data.length() == 0) { return true; /* nothing to send */
			}
			filename = item.theFilenamePrefix();
			if (filename == null) {
				// The filename is the optional prefix, then the sdf-formatted date, then "_" +
				// counter + ".txt", e.g. prefix + date + "_00001.txt".
				filename = sdf.format(item.theDate())+"_"+counterStr()+".txt";
			} else {
				filename += sdf.format(item.theDate())+"_"+counterStr()+".txt";
			}
			destCharset = item.theDestCharset();
		} finally {
			ec.unlock();
		}
		
		// The connection is opened only after the row's values were read under the lock, and the
		// lock is not held during network I/O.
		if (!startClient()) {
			return false;
		}

		if (destCharset != null) {
			try {
				// An unknown or illegal name falls back to the platform default charset.
				cSet = Charset.forName(destCharset);
			} catch (Exception e) {
				log.error(getClass().getSimpleName() + ": invalid charset name (" + destCharset + "), will use " + Charset.defaultCharset().displayName() + " instead.");
				destCharset = null;
			}
		}
		
		try {
			ByteArrayInputStream bs;
			if (destCharset != null) {
				bs = new ByteArrayInputStream(data.getBytes(cSet));
			} else {
				bs = new ByteArrayInputStream(data.getBytes());
			}
			if (ftpCli.storeFile(filename,bs)) {
				if (finalDestDir != null) {
					try {
						// The file is stored in the upload dir and then moved, so it shows up in
						// finalDestDir only after the upload ends.
						if (!ftpCli.rename(filename,finalDestDir+"/"+filename)) {
							log.warn(getClass().getSimpleName() + ": file "+filename+" uploaded successfully to upload dir, but could not be moved to destination dir "+finalDestDir+". Maybe dest dir does not exist?");
						}
					} catch (IOException e) {
						log.warn(getClass().getSimpleName() + ": file "+filename+" uploaded successfully to upload dir, but could not be moved to destination dir "+finalDestDir+" (IOException). Maybe dest dir does not exist?");
					}
				}
				ec.lock();
				try {
					// The row is flagged sent only after storeFile succeeds. This happens even
					// when the move to finalDestDir failed.
					item.setFlagSent(true);
					item.setTheFtpFilename(filename);
					ec.saveChanges();
					ec.undoManager().removeAllActions();
				} finally {
					ec.unlock();
				}
				log.info(getClass().getSimpleName() + ": sent file " + filename + " to " + host);
				return true;
			} else {
				log.error(getClass().getSimpleName() + ": ERROR sending file " + filename + " to " + host + ". Reason: " + ftpCli.getReplyCode() + ",\n" + ftpCli.getReplyString());
			}
		} catch (IOException e) {
			log.error(getClass().getSimpleName() + ": ERROR sending file " + filename + " to " + host + " (IOException)");
			e.printStackTrace();
		}
		return false;
	}

	// 4-digit zero padded counter, wrapping after 99999
	protected String counterStr() {
		// The counter starts at 0, so the first call returns "00001". Past 99999 it restarts at 1,
		// and from 10000 to 99999 it returns five digits unpadded.
		if (++counter > 99999) {
			counter = 1;
		}
		String ret = Integer.toString(counter);
		int len = ret.length();
		if (len > 4) {return ret;}
		// The pad shrinks as the number grows: len 1 gives "0000"+"7" = "00007", len 3 gives
		// "00"+"123" = "00123", and len 4 gives "0" + "1234", so every name has five digits.
		return "0000".substring(len-1)+ret;
	}

	
	/**
	 * FtpItem fetch
	 * @param qualifier
	 * @param sortOrderings
	 * @return the matching items
	 */
	protected NSArray<FtpItemItf> fetchFtpItemItfs(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		ERXFetchSpecification fetchSpec = new ERXFetchSpecification(entityName, qualifier, sortOrderings);
		// Rows of sub-entities are not fetched.
		fetchSpec.setIsDeep(false);
		ec.lock();
		try {
			return fetchSpec.fetchObjects(ec);
		} finally {
			ec.unlock();
		}
	}

	/**
	 * FtpItemItf fetch
	 * @param qualifier
	 * @return the first matching item, or null if none
	 */
	protected FtpItemItf fetchFtpItemItf(EOQualifier qualifier) {
		NSArray<FtpItemItf> list = fetchFtpItemItfs(qualifier, null);
		if (list.count() == 0) {return null;}
		return list.objectAtIndex(0);
	}

	
	public void quitGracefullyWhenDone() {
		log.info(getClass().getSimpleName() + ": graceful quit called. Exiting at next loop end");
		go = false;
	}


	/**
	 * Abruptly breaks loops and thread.
	 */
	public void quit() {
		log.info(getClass().getSimpleName() + ": quit() called. Exiting");
		if (thisThread!=null) {
			thisThread.interrupt();
		}
	}

	@Override
	public void sendInterrupt() {
		log.info(getClass().getSimpleName() + ": interrupt received. Exiting");
		if (thisThread!=null) {
			thisThread.interrupt();
		}
	}
	
	
	@Override
	public EOObjectStore objectStoreCoordinator() {
		return parentObjectStore();
	}




}
