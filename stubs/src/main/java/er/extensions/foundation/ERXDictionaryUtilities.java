// Stand-in for the Wonder API er.extensions.foundation.ERXDictionaryUtilities: dictionary helpers (property-list resources, null removal).
package er.extensions.foundation;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.webobjects.foundation.NSBundle;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableDictionary;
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

	/** A copy without the entries whose value is null or NullValue. */
	public static <K, V> NSDictionary<K, V> removeNullValues(Map<K, V> dict) {
		NSMutableDictionary<K, V> result = new NSMutableDictionary<K, V>();
		if (dict != null) {
			for (Map.Entry<K, V> e : dict.entrySet()) {
				if (e.getValue() != null && e.getValue() != NSKeyValueCoding.NullValue) {
					result.put(e.getKey(), e.getValue());
				}
			}
		}
		return result;
	}
}
