/*
 * Records a submitted form as a JSON string, together with the sender's client address and user
 * agent. A submission can be built from a live WORequest, optionally dropping named form keys, or
 * from an already collected map; either way the object is inserted but not saved. theFormValues
 * parses the stored JSON back into a dictionary once and caches it, and the overridden setter
 * drops that cache whenever the JSON changes.
 */
package it.belmedor.xtro;

import com.webobjects.appserver.WORequest;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSTimestamp;

import it.belmedor.xtro.json.XTJSONObject;
import it.belmedor.xtro.utilities.XTWOUtilities;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class XTFormSubmission extends _XTFormSubmission {

	private static Logger log = Logger.getLogger(XTFormSubmission.class);
	public static final XTFormSubmissionClazz clazz = 
			new XTFormSubmissionClazz(); 
	@SuppressWarnings("serial")
	public static class XTFormSubmissionClazz extends _XTFormSubmission._XTFormSubmissionClazz {
	} 

	@Override
	public void init(EOEditingContext ec) {
		super.init(ec);
		setDateCreation(new NSTimestamp());
	}

	public static XTFormSubmission createXTFormSubmission(EOEditingContext editingContext, WORequest request) {
		return createXTFormSubmission(editingContext, request, null);
	}


	@SuppressWarnings("rawtypes")
	public static XTFormSubmission createXTFormSubmission(EOEditingContext editingContext, WORequest request, List<String> excludedKeys) {

		XTFormSubmission eo = (XTFormSubmission) EOUtilities.createAndInsertInstance(editingContext, "XTFormSubmission");
		eo.setDateCreation(new NSTimestamp());

		// Excluded keys are removed from the JSON copy, not from the request; removing a key that
		// is not present has no effect.
		JSONObject obj = new JSONObject(request.formValues());
		if (excludedKeys!=null) {
			for (String key : excludedKeys) {
				obj.remove(key);
			} 
		} 
		
		eo.setTheJSONRequestFormValues(obj.toString());
		eo.setTheClientAddress(XTWOUtilities.GetClientAddress(request));
		// When the request has no user-agent header, null is stored.
		String ua = request.headerForKey("user-agent");
		eo.setTheUserAgent(ua);

		return eo;
	}


	public static XTFormSubmission createXTFormSubmission(EOEditingContext editingContext, Map<String, Object> formValues, String clientAddress, String userAgent) {

		XTFormSubmission eo = (XTFormSubmission) EOUtilities.createAndInsertInstance(editingContext, "XTFormSubmission");
		eo.setDateCreation(new NSTimestamp());
		JSONObject obj = new JSONObject(formValues);
		eo.setTheJSONRequestFormValues(obj.toString());
		eo.setTheClientAddress(clientAddress);
		eo.setTheUserAgent(userAgent);

		return eo;
	}



	private NSDictionary<String, Object> theFormValues;
	public NSDictionary<String, Object> theFormValues() {
		if (theFormValues==null) {
			// Any exception while parsing is swallowed and leaves an empty dictionary, so this
			// method never returns null.
			try {
				XTJSONObject obj = new XTJSONObject(theJSONRequestFormValues());
				theFormValues = obj.dictionary();
			} catch (Exception e) {

			}
			if (theFormValues==null) {
				theFormValues = new NSDictionary<String, Object>();
			}
		}
		return theFormValues;
	}



	@Override
	public void setTheJSONRequestFormValues(String value) {
		// Clearing the cache first makes the next theFormValues call reparse the new JSON.
		theFormValues = null;
		super.setTheJSONRequestFormValues(value);
	}


}
