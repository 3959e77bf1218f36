// Stand-in for the WebObjects API com.webobjects.appserver._private.WOSwitchComponent: a child component whose name WOComponentName gives at run time (found as pageWithName finds it); the other bindings and the wrapped content are passed on to it.
package com.webobjects.appserver._private;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WODynamicElement;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WOPageNotFoundException;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

public class WOSwitchComponent extends WODynamicElement {

	private final NSDictionary<String, WOAssociation> componentAssociations;
	private final Map<String, WOComponentReference> references = new ConcurrentHashMap<String, WOComponentReference>();

	public WOSwitchComponent(String name, NSDictionary<String, WOAssociation> associations, WOElement template) {
		super(name, associations, template);
		NSMutableDictionary<String, WOAssociation> passed = new NSMutableDictionary<String, WOAssociation>(associations());
		passed.removeObjectForKey("WOComponentName");
		componentAssociations = passed;
	}

	/** The child element of the component of that name: its class, else a template of that name. */
	private WOComponentReference reference(String componentName) {
		return references.computeIfAbsent(componentName, n -> {
			Class<?> c = WOApplication.application()._classForName(n, WOComponent.class);
			if (c == null && !WOComponentDefinition.hasTemplateNamed(n)) {
				throw new WOPageNotFoundException("no component named " + n);
			}
			return new WOComponentReference(n, c, c == null ? n : null, componentAssociations, template());
		});
	}

	/** Runs a phase on the named component, under an element id of its name, so that each name keeps its own instance. */
	private <T> T run(WOContext context, Function<WOComponentReference, T> phase) {
		Object n = valueForBinding("WOComponentName", context.component());
		if (n == null) {
			return null;
		}
		context.appendElementIDComponent(n.toString());
		try {
			return phase.apply(reference(n.toString()));
		} finally {
			context.deleteLastElementIDComponent();
		}
	}

	@Override
	public void takeValuesFromRequest(WORequest request, WOContext context) {
		run(context, r -> {
			r.takeValuesFromRequest(request, context);
			return null;
		});
	}

	@Override
	public WOActionResults invokeAction(WORequest request, WOContext context) {
		return run(context, r -> r.invokeAction(request, context));
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		run(context, r -> {
			r.appendToResponse(response, context);
			return null;
		});
	}
}
