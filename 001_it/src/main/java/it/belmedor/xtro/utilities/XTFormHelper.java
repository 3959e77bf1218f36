/*
 * Exposes a request's submitted form values through key-value coding: a key lookup returns the raw
 * string, and the nested checkbox view answers "checked" for a value that reads as true.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.appserver.WORequest;
import com.webobjects.foundation.NSKeyValueCoding;

public class XTFormHelper implements NSKeyValueCoding {
	
	WORequest request;
	
	public class BooleanCheckbox implements NSKeyValueCoding {
		public void takeValueForKey(Object arg0, String arg1) {
			
		}

		public Object valueForKey(String key) {
			// Boolean.valueOf ignores case, so "TRUE" gives "checked", while "1", "on" or a
			// missing field give null.
			return request.stringFormValueForKey(key) != null && Boolean.valueOf(request.stringFormValueForKey(key)).booleanValue() ? "checked" : null;
		}
	}
	
	public BooleanCheckbox checked;
	
	public XTFormHelper(WORequest request) {
		super();
		checked = new BooleanCheckbox();
		this.request = request;
	}
	
	@Override
	public void takeValueForKey(Object arg0, String arg1) {
		
	}
	
	@Override
	public Object valueForKey(String key) {
		return request.stringFormValueForKey(key);
	}
	
	
	
}
