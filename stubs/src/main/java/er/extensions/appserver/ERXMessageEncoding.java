// Stand-in for the Wonder API er.extensions.appserver.ERXMessageEncoding: the character encoding of messages.
package er.extensions.appserver;

import com.webobjects.appserver.WOMessage;

public class ERXMessageEncoding {

	/** One encoding for every language: it becomes the default encoding of requests and responses. */
	public static void setDefaultEncodingForAllLanguages(String encoding) {
		WOMessage.setDefaultEncoding(encoding);
	}
}
