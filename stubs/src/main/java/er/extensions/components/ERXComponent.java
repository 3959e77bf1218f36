// Stand-in for the Wonder API er.extensions.components.ERXComponent: a component with typed binding readers; after its own
// markup it adds its style sheets and scripts (_includeCSSResources, _includeJavascriptResources) to the response.
package er.extensions.components;

import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

import er.extensions.appserver.ERXSession;
import er.extensions.localization.ERXLocalizer;

public class ERXComponent extends WOComponent {

	public ERXComponent(WOContext context) {
		super(context);
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		super.appendToResponse(response, context);
		_includeCSSResources(response, context);
		_includeJavascriptResources(response, context);
	}

	/** Adds the component's style sheets to the response: none unless a subclass does. */
	protected void _includeCSSResources(WOResponse response, WOContext context) {
	}

	/** Adds the component's scripts to the response: none unless a subclass does. */
	protected void _includeJavascriptResources(WOResponse response, WOContext context) {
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
