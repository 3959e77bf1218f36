// Stand-in for the WebObjects API com.webobjects.appserver.WODynamicElement: an element of a template with bindings and children.
package com.webobjects.appserver;

import com.webobjects.foundation.NSDictionary;

public abstract class WODynamicElement extends WOElement {

	private final String name;
	private final NSDictionary<String, WOAssociation> associations;
	private final WOElement template;

	public WODynamicElement(String name, NSDictionary<String, WOAssociation> associations, WOElement template) {
		this.name = name;
		this.associations = associations == null ? new NSDictionary<String, WOAssociation>() : associations;
		this.template = template;
	}

	public NSDictionary<String, WOAssociation> associations() {
		return associations;
	}

	public WOElement template() {
		return template;
	}

	public WOAssociation associationForBinding(String binding) {
		return associations.objectForKey(binding);
	}

	public boolean hasBinding(String binding) {
		return associations.containsKey(binding);
	}

	public Object valueForBinding(String binding, WOComponent component) {
		WOAssociation a = associations.objectForKey(binding);
		return a == null ? null : a.valueInComponent(component);
	}

	public void setValueForBinding(Object value, String binding, WOComponent component) {
		WOAssociation a = associations.objectForKey(binding);
		if (a != null && a.isValueSettable()) {
			a.setValue(value, component);
		}
	}

	@Override
	public void takeValuesFromRequest(WORequest request, WOContext context) {
		if (template != null) {
			template.takeValuesFromRequest(request, context);
		}
	}

	@Override
	public WOActionResults invokeAction(WORequest request, WOContext context) {
		return template == null ? null : template.invokeAction(request, context);
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		if (template != null) {
			template.appendToResponse(response, context);
		}
	}

	@Override
	public String toString() {
		return "<" + getClass().getSimpleName() + " " + name + " " + associations + ">";
	}
}
