package it.belmedor.utilities;

import com.webobjects.appserver.WORequest;

import it.belmedor.xtro.utilities.XTWOUtilities;
import it.belmedor.xtro.utilities.XtroProperties;

import java.net.InetAddress;

/**
 * Host and client address of a request.
 */
public class XPWOUtilities {

	/**
	 * The host name the request was sent to, with its port if any; see
	 * {@link XTWOUtilities#host(WORequest)}.
	 */
	public static String GetHost(WORequest request) {
		return XTWOUtilities.host(request);
	}

	/**
	 * Domain for the cookies: the XT.COOKIE.DOMAIN property when set, otherwise the request's host
	 * without port. A host without a dot (e.g. localhost) gives null, so the cookie is bound to the
	 * exact host.
	 */
	public static String GetHostForCookies(WORequest request) {
		String domain = XtroProperties.stringForKey("XT.COOKIE.DOMAIN");
		if (domain != null) {
			return domain;
		}
		String host = GetHost(request);
		if (host == null) {
			return null;
		}
		if (host.startsWith("[")) {
			// IPv6 literal, e.g. [::1]:8080
			return null;
		}
		int colon = host.indexOf(':');
		if (colon > -1) {
			host = host.substring(0, colon);
		}
		return host.indexOf('.') > -1 ? host : null;
	}

	/**
	 * The first address of the x-forwarded-for header (the client behind a proxy), then the
	 * remote_addr header set by the web server adaptor, then the address of the connection.
	 */
	public static String GetClientAddress(WORequest request) {
		if (request == null) {
			return null;
		}
		String address = request.headerForKey("x-forwarded-for");
		if (address != null && address.trim().length() > 0) {
			int comma = address.indexOf(',');
			return (comma > -1 ? address.substring(0, comma) : address).trim();
		}
		address = request.headerForKey("remote_addr");
		if (address != null && address.length() > 0) {
			return address;
		}
		InetAddress originatingAddress = request._originatingAddress();
		return originatingAddress != null ? originatingAddress.getHostAddress() : null;
	}
}
