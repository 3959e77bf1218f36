// Stand-in for the Wonder API er.extensions.components.ERXDynamicElement: a dynamic element with typed binding readers that renders its children.
package er.extensions.components;

import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WODynamicElement;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver._private.WODynamicGroup;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import org.apache.log4j.Logger;

/**
 * Typed binding readers that fall back to the default on a missing or null binding; integers are
 * also parsed from trimmed text, and unparsable text gives the default.
 */
public abstract class ERXDynamicElement extends WODynamicElement {

	protected static final Logger log = Logger.getLogger(ERXDynamicElement.class);

	public ERXDynamicElement(String name, NSDictionary<String, WOAssociation> associations, WOElement template) {
		super(name, associations, template);
	}

	public ERXDynamicElement(String name, NSDictionary<String, WOAssociation> associations, NSArray<WOElement> children) {
		super(name, associations, children == null ? null : new WODynamicGroup(name, null, children));
	}

	public Object valueForBinding(String binding, Object defaultValue, WOComponent component) {
		Object v = valueForBinding(binding, component);
		return v == null ? defaultValue : v;
	}

	public String stringValueForBinding(String binding, WOComponent component) {
		Object v = valueForBinding(binding, component);
		return v == null ? null : v.toString();
	}

	public String stringValueForBinding(String binding, String defaultValue, WOComponent component) {
		String v = stringValueForBinding(binding, component);
		return v == null ? defaultValue : v;
	}

	public boolean booleanValueForBinding(String binding, boolean defaultValue, WOComponent component) {
		if (!hasBinding(binding)) {
			return defaultValue;
		}
		Object v = valueForBinding(binding, component);
		return v == null ? defaultValue : WOAssociation._booleanValue(v);
	}

	public Integer integerValueForBinding(String binding, Integer defaultValue, WOComponent component) {
		Object v = valueForBinding(binding, component);
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		if (v != null) {
			try {
				return Integer.valueOf(v.toString().trim());
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}
}
