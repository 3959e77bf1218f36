/*
 * Renders a localized UI string for the value binding. It looks the string up in the session's
 * localizer under a key prefixed with UI. and falls back to the raw value when no translation
 * exists. Without a session nothing is written. Any children are rendered after the string by the
 * superclass. The static lookup can also be called by any code that holds a localizer.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXSession;
import er.extensions.components.ERXDynamicElement;
import er.extensions.localization.ERXLocalizer;

import org.apache.log4j.Logger;

public class BEStr extends ERXDynamicElement {

	// Some Constructors
	public BEStr(String name, NSDictionary<String, WOAssociation> associations, NSMutableArray<WOElement> children) {
		super(name, associations, children);
	}
	public BEStr(String name, NSDictionary<String, WOAssociation> associations, WOElement template) {
		super(name, associations, template);
	}

	@Override
	public void appendToResponse(WOResponse aResponse, WOContext aContext) {
		// Without a session there is no localizer to use, so the string is skipped and only the
		// children render.
		if(aContext.hasSession())
		{	
			WOComponent component = aContext.component();
            String value = null;
            String originalValue = stringValueForBinding("value", component);
            if (originalValue != null)
            {
                ERXLocalizer currentLocalizer = ((ERXSession)aContext.session()).localizer();
                value = localizedStringForKey(currentLocalizer, originalValue);
            }
            if (value != null) {
            	aResponse.appendContentString(value);
            }
		}
		super.appendToResponse(aResponse, aContext);
	}

	public static String localizedStringForKey(ERXLocalizer localizer, String originalValue) {
		if (originalValue == null) return null;
		// For example, the value Save is looked up under the key UI.Save.
		String value = localizer.localizedStringForKey("UI."+originalValue);
		if (value == null){
			// The missing key is logged as a line ready to paste into a strings file, mapping the
			// key to the raw value, for example "UI.Save"="Save";.
			log.warn("\"UI."+originalValue+"\"=\""+originalValue+"\";");
			value = originalValue;
		}
		return value;
	}

    public static final Logger log = Logger.getLogger(BEStr.class);

}
