// Stand-in for the Wonder API er.extensions.eof.ERXEC: the editing context made by a settable factory, which runs the records' will/did save hooks.
package er.extensions.eof;

import java.util.ArrayList;
import java.util.List;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOObjectStore;
import com.webobjects.eocontrol.EOObjectStoreCoordinator;
import com.webobjects.foundation.NSArray;

/**
 * Contexts come from a lazily made, replaceable factory parenting them on the default coordinator;
 * each lock is recorded per thread so all can be released, and saves run the will and did hooks.
 */
public class ERXEC extends EOEditingContext {

	/** Makes the editing contexts newEditingContext gives. */
	public interface Factory {
		EOEditingContext _newEditingContext();

		EOEditingContext _newEditingContext(EOObjectStore parent);

		EOObjectStore defaultParentObjectStore();
	}

	public static class DefaultFactory implements Factory {

		public EOEditingContext _newEditingContext() {
			return _newEditingContext(defaultParentObjectStore());
		}

		public EOEditingContext _newEditingContext(EOObjectStore parent) {
			return _createEditingContext(parent);
		}

		protected EOEditingContext _createEditingContext(EOObjectStore parent) {
			return new ERXEC(parent == null ? defaultParentObjectStore() : parent);
		}

		public EOObjectStore defaultParentObjectStore() {
			return EOObjectStoreCoordinator.defaultCoordinator();
		}
	}

	private static Factory factory;
	private static final ThreadLocal<List<EOEditingContext>> lockedByThread = ThreadLocal.withInitial(ArrayList::new);

	public ERXEC(EOObjectStore parent) {
		super(parent);
	}

	public static synchronized Factory factory() {
		if (factory == null) {
			factory = new DefaultFactory();
		}
		return factory;
	}

	public static synchronized void setFactory(Factory aFactory) {
		factory = aFactory;
	}

	public static EOEditingContext newEditingContext() {
		return factory()._newEditingContext();
	}

	public static EOEditingContext newEditingContext(EOObjectStore parent) {
		return factory()._newEditingContext(parent);
	}

	public static EOObjectStore defaultParentObjectStore() {
		return factory().defaultParentObjectStore();
	}

	@Override
	public void lock() {
		super.lock();
		lockedByThread.get().add(this);
	}

	@Override
	public void unlock() {
		lockedByThread.get().remove(this);
		super.unlock();
	}

	/** Unlocks every context the current thread has locked (and not yet unlocked). */
	public static void unlockAllContextsForCurrentThread() {
		List<EOEditingContext> locked = lockedByThread.get();
		while (!locked.isEmpty()) {
			// unlock() drops the last entry, so the loop ends once every recorded lock call is
			// undone.
			locked.get(locked.size() - 1).unlock();
		}
	}

	/** Runs willInsert/willUpdate/willDelete, saves, then didInsert/didUpdate/didDelete. */
	@Override
	public void saveChanges() {
		NSArray<EOEnterpriseObject> ins = insertedObjects();
		NSArray<EOEnterpriseObject> upd = updatedObjects();
		NSArray<EOEnterpriseObject> del = deletedObjects();
		for (EOEnterpriseObject eo : del) {
			if (eo instanceof ERXEnterpriseObject) {
				((ERXEnterpriseObject) eo).willDelete();
			}
		}
		for (EOEnterpriseObject eo : ins) {
			if (eo instanceof ERXEnterpriseObject) {
				((ERXEnterpriseObject) eo).willInsert();
			}
		}
		for (EOEnterpriseObject eo : upd) {
			if (eo instanceof ERXEnterpriseObject) {
				((ERXEnterpriseObject) eo).willUpdate();
			}
		}
		// the will hooks may change more objects
		ins = insertedObjects();
		upd = updatedObjects();
		del = deletedObjects();
		super.saveChanges();
		for (EOEnterpriseObject eo : ins) {
			if (eo instanceof ERXEnterpriseObject) {
				((ERXEnterpriseObject) eo).didInsert();
			}
		}
		for (EOEnterpriseObject eo : upd) {
			if (eo instanceof ERXEnterpriseObject) {
				((ERXEnterpriseObject) eo).didUpdate();
			}
		}
		for (EOEnterpriseObject eo : del) {
			if (eo instanceof ERXEnterpriseObject) {
				((ERXEnterpriseObject) eo).didDelete(this);
			}
		}
	}
}
