package it.belmedor.appserver;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WODirectAction;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXEC;

import it.belmedor.extensions.XPCountry;

/**
 * Base direct action that reads typed form values and looks up a country from request parameters.
 */
public class XPAutocompleteAction extends WODirectAction {

	private EOEditingContext editingContext;

    public XPAutocompleteAction(WORequest request) {
        super(request);
    }

    public <T extends WOComponent> T pageWithName(Class<T> componentClass) {
        return (T) super.pageWithName(componentClass.getName());
    }
    
    /**
     * Falls back to "amp;"+key for query strings with a literal "&amp;". For example,
     * "a=1&amp;b=2" splits into the keys "a" and "amp;b", so b is found under "amp;b".
     */
    protected String stringFormValueForKey(String key){
    	if(request().formValueForKey(key) != null){
    		return (String)request().formValueForKey(key);
    	}
		return (String)request().formValueForKey("amp;" + key);
    }
    
    /**
     * Returns null when the value is missing or not an integer. For example, "12a" gives null.
     */
    protected Integer integerFormValueForKey(String key){
    	try {
			String value = stringFormValueForKey(key);
			if(value == null) return null;
			return Integer.parseInt(value); 
		} catch (NumberFormatException e) {
			return null;
		}
    }
    
    protected Double doubleFormValueForKey(String key){
    	try {
			String value = stringFormValueForKey(key);
			if(value == null) return null;
			return Double.parseDouble(value); 
		} catch (NumberFormatException e) {
			return null;
		}
    }

    /**
     * Boolean.valueOf does not throw. Any value other than "true", in any case, becomes false.
     */
    protected Boolean booleanFormValueForKey(String key){
    	try {
			String value = stringFormValueForKey(key);
			if(value == null) return null;
			return Boolean.valueOf(value); 
		} catch (Exception e) {
			return null;
		}
    }
    
    /**
     * Created lazily, so one editing context serves every fetch made by this action instance.
     */
    public EOEditingContext getEditingContext(){
    	if(editingContext == null){
    		editingContext = ERXEC.newEditingContext();
    	}
    	return editingContext;
    }
    
    /**
     * The two-letter code takes precedence: when both codes are sent, the three-letter one is
     * ignored. Returns null when neither is present.
     */
    public XPCountry getCountry(){
    	/**
    	 * READ PARAMETERS
    	 */
    	String cc2 = null;
    	String cc3 = null;
    	if(stringFormValueForKey(XPCountry.COUNTRY_I_D_2_KEY) != null){
    		cc2 = stringFormValueForKey(XPCountry.COUNTRY_I_D_2_KEY);
    	}
    	if(stringFormValueForKey(XPCountry.COUNTRY_I_D_3_KEY) != null){
    		cc3 = stringFormValueForKey(XPCountry.COUNTRY_I_D_3_KEY);
    	}

    	String format = "%@ = %@";
    	
    	
    	/**
    	 * QUALIFIER IN
    	 */
    	NSMutableArray<Object> b = new NSMutableArray<Object>();

    	if(cc2 != null){
			b.addObject(XPCountry.COUNTRY_I_D_2_KEY);
			b.add(cc2);
		} else if (cc3 != null) {
			b.addObject(XPCountry.COUNTRY_I_D_3_KEY);
			b.add(cc3);
		}
    	
    	
    	/**
    	 * FETCH
    	 */
    	if(!b.isEmpty()){
    		EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(format, b);
    		return XPCountry.fetchRequiredXPCountry(getEditingContext(), qualifier);
    	}
    	
    	return null;
    }
    
}
