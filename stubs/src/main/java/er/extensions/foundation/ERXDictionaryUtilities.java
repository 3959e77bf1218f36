// Stand-in for the Wonder API er.extensions.foundation.ERXDictionaryUtilities: dictionary helpers (property-list resources, null removal).
package er.extensions.foundation;

import java.nio.charset.StandardCharsets;

import com.webobjects.foundation.NSBundle;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSPropertyListSerialization;

public class ERXDictionaryUtilities {

	/** The dictionary in the resource "<name>.plist" of the bundle (an ASCII property list). */
	public static NSDictionary<String, Object> dictionaryFromPropertyList(String name, NSBundle bundle) {
		NSBundle b = bundle == null ? NSBundle.mainBundle() : bundle;
		String path = name.endsWith(".plist") ? name : name + ".plist";
		byte[] bytes = b.bytesForResourcePath(path);
		if (bytes == null) {
			throw new IllegalArgumentException("dictionaryFromPropertyList: no resource " + path + " in " + b.name());
		}
		return NSPropertyListSerialization.dictionaryForString(new String(bytes, StandardCharsets.UTF_8));
	}
}
