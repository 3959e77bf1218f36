// Stand-in for the Wonder API er.extensions.eof.ERXDatabaseContext: the database context of a database.
package er.extensions.eof;

import com.webobjects.eoaccess.EODatabase;
import com.webobjects.eoaccess.EODatabaseContext;

public class ERXDatabaseContext extends EODatabaseContext {

	public ERXDatabaseContext(EODatabase database) {
		super(database);
	}
}
