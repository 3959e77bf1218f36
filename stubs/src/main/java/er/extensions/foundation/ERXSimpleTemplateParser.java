// Stand-in for the Wonder API er.extensions.foundation.ERXSimpleTemplateParser: fills @@keyPath@@ markers with values of an object.
package er.extensions.foundation;

import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSKeyValueCodingAdditions;

public class ERXSimpleTemplateParser {

	private static final ERXSimpleTemplateParser sharedInstance = new ERXSimpleTemplateParser();

	public static ERXSimpleTemplateParser sharedInstance() {
		return sharedInstance;
	}

	/**
	 * Replaces each delimiter-keyPath-delimiter in the template with the object's value for the key path
	 * (empty for null); an unknown key path fails with the key-value coding exception.
	 */
	public String parseTemplateWithObject(String template, String delimiter, Object object) {
		if (template == null) {
			return null;
		}
		String d = delimiter == null ? "@@" : delimiter;
		StringBuilder out = new StringBuilder();
		int pos = 0;
		while (true) {
			int start = template.indexOf(d, pos);
			int end = start < 0 ? -1 : template.indexOf(d, start + d.length());
			if (end < 0) {
				out.append(template, pos, template.length());
				return out.toString();
			}
			out.append(template, pos, start);
			String keyPath = template.substring(start + d.length(), end);
			Object value = object == null ? null : NSKeyValueCodingAdditions.Utility.valueForKeyPath(object, keyPath);
			if (value != null && value != NSKeyValueCoding.NullValue) {
				out.append(value);
			}
			pos = end + d.length();
		}
	}
}
