package it.belmedor.xtro.eof;

import com.webobjects.eocontrol.EOObjectStore;
import com.webobjects.eocontrol.EOObjectStoreCoordinator;

import er.extensions.concurrency.ERXTaskThread;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXObjectStoreCoordinator;

import it.belmedor.xpc.interfaces.XPBgTaskItf;
import it.belmedor.xtro.utilities.XtroProperties;

import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/*
* Custom implementation, based on original ERXEC
* use this class instead of ERXEC for all editingContext
*
* this class overrides saveChanges method to implement Task Thread locking procedures.
*
*/

public class XTEditingContext extends ERXEC
{
	/**
	 * Number of lock checks while waiting, default 100. The loop sleeps at most 99 times, about 30
	 * seconds, and then saves anyway.
	 */
	private static final int saveSepThreadCount = XtroProperties.intForKeyWithDefault("it.belmedor.saveSeparateThreadRetries", 100);
	/**
	 * Fair lock shared by every instance, so saves from task threads run one at a time across all
	 * contexts, in arrival order.
	 */
	private static ReentrantLock ourLocker = new ReentrantLock(true);
	private static final Logger log = Logger.getLogger(XTEditingContext.class);

	private boolean disposed;
	/**
	 * Undo keeps a single level and registration is disabled.
	 */
	public XTEditingContext() {
		super(ERXEC.defaultParentObjectStore());
		undoManager().setLevelsOfUndo(1);
		undoManager().disableUndoRegistration();
	}


	public XTEditingContext(EOObjectStore parent) {
		super(parent);
		undoManager().setLevelsOfUndo(1);

		undoManager().disableUndoRegistration();
	}

	public boolean isDisposed() {
		return disposed;
	}

	public boolean isAvailable() {
		return !disposed;
	}

	@Override
	public void dispose() {
		// A second dispose only logs, so calling dispose more than once is harmless.
		if (disposed) {
			log.warn("######### editingContext " + this.hashCode() + " dispose() - already disposed! Thread "+Thread.currentThread().getName());
			return;
		}
		disposed = true;
		super.dispose();
	}

	/**
	 * Custom implementation of saveChanges.<br/>
	 * Does nothing if this editingContext is already disposed.
	 * When called from a task thread, the save is serialized through a single shared lock
	 * and waits (with a limited number of retries) while the coordinator is locked by another thread.
	 */
	@Override
	public void saveChanges() {

		// A save on a disposed context logs a stack trace and returns without saving or throwing.
		if (disposed) {
			log.error("######### called saveChanges on an already disposed editingContext. Thread " + Thread.currentThread().getName());
			Throwable t = new Throwable();
			t.printStackTrace();
			return;
		}

		Thread currT = Thread.currentThread();
		// Only ERXTaskThread saves go through the shared lock; other threads save directly.
		if (currT instanceof ERXTaskThread) {
			saveSeparateThread((ERXTaskThread)currT);
		} else {
			super.saveChanges();
		}
	}

	private void saveSeparateThread(ERXTaskThread currT) {

		ourLocker.lock();
		try {
			Runnable theTask = currT.task();
			EOObjectStoreCoordinator o;
			String cooName;
			// Uses the task's own coordinator when it provides one, otherwise the default; cooName
			// is used only in the log message.
			if (theTask instanceof XPBgTaskItf) {
				o = (ERXObjectStoreCoordinator)((XPBgTaskItf)theTask).objectStoreCoordinator();
				if (o == null) {
					o = ERXObjectStoreCoordinator.defaultCoordinator();
					cooName = "default";
				} else {
					cooName = ((ERXObjectStoreCoordinator)o).name();
				}
			} else {
				o = ERXObjectStoreCoordinator.defaultCoordinator();
				cooName = "default";
			}

			int count = saveSepThreadCount;
			while(o._lock().isLocked() && (--count)>0) {
				try {
					log.info("######### saveSeparateThread  - thread '" + currT.getName() + "' coordinator '" + cooName + "' is LOCKED by another thread. Tries left: " + count);
					Thread.sleep(300L);
				} catch (InterruptedException e) {
					e.printStackTrace();
					currT.interrupt();
					return;
				}
			}
			super.saveChanges();
			// Undo actions are cleared after every task-thread save.
			super.undoManager().removeAllActions();

		} finally {
			// Released in finally, so a save that throws still frees the lock for other threads.
			ourLocker.unlock();
		}
	}

}
