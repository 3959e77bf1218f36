/*
 * Default converter that hands back the container's own toJSON result unchanged.
 */
package it.belmedor.xtro.mongodb;

import it.belmedor.xtro.XTContainer;

import org.json.JSONArray;

public class XTMongoConverterDefault implements XTMongoConverter {

	public JSONArray convert(XTContainer object) {
		return  object.toJSON();
	}
}
