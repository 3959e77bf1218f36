/*
 * Runs container duplication in the background through one shared runnable. getInstance hands out
 * the instance only when no copy holds the lock or is waiting to run, and the caller then sets the
 * container and the number of copies. _run makes that many duplicates in a fresh editing context.
 * Static collections record which container ids are being copied and the id of the latest
 * duplicate of each source. When _run finishes, the instance is cleared, so the next getInstance
 * builds a new one.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.concurrency.ERXRunnable;
import er.extensions.eof.ERXEC;

import it.belmedor.xtro.XTContainer;

import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public class XTContainerCopy extends ERXRunnable {
	
	private static final Logger log = Logger.getLogger(XTContainerCopy.class);

	/**
	 * Static, yet each run of the private constructor replaces it with a new lock, once for every
	 * new instance.
	 */
	private static ReentrantLock _copyLock = null;
	
	public static NSMutableArray<Integer> inProgressIDs = new NSMutableArray<Integer>();
	/**
	 * Maps a source container id to the id of its most recent duplicate.
	 */
	public static NSMutableDictionary<Integer, Integer> lastCopyID = new NSMutableDictionary<Integer, Integer>();
	
	protected void lock() {
		_copyLock.lock();
	}
	
	protected void unlock() {
		_copyLock.unlock();
	}
	
	public static synchronized void add(Integer id) {
		inProgressIDs.addObject(id);
	}
	
	public static synchronized void remove(Integer id) {
		inProgressIDs.removeObject(id);
	}
	
	public static synchronized Integer lastCopyDestinationFor(Integer id) {
		return lastCopyID.objectForKey(id);
	}
	
	public static synchronized boolean contains(Integer id) {
		return inProgressIDs.contains(id);
	}

	
	private static XTContainerCopy instance = null;
	
	private Integer copies = 1;

	private XTContainer container;
	
	public void setCopies(Integer copies) {
		// Caps the count at five, so 8 becomes 5; null keeps the previous value.
		if (copies != null) this.copies = copies > 5 ? 5 : copies;
	}

	public Integer getCopies() {
		return copies;
	}
	
	public XTContainer container() {
		return container;
	}

	public void setContainer(XTContainer container) {
		this.container = container;
	}	
	
	private XTContainerCopy() {
		_copyLock = new ReentrantLock();
    }

	public static synchronized XTContainerCopy getInstance() {
		if (instance == null)
			instance = new XTContainerCopy();
		// Returns null while a copy holds the lock or waits to run (its container is set), so
		// callers must check for null, and take the instance and set its container at once.
		return instance != null && (instance.isLocked() || instance.container() != null) ? null : instance;
	}
	
	public boolean isLocked() {
		return _copyLock.isLocked();
	}
	
	public void _run() {
		try {
			if (container != null)  {
				add(container.idXTContainer());
				EOEditingContext ec = ERXEC.newEditingContext();
				lock();
				try {
					// Copies a local instance in this thread's own editing context, so the
					// duplicates and their saves stay apart from the caller's context.
					XTContainer toCopy = (XTContainer) EOUtilities.localInstanceOfObject(ec, container);
					
					log.info("start duplication thread for container: " + toCopy.idXTContainer());
					
					for (int i=0; i < this.getCopies(); i++) {
						XTContainer duplicatedContainer = toCopy.duplicate(toCopy.container(), 0);
						duplicatedContainer.setIsPublished(false);
						duplicatedContainer.setFlagTemplate(false);
						ec.saveChanges();
						synchronized (XTContainerCopy.class) {
							// Runs after saveChanges, so the duplicate already has its id; each
							// copy overwrites the entry for the same source.
							lastCopyID.setObjectForKey(duplicatedContainer.idXTContainer(), container.idXTContainer());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					ec.dispose();
					unlock();
					this.setCopies(1);
					// Runs even when duplication fails, so contains() stops reporting this id.
					remove(container.idXTContainer());
				}				
			}

		} catch (Exception e) {
			log.error("container duplication failed", e);
		}
		
		synchronized (XTContainerCopy.class) {
			instance = null;
		}
	}
}
