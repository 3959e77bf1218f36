/*
 * Builds signed requests for the issuu.com HTTP API, sends them and reads fields out of the JSON
 * replies. Each request's parameters go both into a dictionary, which signature hashes together
 * with the configured API secret, and into a hand-built query string, with the digest appended as
 * the signature parameter. action_url_upload and action_delete open the URL, read the whole body
 * as UTF-8 and parse it into a JSONObject. stat, documentId and name then walk that object
 * starting at rsp.
 */
package it.belmedor.xtro.issuu;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSComparator;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.foundation.ERXArrayUtilities;
import er.extensions.foundation.ERXStringUtilities;

import it.belmedor.xtro.utilities.XtroProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ISSUHelper {

	// MD5 of the API secret followed by the key/value pairs sorted by key
	public static String signature(NSDictionary<String, String> map) {				
		// Sorting is case-insensitive and independent of dictionary order, so {title:T, action:A}
		// hashes the secret + "actionA" + "titleT".
		NSArray<String> keys = ERXArrayUtilities.sortedArrayUsingComparator(map.allKeys(), NSComparator.AscendingCaseInsensitiveStringComparator);
		String apiSecret = ISSUHelper.apiSecret();
		String res = apiSecret;
		for (String string : keys) {
			String val = map.objectForKey(string);
			res += string + val;
		}
		res = ERXStringUtilities.md5Hex(res, "UTF-8");
		return res;
	}

	public static String apiKey() {
		return XtroProperties.stringForKey("com.issuu.apiKey");
	}

	public static String apiSecret() {
		return XtroProperties.stringForKey("com.issuu.apiSecret");
	}
	
	/**
	 * Hashes the secret followed by the given string exactly as passed, with no sorting or
	 * splitting into pairs.
	 */
	public static String signature(String resURL) {
		String apiSecret = XtroProperties.stringForKey("com.issuu.apiSecret");
		String res = apiSecret + resURL;
		res = ERXStringUtilities.md5Hex(res, "UTF-8");
		return res;
	}
	
	public static String slurpURL(String url, String lang, String title) {
		NSMutableDictionary<String, String> map = new NSMutableDictionary<String, String>();
		String uri = "";
		if (lang == null) lang = "it";
		if (title == null) title = "Senza titolo";
		
		// setObjectForKey takes the value first and the key second, so "action" is the key here.
		map.setObjectForKey("issuu.document.url_upload", "action");
		uri = "action=issuu.document.url_upload";
		
		map.setObjectForKey(ISSUHelper.apiKey(), "apiKey");
		uri += "&apiKey=" + ISSUHelper.apiKey();
		
		map.setObjectForKey("json", "format");
		uri += "&format=json";
		
		map.setObjectForKey("true", "downloadable");
		uri += "&downloadable=true";
		
		map.setObjectForKey(lang, "language");
		uri += "&language=" + lang;
		
		// The dictionary keeps the raw title while the query carries the URL-encoded form, so the
		// signature is computed over unencoded values.
		map.setObjectForKey(title, "title");
		try {
			uri += "&title=" + URLEncoder.encode(title, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// As with the title, the raw URL is signed and the encoded URL is sent.
		map.setObjectForKey(url, "slurpUrl");
		try {
			System.out.println("SlurpURL: " + URLEncoder.encode(url, "UTF-8"));
			uri += "&slurpUrl=" + URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String signature = ISSUHelper.signature(map);
		String res = "http://api.issuu.com/1_0?" + uri + "&signature=" + signature;
		return res;
	}
	
	public static JSONObject action_url_upload(String uploadUrl, String lang, String title) throws IOException, JSONException {
		URL url = new URL(ISSUHelper.slurpURL(uploadUrl, lang, title));
		URLConnection con = url.openConnection();
		// The stream is closed in finally, even when reading or JSON parsing throws.
		InputStream in = con.getInputStream();
		try {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in,"UTF-8"));
		StringBuilder builder = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			// Lines are rejoined with newlines before tokenizing, and only the first JSON value in
			// the body is parsed into the returned object.
			builder.append(line).append("\n");
		}
		JSONTokener tokener = new JSONTokener(builder.toString());
		return new JSONObject(tokener);
		} finally {
			in.close();
		}
	}

	public static JSONObject action_delete(String documentID) throws IOException, JSONException {
		String deleteURL = "";
		NSMutableDictionary<String, String> map = new NSMutableDictionary<String, String>();

		map.setObjectForKey("issuu.document.delete", "action");
		String uri = "action=issuu.document.delete";

		map.setObjectForKey(ISSUHelper.apiKey(), "apiKey");
		uri += "&apiKey=" + ISSUHelper.apiKey();

		map.setObjectForKey("json", "format");
		uri += "&format=json";

		// The documentID argument is sent as the names parameter, added to the query without URL
		// encoding.
		map.setObjectForKey(documentID, "names");
		uri += "&names=" + documentID;

		String signature = ISSUHelper.signature(map);
		deleteURL = "http://api.issuu.com/1_0?" + uri + "&signature=" + signature;

		URL url = new URL(deleteURL);
		URLConnection con = url.openConnection();
		InputStream in = con.getInputStream();
		try {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in,"UTF-8"));
		StringBuilder builder = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			builder.append(line).append("\n");
		}
		JSONTokener tokener = new JSONTokener(builder.toString());
		return new JSONObject(tokener);
		} finally {
			in.close();
		}
	}

	/**
	 * Reads rsp.stat; a missing key makes the org.json getters throw JSONException, and a
	 * non-string value fails the cast.
	 */
	public static String stat(JSONObject json) throws IOException ,JSONException {
		JSONObject rsp = json.getJSONObject("rsp");
		String stat = (String) rsp.get("stat");
		return stat;
	}

	/**
	 * Walks rsp._content.document and reads documentId, throwing JSONException if any level is
	 * absent.
	 */
	public static String documentId(JSONObject json) throws JSONException { 
		JSONObject rsp = json.getJSONObject("rsp");
		JSONObject _content = rsp.getJSONObject("_content");
		JSONObject document = _content.getJSONObject("document");
		String documentId = (String) document.get("documentId");				
		return documentId;
	}
	
	/**
	 * Follows the same rsp._content.document path as documentId but returns that object's name
	 * field.
	 */
	public static String name(JSONObject json) throws JSONException { 
		JSONObject rsp = json.getJSONObject("rsp");
		JSONObject _content = rsp.getJSONObject("_content");
		JSONObject document = _content.getJSONObject("document");
		String documentId = (String) document.get("name");				
		return documentId;
	}	
	
}
