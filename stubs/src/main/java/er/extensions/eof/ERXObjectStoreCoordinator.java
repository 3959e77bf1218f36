// Stand-in for the Wonder API er.extensions.eof.ERXObjectStoreCoordinator: a named object store coordinator.
package er.extensions.eof;

import com.webobjects.eocontrol.EOObjectStoreCoordinator;

public class ERXObjectStoreCoordinator extends EOObjectStoreCoordinator {

	private String name;

	public ERXObjectStoreCoordinator(String name) {
		this.name = name;
	}

	/** The default coordinator (made an ERXObjectStoreCoordinator when it is not one yet). */
	public static synchronized ERXObjectStoreCoordinator defaultCoordinator() {
		EOObjectStoreCoordinator c = EOObjectStoreCoordinator.defaultCoordinator();
		if (!(c instanceof ERXObjectStoreCoordinator)) {
			c = new ERXObjectStoreCoordinator("default");
			EOObjectStoreCoordinator.setDefaultCoordinator(c);
		}
		return (ERXObjectStoreCoordinator) c;
	}

	public String name() {
		return name;
	}
}
