/*
 * Extends the generated contact record with a copy helper and link builders: duplicate copies
 * attribute values into a new record in the given editing context, and theURL picks a mailto or
 * http link based on flagType through isEmail and isWeb.
 */
package it.belmedor.xtro;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSMutableArray;

public class XTContact extends _XTContact {

	public static String ContactsType[] = { "phone", "fax", "web", "mobile", "email", "skype"};

	public XTContact duplicate(EOEditingContext ec){

		XTContact newRecord = new XTContact();
		ec.insertObject(newRecord);

		NSMutableArray<String> keys = new NSMutableArray<String>(attributeKeys());
		// The user and address id attributes are left out of the copy, so the new record carries
		// neither link.
		keys.removeObject(ID_XT_USER_KEY);
		keys.removeObject(ID_XT_ADDRESS_KEY);

		for (String k : keys) {
			newRecord.takeValueForKey(valueForKey(k), k);
		}

		return newRecord;
	}

	public String theWebSiteUrl(){
		if (theValue() != null && theValue().startsWith("http://")==false && theValue().startsWith("https://")==false){
			return "http://"+theValue();
		}
		return theValue();
	}

	public String theEmailUrl(){
		if (theValue() != null && theValue().startsWith("mailto:")==false){
			return "mailto:"+theValue();
		}
		return theValue();
	}

	public String theURL(){
		if (this.isEmail()) return theEmailUrl(); 
		if (this.isWeb()) return theWebSiteUrl();
		return null;
	}

	public boolean isEmail(){
		return flagType() != null && flagType().equalsIgnoreCase("email");
	}

	public boolean isWeb(){
		return flagType() != null && flagType().equalsIgnoreCase("web");
	}

}
