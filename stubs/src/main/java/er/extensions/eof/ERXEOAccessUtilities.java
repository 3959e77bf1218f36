// Stand-in for the Wonder API er.extensions.eof.ERXEOAccessUtilities: database-level helpers.
package er.extensions.eof;

import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;

public class ERXEOAccessUtilities {

	/** The number of rows the fetch specification selects (the fetch limit does not bound the count). */
	public static int rowCountForFetchSpecification(EOEditingContext ec, EOFetchSpecification fs) {
		EOEntity entity = EOModelGroup.defaultGroup().entityNamed(fs.entityName());
		int count = EODatabaseContext._countRows(entity, fs.qualifier());
		if (count < 0) {
			EOFetchSpecification all = (EOFetchSpecification) fs.clone();
			all.setFetchLimit(0);
			count = ec.objectsWithFetchSpecification(all).count();
		}
		return count;
	}
}
