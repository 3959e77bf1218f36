// Stand-in for the Wonder API er.extensions.concurrency.ERXTask: a background task whose work is _run().
package er.extensions.concurrency;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOObjectStore;

import er.extensions.eof.ERXEC;

public abstract class ERXTask implements Runnable {

	public void run() {
		_run();
	}

	/** The task's work. */
	public abstract void _run();

	private EOObjectStore parentObjectStore;

	/** The object store the task's editing contexts work on: one of the task pool's coordinators. */
	public synchronized EOObjectStore parentObjectStore() {
		if (parentObjectStore == null) {
			parentObjectStore = ERXTaskObjectStoreCoordinatorPool.objectStoreCoordinator();
		}
		return parentObjectStore;
	}

	/** A new editing context on parentObjectStore(). */
	protected EOEditingContext newEditingContext() {
		return ERXEC.newEditingContext(parentObjectStore());
	}
}
