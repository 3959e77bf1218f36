// Stand-in for the Wonder API er.extensions.appserver.ERXDirectAction: the direct action base class.
package er.extensions.appserver;

import com.webobjects.appserver.WODirectAction;
import com.webobjects.appserver.WORequest;

public class ERXDirectAction extends WODirectAction {

	public ERXDirectAction(WORequest request) {
		super(request);
	}
}
