// Stand-in for the Wonder API er.extensions.concurrency.ERXTaskObjectStoreCoordinatorPool: the object store coordinators kept for background tasks, apart from the default one.
package er.extensions.concurrency;

import java.util.ArrayList;
import java.util.List;

import er.extensions.eof.ERXObjectStoreCoordinator;
import er.extensions.foundation.ERXProperties;

/** The pool holds er.extensions.ERXTaskObjectStoreCoordinatorPool.maxCoordinators coordinators (1), handed out in turn. */
public class ERXTaskObjectStoreCoordinatorPool {

	private static final List<ERXObjectStoreCoordinator> coordinators = new ArrayList<ERXObjectStoreCoordinator>();
	private static int next;

	public static synchronized ERXObjectStoreCoordinator objectStoreCoordinator() {
		if (coordinators.isEmpty()) {
			int max = Math.max(1, ERXProperties.intForKeyWithDefault("er.extensions.ERXTaskObjectStoreCoordinatorPool.maxCoordinators", 1));
			for (int i = 0; i < max; i++) {
				coordinators.add(new ERXObjectStoreCoordinator("task-" + (i + 1)));
			}
		}
		ERXObjectStoreCoordinator c = coordinators.get(next);
		next = (next + 1) % coordinators.size();
		return c;
	}
}
