/*
 * Renders a list of orders, and optionally their lines, as plain text: the template walks
 * orderExportKeys and orderLineExportKeys through currentKey and currentLineKey, and each value
 * passes through Format. The response's content type is set to plain UTF-8 text after rendering.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXApplication;

import it.belmedor.xtro.XTOrder;
import it.belmedor.xtro.XTOrderLine;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExportXTOrders extends WOComponent {
	public XTOrder currentOrder;
	public XTOrderLine currentOrderLine;
	private NSArray<XTOrder> orders;
	public String currentKey;
	public String currentLineKey;

	public ExportXTOrders(WOContext context) {
		super(context);

	}

	public NSArray<XTOrder> orders() {
		return orders;
	}

	public void setOrders(NSArray<XTOrder> orders) {
		this.orders = orders;
	}

	public NSArray<String> orderExportKeys = new NSArray<String>(
			XTOrder.EXPORT_KEYS);
	public NSArray<String> orderLineExportKeys = new NSArray<String>(
			XTOrderLine.EXPORT_KEYS);

	public String currentOrderObject() {
		// Resolves currentKey as a key path on the current order, so dotted keys reach related
		// objects.
		return Format(currentOrder.valueForKeyPath(currentKey));
	}

	public String currentOrderLineObject() {
		return Format(currentOrderLine.valueForKeyPath(currentLineKey));
	}

	public static String Format(Object o) {

		if (o != null) {
			// A new formatter is built for each call.
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"dd/MM/yyyy HH:mm");
			if (o instanceof String) {
				// Trims, turns newlines into spaces, escapes single quotes and wraps in quotes, so
				// "  O'Neil\n" becomes 'O\'Neil'.
				String s = (String) o;
				s = s.trim();
				s = s.replace("\n", " ");
				s = s.replace("'", "\\'");
				s = "'" + s + "'";
				return s;
			}
			// Decimal types are tested before the general Number case so they get two decimals;
			// other numbers are formatted with none.
			if (o instanceof Double || o instanceof BigDecimal
					|| o instanceof Float) {
				return ((XtroApplication) ERXApplication.application())
						.support().twoDecimals().format(o);
			}
			if (o instanceof Number || o instanceof Integer)
				return ((XtroApplication) ERXApplication.application())
						.support().noDecimal().format(o);

			if (o instanceof NSTimestamp || o instanceof Date)
				return dateFormat.format(o);

			return o.toString();
		} else {
			return "";
		}
	}

	@Override
	public void appendToResponse(WOResponse aResponse, WOContext aContext) {
		super.appendToResponse(aResponse, aContext);
			// WOResponse.setHeader takes the value first and the header name second; it runs after
			// rendering, so it overrides any Content-Type set before.
			aResponse.setHeader("text/plain;charset=utf-8", "Content-Type");
	}

	private boolean exportHeaders;
	private boolean exportLines;

	/**
	 * The header and line flags are set from outside and read through these accessors.
	 */
	public boolean exportHeaders() {
		return exportHeaders;
	}

	public void setExportHeaders(boolean exportHeaders) {
		this.exportHeaders = exportHeaders;
	}

	public boolean exportLines() {
		return exportLines;
	}

	public void setExportLines(boolean exportLines) {
		this.exportLines = exportLines;
	}

}
