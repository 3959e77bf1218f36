/*
 * Thank-you page after a form submission. It looks up the dealer's SEM code for the "id-marketing"
 * request value. It also turns the Base64 JSON "payload" value into a tracking object with form
 * name, form type, lead ID and marketing consent, plus the chosen model's vehicle content.
 * ngw_vehicleContent depends on ngw_form and calls it when needed.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.vw.eo.VWSEMCodes;
import it.belmedor.xtro.vw.eo.VWTestDriveModel;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewThankYouPage extends VWBaseComponent {

	private String theSEMCodes;

	public ViewThankYouPage(WOContext context) {
		super(context);
	}

	/**
	 * Reads the dealer site from the page component rather than this one and matches a non-deleted
	 * code by dealer and id. Exceptions are swallowed; a null result is not cached, so later calls
	 * query again.
	 */
	public String theSEMCodes() {
		if(theSEMCodes == null) {
			try {
				String id = context().request().stringFormValueForKey("id-marketing");
				if(id != null) {
					XTContainer dealer = ((VWBaseComponent) (Object) context().page()).helper().dealerSite;
					if(dealer != null) {
						EOQualifier qualifier = VWSEMCodes.FLAG_DELETED.isFalse().and(VWSEMCodes.THE_DEALER.is(dealer).and(VWSEMCodes.THE_UID.is(id)));
						VWSEMCodes code = VWSEMCodes.fetchVWSEMCodes(dealer.editingContext(), qualifier);
						if(code != null) {
							theSEMCodes = code.theCode();
						}
					}
				}
			}catch(Exception e) {
			}
		}
		return theSEMCodes;
	}

	private String _ngw_form;
	private String _ngw_vehicleContent;

	public String ngw_form() {
		if(_ngw_form == null) {
			String payload = request().stringFormValueForKey("payload");
			if(payload != null) {
				try {
					byte[] bytes = Base64.getDecoder().decode(payload.getBytes());
					String json = new String(bytes, StandardCharsets.UTF_8);
					JSONObject o = new JSONObject(json);
					// Only the first value of each JSON array is used.
					String tipo = o.getJSONArray("tipo-richiesta").getString(0);
					boolean marketing = false; //di default non c'è il flag
					JSONObject ngw_form = new JSONObject();
					ngw_form.put("FormName", tipo);
					// Maps the request type to a form type: for example "Tagliando" gives
					// "service" and "Flotte" gives "contact", while unknown types give "other".
					if(tipo.equals("Preventivo")) {
						ngw_form.put("FormType", "contact");
					}
					else if("TestDrive".equals(tipo)) {
						ngw_form.put("FormType", "testDrive");
					}
					else if("Service".equals(tipo) || "Tagliando".equals(tipo) || "Revisione".equals(tipo) || "PostVendita".equals(tipo)) {
						ngw_form.put("FormType", "service");
					}
					else if("Informazioni".equals(tipo) || "Flotte".equals(tipo)) {
						ngw_form.put("FormType", "contact");
					}
					else {
						ngw_form.put("FormType", "other");
					}
					// Consent is true whenever the key is present, whatever its value.
					if(o.has("flagMarketing")) {
						marketing = true;
					}
					if(o.has("LeadID")) {
						// The lead ID is prefixed with the application name and a hyphen.
						ngw_form.put("LeadID", application().name() + "-" + o.getJSONArray("LeadID").getString(0));
					}
					ngw_form.put("MarketingConsent", new JSONArray("[{\"marketing\":" + marketing + "}]"));
					if(o.has("modello")) {
						String modello = o.getJSONArray("modello").getString(0);
						// Throws if no model matches, which skips setting _ngw_form.
						VWTestDriveModel model = VWTestDriveModel.fetchRequiredVWTestDriveModel(editingContext(), VWTestDriveModel.THE_MODEL_DERIV.is(modello));
						_ngw_vehicleContent = model.theVehicleContent();
					}
					_ngw_form = ngw_form.toString();
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
			else {
				// Without a payload both values become "{}".
				_ngw_form = "{}";
				_ngw_vehicleContent = "{}";
			}
		}
		return _ngw_form;
	}

	/**
	 * Stays null when the payload has no "modello" entry, since only ngw_form sets it.
	 */
	public String ngw_vehicleContent() {
		if(_ngw_vehicleContent == null) {
			this.ngw_form();
		}
		return _ngw_vehicleContent;
	}
}
