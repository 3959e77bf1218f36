// Stand-in for the WebObjects API com.webobjects.appserver._private.WORepetition: repeats its content for each object of list (item, index) or count times.
package com.webobjects.appserver._private;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSDictionary;

public class WORepetition extends WOHTMLElement {

	public WORepetition(String name, NSDictionary<String, WOAssociation> associations, WOElement template) {
		super(name, associations, template);
	}

	private List<?> items(WOContext context) {
		Object list = value("list", context);
		if (list instanceof Collection) {
			return new ArrayList<Object>((Collection<?>) list);
		}
		if (list instanceof Object[]) {
			return Arrays.asList((Object[]) list);
		}
		if (list == null && hasBinding("count")) {
			Object c = value("count", context);
			int n = c instanceof Number ? ((Number) c).intValue() : c == null ? 0 : Integer.parseInt(c.toString().trim());
			List<Object> r = new ArrayList<Object>();
			for (int i = 0; i < n; i++) {
				r.add(i);
			}
			return r;
		}
		return new ArrayList<Object>();
	}

	private void set(int index, Object item, WOContext context) {
		setValueForBinding(item, "item", context.component());
		setValueForBinding(index, "index", context.component());
	}

	@Override
	public void takeValuesFromRequest(WORequest request, WOContext context) {
		List<?> items = items(context);
		context.appendZeroElementIDComponent();
		for (int i = 0; i < items.size(); i++) {
			set(i, items.get(i), context);
			super.takeValuesFromRequest(request, context);
			context.incrementLastElementIDComponent();
		}
		context.deleteLastElementIDComponent();
	}

	@Override
	public WOActionResults invokeAction(WORequest request, WOContext context) {
		List<?> items = items(context);
		WOActionResults result = null;
		context.appendZeroElementIDComponent();
		for (int i = 0; i < items.size() && result == null; i++) {
			set(i, items.get(i), context);
			result = super.invokeAction(request, context);
			context.incrementLastElementIDComponent();
		}
		context.deleteLastElementIDComponent();
		return result;
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		List<?> items = items(context);
		context.appendZeroElementIDComponent();
		for (int i = 0; i < items.size(); i++) {
			set(i, items.get(i), context);
			super.appendToResponse(response, context);
			context.incrementLastElementIDComponent();
		}
		context.deleteLastElementIDComponent();
	}
}
