// Stand-in for the Wonder API er.extensions.foundation.ERXUtilities: stack traces as strings.
package er.extensions.foundation;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ERXUtilities {

	/** The current thread's stack trace. */
	public static String stackTrace() {
		return stackTrace(new Throwable("stack trace"));
	}

	public static String stackTrace(Throwable t) {
		if (t == null) {
			return "";
		}
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
