// Stand-in for the Wonder API er.extensions.appserver.ERXSession: the session with an ERXEC editing context and a localizer.
package er.extensions.appserver;

import com.webobjects.appserver.WOSession;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import er.extensions.localization.ERXLocalizer;

public class ERXSession extends WOSession {

	private EOEditingContext ec;

	public ERXSession() {
		super();
	}

	@Override
	public EOEditingContext defaultEditingContext() {
		if (ec == null) {
			ec = ERXEC.newEditingContext();
		}
		return ec;
	}

	public long timeOutMillis() {
		return (long) (timeOut() * 1000);
	}

	/** The localizer for the browser's languages. */
	public ERXLocalizer localizer() {
		return languages().isEmpty() ? ERXLocalizer.defaultLocalizer() : ERXLocalizer.localizerForLanguages(languages());
	}
}
