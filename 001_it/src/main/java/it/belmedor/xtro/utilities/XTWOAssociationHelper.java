package it.belmedor.xtro.utilities;

import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSDictionary;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;

/**
 * Reads the common bindings of the xtro dynamic elements. A value comes from the element's own
 * binding; when the key is not bound at all, it is taken from the component that holds the
 * element, if that component is an XTBasicInterface. A key bound to null is not inherited.
 */
public class XTWOAssociationHelper {

	public static XTContainer container(WOContext context, NSDictionary<String, WOAssociation> associations) {
		if (associations.objectForKey("container") != null) {
			Object value = value("container", context, associations);
			return value instanceof XTContainer ? (XTContainer) value : null;
		}
		WOComponent component = context.component();
		if (component instanceof XTBasicInterface) {
			return ((XTBasicInterface) component).container();
		}
		return null;
	}

	public static String languageCode(WOContext context, NSDictionary<String, WOAssociation> associations) {
		if (associations.objectForKey("languageCode") != null) {
			Object value = value("languageCode", context, associations);
			return value != null ? value.toString() : null;
		}
		WOComponent component = context.component();
		if (component instanceof XTBasicInterface) {
			return ((XTBasicInterface) component).languageCode();
		}
		return null;
	}

	/**
	 * Order: the editingContext binding, then the container's editing context, then the one of the
	 * holding component.
	 */
	public static EOEditingContext editingContext(WOContext context, NSDictionary<String, WOAssociation> associations) {
		Object value = value("editingContext", context, associations);
		if (value instanceof EOEditingContext) {
			return (EOEditingContext) value;
		}
		XTContainer container = container(context, associations);
		if (container != null && container.editingContext() != null) {
			return container.editingContext();
		}
		WOComponent component = context.component();
		if (component instanceof XTBasicInterface) {
			return ((XTBasicInterface) component).editingContext();
		}
		return null;
	}

	/**
	 * The countryCode binding, otherwise the country the request handler finds in the request.
	 */
	public static String countryCode(WOContext context, NSDictionary<String, WOAssociation> associations) {
		Object value = value("countryCode", context, associations);
		if (value != null) {
			return value.toString();
		}
		return context.request() != null ? XTDAUtils.getRequestHandler().countryCode(context.request()) : null;
	}

	private static Object value(String key, WOContext context, NSDictionary<String, WOAssociation> associations) {
		WOAssociation association = associations.objectForKey(key);
		if (association == null) {
			return null;
		}
		return association.valueInComponent(context.component());
	}
}
