/*
 * Defines the contract for turning an XTContainer into a JSON array.
 */
package it.belmedor.xtro.mongodb;

import it.belmedor.xtro.XTContainer;

import org.json.JSONArray;

public interface XTMongoConverter {
	public JSONArray convert(XTContainer cont);
}
