// Stand-in for the Wonder API er.extensions.eof.ERXDatabase: the database of a model.
package er.extensions.eof;

import com.webobjects.eoaccess.EODatabase;
import com.webobjects.eoaccess.EOModel;

public class ERXDatabase extends EODatabase {

	public ERXDatabase(EOModel model) {
		super(model);
	}
}
