// Stand-in for the WebObjects API com.webobjects.appserver.WOComponent: a page or part of a page, rendered from its template, with bindings from its parent.
package com.webobjects.appserver;

import java.util.HashMap;
import java.util.Map;

import com.webobjects.appserver._private.WOComponentDefinition;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSKeyValueCodingAdditions;

public class WOComponent extends WOElement implements WOActionResults, NSKeyValueCodingAdditions, NSKeyValueCoding.ErrorHandling {

	private WOContext context;
	private WOComponent parent;
	private NSDictionary<String, WOAssociation> associations = new NSDictionary<String, WOAssociation>();
	private WOElement childTemplate;
	private String templateName;
	private WOContext awakeContext;
	/** Stateful subcomponents by the element id of their reference. */
	private final Map<String, WOComponent> subcomponents = new HashMap<String, WOComponent>();

	public WOComponent(WOContext context) {
		this.context = context;
		WOComponentDefinition._setArchivedVariables(this);
	}

	public WOContext context() {
		return context;
	}

	/** Moves this component into a request's context; awake() runs once per request (subcomponents awake when they are reached). */
	public void _awakeInContext(WOContext context) {
		this.context = context;
		if (awakeContext != context) {
			awakeContext = context;
			awake();
		}
	}

	public String name() {
		return templateName != null ? templateName : getClass().getName();
	}

	/** The template's name: the simple class name, or the name the component was asked by when it has no class of its own. */
	public String _templateName() {
		return templateName != null ? templateName : getClass().getSimpleName();
	}

	public void _setTemplateName(String name) {
		templateName = name;
	}

	/** The URL web server resources are served under. */
	public String baseURL() {
		return application().applicationBaseURL() + "/" + application().resourceRequestHandlerKey();
	}

	public String frameworkName() {
		// Always null in this stub, unlike WebObjects, where this gives the name of the framework
		// that holds the component and null only for a component of the application itself.
		return null;
	}

	public WOApplication application() {
		return WOApplication.application();
	}

	public WOSession session() {
		return context.session();
	}

	public boolean hasSession() {
		return context != null && context.hasSession();
	}

	public WOComponent pageWithName(String name) {
		return application().pageWithName(name, context);
	}

	@SuppressWarnings("unchecked")
	public <T extends WOComponent> T pageWithName(Class<T> componentClass) {
		return (T) application().pageWithName(componentClass.getName(), context);
	}

	public boolean isPage() {
		return parent == null;
	}

	public boolean _isPage() {
		return isPage();
	}

	public boolean isStateless() {
		return false;
	}

	public void reset() {
	}

	public void awake() {
	}

	// bindings

	public WOComponent parent() {
		return parent;
	}

	public void _setParent(WOComponent parent, NSDictionary<String, WOAssociation> associations, WOElement childTemplate) {
		this.parent = parent;
		this.associations = associations == null ? new NSDictionary<String, WOAssociation>() : associations;
		this.childTemplate = childTemplate;
	}

	public Map<String, WOComponent> _subcomponents() {
		return subcomponents;
	}

	public NSArray<String> bindingKeys() {
		return associations.allKeys();
	}

	public boolean hasBinding(String binding) {
		return associations.containsKey(binding);
	}

	public Object valueForBinding(String binding) {
		WOAssociation a = associations.objectForKey(binding);
		return a == null ? null : a.valueInComponent(parent);
	}

	public void setValueForBinding(Object value, String binding) {
		WOAssociation a = associations.objectForKey(binding);
		if (a != null && a.isValueSettable()) {
			a.setValue(value, parent);
		}
	}

	public String valueForStringBinding(String binding, String defaultValue) {
		Object v = valueForBinding(binding);
		return v == null ? defaultValue : v.toString();
	}

	public boolean valueForBooleanBinding(String binding, boolean defaultValue) {
		if (!hasBinding(binding)) {
			return defaultValue;
		}
		Object v = valueForBinding(binding);
		return v == null ? defaultValue : WOAssociation._booleanValue(v);
	}

	public Integer valueForIntegerBinding(String binding, int defaultValue) {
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

	public boolean synchronizesVariablesWithBindings() {
		return !isStateless();
	}

	/** Copies each bound value into the key of the same name, where this component has one. */
	public void pullValuesFromParent() {
		for (String key : associations.keySet()) {
			try {
				takeValueForKey(valueForBinding(key), key);
			} catch (NSKeyValueCoding.UnknownKeyException e) {
				// no such key here: the binding is read with valueForBinding
			}
		}
	}

	/** Copies each key back into its settable binding. */
	public void pushValuesToParent() {
		for (Map.Entry<String, WOAssociation> e : associations.entrySet()) {
			if (e.getValue().isValueSettable()) {
				try {
					Object v = valueForKey(e.getKey());
					Object old = valueForBinding(e.getKey());
					if (v != old && (v == null || !v.equals(old))) {
						setValueForBinding(v, e.getKey());
					}
				} catch (RuntimeException ex) {
					// read-only on either side
				}
			}
		}
	}

	/** Runs the action the parent bound to the given binding. */
	public WOActionResults performParentAction(String binding) {
		Object r = valueForBinding(binding);
		return r instanceof WOActionResults ? (WOActionResults) r : null;
	}

	// the content the parent wrapped in this component's tag, run in the parent

	public void _appendContentToResponse(WOResponse response, WOContext context) {
		if (childTemplate == null || parent == null) {
			return;
		}
		WOComponent old = context.component();
		context._setCurrentComponent(parent);
		try {
			childTemplate.appendToResponse(response, context);
		} finally {
			context._setCurrentComponent(old);
		}
	}

	public void _takeContentValuesFromRequest(WORequest request, WOContext context) {
		if (childTemplate == null || parent == null) {
			return;
		}
		WOComponent old = context.component();
		context._setCurrentComponent(parent);
		try {
			childTemplate.takeValuesFromRequest(request, context);
		} finally {
			context._setCurrentComponent(old);
		}
	}

	public WOActionResults _invokeContentAction(WORequest request, WOContext context) {
		if (childTemplate == null || parent == null) {
			return null;
		}
		WOComponent old = context.component();
		context._setCurrentComponent(parent);
		try {
			return childTemplate.invokeAction(request, context);
		} finally {
			context._setCurrentComponent(old);
		}
	}

	public boolean isCachingEnabled() {
		return application().isCachingEnabled();
	}

	// template and request-response loop

	public WOElement template() {
		return WOComponentDefinition.templateForComponent(this);
	}

	@Override
	public void takeValuesFromRequest(WORequest request, WOContext context) {
		WOElement t = template();
		if (t == null) {
			return;
		}
		WOComponent old = context.component();
		context._setCurrentComponent(this);
		try {
			t.takeValuesFromRequest(request, context);
		} finally {
			context._setCurrentComponent(old);
		}
	}

	@Override
	public WOActionResults invokeAction(WORequest request, WOContext context) {
		WOElement t = template();
		if (t == null) {
			return null;
		}
		WOComponent old = context.component();
		context._setCurrentComponent(this);
		try {
			return t.invokeAction(request, context);
		} finally {
			context._setCurrentComponent(old);
		}
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		WOElement t = template();
		if (t == null) {
			return;
		}
		WOComponent old = context.component();
		context._setCurrentComponent(this);
		try {
			t.appendToResponse(response, context);
		} finally {
			context._setCurrentComponent(old);
		}
	}

	/** Renders this component as the page of its context; a page that has a session is kept in the session's page cache. */
	@Override
	public WOResponse generateResponse() {
		WOContext c = context;
		if (c == null) {
			c = WOContext._current();
			context = c;
		}
		_awakeInContext(c);
		WOResponse response = application().createResponseInContext(c);
		c._setResponse(response);
		WOComponent oldPage = c.page();
		c._setPage(this);
		c.deleteAllElementIDComponents();
		appendToResponse(response, c);
		if (c.hasSession() && !isStateless()) {
			c.session().savePage(this);
		}
		if (oldPage != null && oldPage != this) {
			c._setPage(oldPage);
		}
		return response;
	}

	// key-value coding

	@Override
	public Object valueForKey(String key) {
		return NSKeyValueCoding.DefaultImplementation.valueForKey(this, key);
	}

	@Override
	public void takeValueForKey(Object value, String key) {
		NSKeyValueCoding.DefaultImplementation.takeValueForKey(this, value, key);
	}

	@Override
	public Object valueForKeyPath(String keyPath) {
		return NSKeyValueCodingAdditions.DefaultImplementation.valueForKeyPath(this, keyPath);
	}

	@Override
	public void takeValueForKeyPath(Object value, String keyPath) {
		NSKeyValueCodingAdditions.DefaultImplementation.takeValueForKeyPath(this, value, keyPath);
	}

	@Override
	public Object handleQueryWithUnboundKey(String key) {
		throw new NSKeyValueCoding.UnknownKeyException("valueForKey: " + getClass().getName() + " has no key " + key, this, key);
	}

	@Override
	public void handleTakeValueForUnboundKey(Object value, String key) {
		throw new NSKeyValueCoding.UnknownKeyException("takeValueForKey: " + getClass().getName() + " has no key " + key, this, key);
	}

	@Override
	public String toString() {
		return "<" + getClass().getName() + " " + _templateName() + ">";
	}
}
