/*
 * Copies one container in the background, up to five times, with one daemon thread at a time.
 * Callers get the thread from getInstancee, set its container and copy count, then start it; run
 * waits 750 ms, duplicates the container into its own parent in a fresh editing context and
 * records the newest copy's id per source id. Static state lists the ids being copied for
 * contains, and run clears the singleton at the end so a new thread can be built, since a finished
 * Thread cannot be started again.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.eof.ERXEC;

import it.belmedor.xtro.XTContainer;

import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public class XTContainerCopy extends Thread {
	private static final Logger log = Logger.getLogger(XTContainerCopy.class);
	private static ReentrantLock _copyLock = null;
	public static NSMutableArray<Integer> inProgressIDs =
			new NSMutableArray<Integer>();
	public static NSMutableDictionary<Integer,Integer> lastCopyID =
			new NSMutableDictionary<Integer,Integer>();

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
	
	private static XTContainerCopy instance=null;

	private Integer copies=1;
	public void setCopies(Integer copies) {
		// Null is ignored and values above 5 are capped, so setCopies(8) gives 5; zero or negative
		// makes run copy nothing.
		if (copies!=null) {
			this.copies=copies>5?5:copies;
		}
	}
	public Integer getCopies() { return copies; }

	private XTContainer container;
	public XTContainer container() { return container; }
	public void setContainer(int id, XTContainer c) {
		container=c;
	}

	private XTContainerCopy() {
		// Each new instance replaces the static lock.
		_copyLock = new ReentrantLock();
		setDaemon(true);
	}

	/**
	 * Returns null while a copy is started, holds the lock or waits to start (its container is
	 * set), so callers must check for null, and take the instance and set its container at once.
	 */
	public static synchronized XTContainerCopy getInstancee () {
		if (instance == null) {
			instance = new XTContainerCopy();
		}
		if (instance != null && (instance.isLocked() || instance.container() != null || instance.getState() != Thread.State.NEW)) {
			return null;
		}
		return instance;
	}

	public boolean isLocked() {
		return _copyLock.isLocked();
	}
	
	public Thread.State getState() {
		return super.getState();
	}

	public void run()  {
		try {
			sleep(750);
			if (container != null)  {
				EOEditingContext ec = ERXEC.newEditingContext();
				add(container.idXTContainer());
				try {
					lock();
					XTContainer toCopy = (XTContainer)EOUtilities.localInstanceOfObject(ec, container);
					log.info("start duplication thread for container: "+
							toCopy.idXTContainer());
					// Each copy is saved at once as unpublished and non-template; lastCopyID keeps
					// only the latest copy per source, so after three copies it holds the third's
					// id.
					for (int i=0;i<getCopies();i++) {
						XTContainer duplicatedContainer =
								toCopy.duplicate(toCopy.container(),0);
						duplicatedContainer.setIsPublished(false);
						duplicatedContainer.setFlagTemplate(false);
						ec.saveChanges();
						synchronized (XTContainerCopy.class) {
							lastCopyID.setObjectForKey(duplicatedContainer.idXTContainer(),
									container.idXTContainer());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Cleanup resets the count to 1 and drops the id from inProgressIDs even when
					// a copy failed.
					ec.dispose();
					unlock();
					setCopies(1);
					remove(container.idXTContainer());
				}
			} 
		} catch (Exception e) {
			log.error("container duplication thread failed", e);
		}
		// Clearing instance lets the next getInstancee create a fresh thread.
		synchronized (XTContainerCopy.class) {
			instance=null;
		}
	}
}
