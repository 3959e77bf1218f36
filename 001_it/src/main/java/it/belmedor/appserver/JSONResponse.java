/*
 * Builds a JSON HTTP response from a string, a JSONObject, a JSONArray, a Map or a Collection, and
 * adds the headers when the response is generated. Every constructor calls init(), which loads the
 * default origin and cache-control values from XtroProperties; the setters can replace them before
 * generation. generateResponse() can wrap the body in a JSONP callback, appends the optional
 * charset to the content type, and sets the CORS and cache headers from the stored values.
 */
package it.belmedor.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

import er.extensions.appserver.ERXResponse;

import it.belmedor.xtro.utilities.XtroProperties;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONResponse extends ERXResponse {

	private String jsonpCallback = null;
	
	/**
	 * Accepts a JavaScript identifier or a dotted chain of them. For example "cb" and
	 * "app.handle_1" match, while "1cb", "a..b" and "cb()" do not, so generateResponse() leaves
	 * the body unwrapped for those.
	 */
	private static final Pattern JSONP_CALLBACK_PATTERN =
			Pattern.compile("^[a-zA-Z_$][0-9a-zA-Z_$]*(?:\\.[a-zA-Z_$][0-9a-zA-Z_$]*)*$");
	
	private static boolean isValidJsonpCallback(String cb){
		return cb != null && JSONP_CALLBACK_PATTERN.matcher(cb).matches();
	}
	
	public JSONResponse() { super(); init();}
	
	private void init(){
		this.origin = XtroProperties.stringForKey("JSONResponse.origin");
		this.cacheControl = XtroProperties.stringForKey("JSONResponse.cacheControl");
	}
	
	public JSONResponse(String content) {
		super(content);
		init();
	}
	
	public JSONResponse(WOContext c) {
		super(c);
		init();
	}
	
	public JSONResponse(String content, int status){
		super(content, status);
		init();
	}
	
	public JSONResponse(JSONObject o) {
		super(o.toString(), 200);
		init();
	}
	
	public JSONResponse(JSONArray o) {
		super(o.toString(), 200);
		init();
	}
	
	/**
	 * Stores the callback without checking it; the check and the wrapping happen only in
	 * generateResponse().
	 */
	public JSONResponse(String cb, Map<String, Object> obj){
		init();
		JSONObject json = new JSONObject(obj);
		setContent(json.toString());
		jsonpCallback = cb;
	}
	
	public JSONResponse(String cb, Map<String, Object> obj, int status){
		super(null, status);
		init();
		JSONObject json = new JSONObject(obj);
		setContent(json.toString());
		jsonpCallback = cb;
	}

	
	/**
	 * Read by _setContent(JSONObject), so it must be set before that call, as the (Map, String,
	 * Integer) constructor does. When it is null the output is compact.
	 */
	Integer indent = null;
	public String charset = null;
	JSONObject o = null;
	private String origin;
	private String cacheControl;
	
	public JSONResponse(Map<String, Object> obj) {
		init();
		JSONObject json = new JSONObject(obj);
		_setContent(json);
	}
	
	public JSONResponse(Collection<? extends Object> col) {
		init();
		JSONArray json = new JSONArray((Collection<? extends Object>)col);
		setContent(json.toString());
	}
	
	public JSONResponse(Map<String, Object> obj, String cs) {
		init();
		charset = cs;
		JSONObject json = new JSONObject(obj);
		_setContent(json);
	}
	
	public JSONResponse(Map<String, Object> obj, String cs, Integer i){
		init();
		this.indent = i;
		this.charset = cs;
		JSONObject json = new JSONObject(obj);
		_setContent(json);
	}

	public JSONResponse(Map<String, Object> obj, int status){
		super(null, status);
		init();
		JSONObject json = new JSONObject(obj);
		_setContent(json);
	}

	/**
	 * With an indent the object is pretty-printed with that many spaces per level. If
	 * toString(int) throws a JSONException, the stack trace is printed and the content is not set.
	 */
	private void _setContent(JSONObject obj){
		if(indent != null) {
			try {
				setContent(obj.toString(indent.intValue()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			setContent(obj.toString());
		}
		
	}
	
	private void _setContent(String obj){
		setContent(obj);
	}
	
	public void setJsonpCallback(String cb){
		jsonpCallback = cb;
	}
	
	public String jsonpCallback(){
		return jsonpCallback;
	}
	
	public void setOrigin(String origin){
		this.origin = origin;
	}
	
	public String getOrigin(){
		return this.origin;
	}
	
	public void setCacheControl(String origin){
		this.cacheControl = origin;
	}
	
	public String getCacheControl(){
		return this.cacheControl;
	}

	@Override
	public WOResponse generateResponse() {
		ERXResponse resp = (ERXResponse)super.generateResponse();
		String contentType = "application/json";
		// A valid callback turns the content {"a":1} into app.handle({"a":1}); for the callback
		// "app.handle". A null or non-matching callback leaves the content as plain JSON.
		if(isValidJsonpCallback(this.jsonpCallback())){
			String content = jsonpCallback() + "(" + contentString() + ");"; 
			setContent(content);
		}
		// For example, the charset "UTF-8" gives "application/json;charset=UTF-8".
		if(charset != null){
			contentType = contentType + ";charset=" + charset;
		}
		
		// The first setHeader argument is the value and the second is the header name. Credentials
		// are allowed only when an origin is configured.
		if(this.origin != null){
			resp.setHeader(origin, "Access-Control-Allow-Origin"); 
			resp.setHeader("true", "Access-Control-Allow-Credentials");
		}
		
		if(this.getCacheControl() != null){
			resp.setHeader(this.getCacheControl(), "cache-control");
		}
		
		resp.setHeader(contentType, "Content-Type");
		
		return resp;
	}

}
