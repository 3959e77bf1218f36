/*
 * Gates login by time: when allowTimeManagement is positive, the user may log in only if some
 * access time table accepts the current moment; otherwise login is always allowed.
 */
package it.belmedor.extensions;

import java.util.Enumeration;

public class XPBasicUser extends _XPBasicUser {
	
	public boolean usesTimeTables(){
		if(this.allowTimeManagement()!=null && this.allowTimeManagement().intValue()>0) return true;
		else return false;
	}
	
	public boolean canLogIn(){
		if(usesTimeTables()){
			Enumeration e = accessTimeTables().objectEnumerator();
			while(e.hasMoreElements()){
				XPAccessTimeTable currentAccessTimeTable = (XPAccessTimeTable)e.nextElement();
				if(currentAccessTimeTable.canLogInNow()) return true;
			}
			return false;
		}
		else return true;
	}
	
	/**
	 * A null part is skipped, so both null gives an empty string.
	 */
	public String userDescriptionPlainText(){
		String theResult = "";
		if (this.theName()!=null) theResult+=this.theName()+" ";
		if (this.theSurname()!=null) theResult+=this.theSurname();
		return theResult;
	}
	
}
