/*
 * Admin setup for the container-templates property, kept in an editing context of its own. It
 * looks up the property by its fixed key, can create it with a sample template when it is missing,
 * and saves on request. The same lazily created editing context serves lookup, creation and save,
 * so a property created here is stored only when saveChangesAction runs.
 */
package it.belmedor.xtro.appserver.admin.components.sub;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.json.XTJSONObject;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * va editato il property it.weltelix.XTContainerTemplates
 * in TheKey it.weltelix.XTContainerTemplates va editato un value di tipo String
 * l'oggetto definito nel preperty e' un JSON
 * ogni elemento da definire e' un oggetto JSON all'interno dell'array "templates"
 */
public class XTContainerTemplateSetup extends ERXComponent {

	
	
	private static final long serialVersionUID = 1L;
	
	public static final String propertyName = "it.weltelix.XTContainerTemplates";

	public XTContainerTemplateSetup(WOContext context) {
        super(context);
    }
	
	private EOEditingContext editingContext;
	/**
	 * Created on first use and kept for the life of the component.
	 */
	public EOEditingContext editingContext() {
		if(editingContext == null){
			editingContext = ERXEC.newEditingContext();
		}
		return editingContext;
	}
	
	private static final Logger log = Logger.getLogger(XTContainerTemplateSetup.class);
	
	private XTProperty containerTemplatesProperty;
	/**
	 * A failed lookup is logged and yields null. The field stays null, so the next call fetches
	 * again.
	 */
	public XTProperty containerTemplatesProperty(){
		if(containerTemplatesProperty == null){
			try{
			containerTemplatesProperty = XTProperty.fetchRequiredXTProperty(editingContext(),
					XTProperty.THE_KEY.is(propertyName));
			}catch (Exception e) {
				log.error("XTProperty \"" + propertyName + "\" not found");
			}
		}
		return containerTemplatesProperty;
	}
	

	
	public WOActionResults createPropertyAction(){
		// Seeds one value of the form {"templates":[...]} holding a single sample template: direct
		// action "viewName", the BLOCK container class and the label "Blocco". If building the
		// JSON throws, only the stack trace is printed and the property keeps no value. The hidden
		// flag is set either way, and nothing is saved here.
		containerTemplatesProperty = XTProperty.createXTProperty(editingContext(), String.class.getName(), propertyName);
		JSONObject sample = new JSONObject();
		try {
			sample.put(XTContainer.THE_DIRECT_ACTION_NAME_KEY, "viewName");
			sample.put(XTContainer.FLAG_CONTAINER_CLASS_KEY, XTClass.BLOCK.name());
			sample.put("label", "Blocco");
			
			JSONObject prop = new JSONObject();
			JSONArray list = new JSONArray();
			list.put(sample);
			
			prop.put("templates", list);
			
			containerTemplatesProperty.setTheValuesArray(new NSArray<String>(prop.toString()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		containerTemplatesProperty.setFlagHidden(true);
		return null;
	}
	
	public WOActionResults saveChangesAction(){
		editingContext().saveChanges();
		return null;
	}
	
	
	
	private XTJSONObject thePropertyValue = null;
	/**
	 * Returns a new empty XTJSONObject. If construction throws JSONException, the field stays null
	 * and the next call tries again.
	 */
	public XTJSONObject thePropertyValue() {
		if(thePropertyValue == null){
			try{
				thePropertyValue = new XTJSONObject();
			}catch(JSONException e){}
		}
		return thePropertyValue;
	}
	
	
}
