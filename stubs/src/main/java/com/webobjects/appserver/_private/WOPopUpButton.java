// Stand-in for the WebObjects API com.webobjects.appserver._private.WOPopUpButton: a &lt;select&gt; of list (item, displayString, value); in a submitted form selection becomes the chosen item.
package com.webobjects.appserver._private;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSDictionary;

public class WOPopUpButton extends WOHTMLElement {

	private static final String NoSelection = "WONoSelectionString";

	public WOPopUpButton(String name, NSDictionary<String, WOAssociation> associations, WOElement template) {
		super(name, associations, template, "list", "item", "displayString", "value", "selection", "selectedValue", "noSelectionString", "name",
				"disabled", "escapeHTML");
	}

	private List<?> items(WOContext context) {
		Object list = value("list", context);
		return list instanceof Collection ? new ArrayList<Object>((Collection<?>) list) : new ArrayList<Object>();
	}

	/** The option value of an item: the value binding with item set, else its index. */
	private String optionValue(int index, Object item, WOContext context) {
		setValueForBinding(item, "item", context.component());
		if (hasBinding("value")) {
			Object v = value("value", context);
			return v == null ? "" : v.toString();
		}
		return Integer.toString(index);
	}

	@Override
	public void takeValuesFromRequest(WORequest request, WOContext context) {
		if (!context.isInForm() || bool("disabled", false, context)) {
			return;
		}
		String v = request.stringFormValueForKey(fieldName(context));
		if (v == null) {
			return;
		}
		Object selected = null;
		List<?> items = items(context);
		for (int i = 0; i < items.size() && !NoSelection.equals(v); i++) {
			if (v.equals(optionValue(i, items.get(i), context))) {
				selected = items.get(i);
				break;
			}
		}
		setValueForBinding(selected, "selection", context.component());
		if (hasBinding("selectedValue")) {
			setValueForBinding(selected == null ? null : v, "selectedValue", context.component());
		}
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		Object selection = value("selection", context);
		String selectedValue = string("selectedValue", context);
		response.appendContentString("<select");
		attribute(response, "name", fieldName(context));
		attribute(response, "disabled", bool("disabled", false, context));
		appendAttributes(response, context);
		response.appendContentString(">");
		String none = string("noSelectionString", context);
		if (none != null) {
			response.appendContentString("<option value=\"" + NoSelection + "\">");
			response.appendContentHTMLString(none);
			response.appendContentString("</option>");
		}
		List<?> items = items(context);
		boolean escape = bool("escapeHTML", true, context);
		for (int i = 0; i < items.size(); i++) {
			Object item = items.get(i);
			String v = optionValue(i, item, context);
			Object display = hasBinding("displayString") ? value("displayString", context) : item;
			boolean selected = selection != null ? selection.equals(item) : v.equals(selectedValue);
			response.appendContentString("<option");
			attribute(response, "selected", selected);
			attribute(response, "value", v);
			response.appendContentString(">");
			String d = display == null ? "" : display.toString();
			if (escape) {
				response.appendContentHTMLString(d);
			} else {
				response.appendContentString(d);
			}
			response.appendContentString("</option>");
		}
		response.appendContentString("</select>");
	}
}
