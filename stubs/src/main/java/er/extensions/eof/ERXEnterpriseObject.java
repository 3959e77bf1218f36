// Stand-in for the Wonder API er.extensions.eof.ERXEnterpriseObject: the enterprise object with the save hooks Wonder adds.
package er.extensions.eof;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;

public interface ERXEnterpriseObject extends EOEnterpriseObject {

	void willInsert();

	void willUpdate();

	void willDelete();

	void didInsert();

	void didUpdate();

	void didDelete(EOEditingContext ec);
}
