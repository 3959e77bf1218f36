/*
 * Contract for deriving language and country codes from a web request.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;

public interface XtroRequestHandler {

	/**
	 * Unlike countryCode, this lookup also receives an editing context.
	 */
	String languageCode(WORequest aRequest, EOEditingContext ec);
	String countryCode(WORequest aRequest);

}
