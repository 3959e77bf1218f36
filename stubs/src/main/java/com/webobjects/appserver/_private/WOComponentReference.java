// Stand-in for the WebObjects API com.webobjects.appserver._private.WOComponentReference: a child component in a template; its instance (kept per element id; a stateless one only for the request) gets the bindings and the wrapped content.
package com.webobjects.appserver._private;

import java.util.function.Function;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WODynamicElement;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSDictionary;

public class WOComponentReference extends WODynamicElement {

	private final Class<?> componentClass;
	private final String templateName;

	/** A reference to a component class, or (componentClass null) to a component that is only a template. */
	public WOComponentReference(String name, Class<?> componentClass, String templateName, NSDictionary<String, WOAssociation> associations, WOElement content) {
		super(name, associations, content);
		this.componentClass = componentClass;
		this.templateName = templateName;
	}

	private WOComponent child(WOContext context) {
		WOComponent parent = context.component();
		String id = context.elementID();
		// a stateless child is shared by the phases of one request, as WebObjects shares it (reset after each phase)
		String statelessKey = "WOComponentReference." + System.identityHashCode(parent) + "." + id;
		WOComponent child = parent._subcomponents().get(id);
		if (child == null) {
			child = (WOComponent) context.userInfoForKey(statelessKey);
		}
		if (child == null) {
			if (componentClass != null) {
				child = WOApplication._instantiateComponent(componentClass, context);
			} else {
				child = new WOComponent(context);
				child._setTemplateName(templateName);
			}
			if (!child.isStateless()) {
				parent._subcomponents().put(id, child);
			} else {
				context.setUserInfoForKey(child, statelessKey);
			}
		}
		child._awakeInContext(context);
		child._setParent(parent, associations(), template());
		if (child.synchronizesVariablesWithBindings()) {
			child.pullValuesFromParent();
		}
		return child;
	}

	private <T> T run(WOContext context, boolean push, Function<WOComponent, T> phase) {
		WOComponent child = child(context);
		try {
			return phase.apply(child);
		} finally {
			if (push && child.synchronizesVariablesWithBindings()) {
				child.pushValuesToParent();
			}
			if (child.isStateless()) {
				child.reset();
			}
		}
	}

	@Override
	public void takeValuesFromRequest(WORequest request, WOContext context) {
		run(context, true, c -> {
			c.takeValuesFromRequest(request, context);
			return null;
		});
	}

	@Override
	public WOActionResults invokeAction(WORequest request, WOContext context) {
		return run(context, true, c -> c.invokeAction(request, context));
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		run(context, false, c -> {
			c.appendToResponse(response, context);
			return null;
		});
	}
}
