// Stand-in for the Wonder API er.extensions.components.ERXComponent: a component with typed binding readers.
package er.extensions.components;

import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;

import er.extensions.appserver.ERXSession;
import er.extensions.localization.ERXLocalizer;

public class ERXComponent extends WOComponent {

	public ERXComponent(WOContext context) {
		super(context);
	}

	/** The session's localizer, else the current one. */
	public ERXLocalizer localizer() {
		if (hasSession() && session() instanceof ERXSession) {
			return ((ERXSession) session()).localizer();
		}
		return ERXLocalizer.currentLocalizer();
	}

	public String stringValueForBinding(String binding) {
		return stringValueForBinding(binding, null);
	}

	public String stringValueForBinding(String binding, String defaultValue) {
		Object v = valueForBinding(binding);
		return v == null ? defaultValue : v.toString();
	}

	public boolean booleanValueForBinding(String binding) {
		return booleanValueForBinding(binding, false);
	}

	public boolean booleanValueForBinding(String binding, boolean defaultValue) {
		if (!hasBinding(binding)) {
			return defaultValue;
		}
		Object v = valueForBinding(binding);
		return v == null ? defaultValue : WOAssociation._booleanValue(v);
	}

	public int intValueForBinding(String binding, int defaultValue) {
		Integer v = integerValueForBinding(binding, null);
		return v == null ? defaultValue : v;
	}

	public Integer integerValueForBinding(String binding, Integer defaultValue) {
		Object v = valueForBinding(binding);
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
