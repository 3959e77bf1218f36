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

	private EOObjectStore objectStoreCoordinator;

	/** The store the task's editing contexts sit on: by default a coordinator of the task pool, apart from the application's. */
	public EOObjectStore objectStoreCoordinator() {
		if (objectStoreCoordinator == null) {
			objectStoreCoordinator = ERXTaskObjectStoreCoordinatorPool.objectStoreCoordinator();
		}
		return objectStoreCoordinator;
	}

	/** The application's default parent store. */
	protected EOObjectStore parentObjectStore() {
		return ERXEC.defaultParentObjectStore();
	}

	/** A new editing context on objectStoreCoordinator(). */
	protected EOEditingContext newEditingContext() {
		return ERXEC.newEditingContext(objectStoreCoordinator());
	}
}
