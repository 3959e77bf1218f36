package it.belmedor.xtro.vw.eo;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class VWTestDriveModel extends _VWTestDriveModel {
	private static Logger log = Logger.getLogger(VWTestDriveModel.class);

	/**
	 * The model as a JSON object for the page's tracking data, e.g.
	 * {"ModelName":"Golf","ModelCode":"5G1","ModelDerivCode":"5G12KV"}. Attributes that are not
	 * set are left out.
	 */
	public String theVehicleContent() {
		JSONObject vehicle = new JSONObject();
		try {
			vehicle.putOpt("ModelName", theDescription());
			vehicle.putOpt("ModelCode", theModel());
			vehicle.putOpt("ModelDerivCode", theModelDeriv());
		} catch (JSONException e) {
			log.error("theVehicleContent: " + e.getMessage());
		}
		return vehicle.toString();
	}
}
