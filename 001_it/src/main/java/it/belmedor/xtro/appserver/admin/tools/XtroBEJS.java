/*
 * A stateless component that supplies the backend page script with its settings. The upload limit
 * and the datepicker labels are computed once and cached until reset(), while the redirect flag
 * and adaptor URL are read fresh on every call.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XtroProperties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *        Backend javascript settings: maximum upload size,
 *        SEO redirect, adaptor URL and localized datepicker.
 */
public class XtroBEJS extends ERXStatelessComponent {    
    public XtroBEJS(WOContext context) {
        super(context);
    }
    
    public WOActionResults reloadAction(){
        return null;
    }
    
    @Override
    public void reset() {
    	// Only these two values are cached, so only they need clearing before the instance is
    	// reused.
    	datepicker = null;
    	maxFileSize = null;
    	super.reset();
    }

    private Integer maxFileSize;
    public Integer maxFileSize() {
        if(this.maxFileSize == null)
            this.maxFileSize = (Integer) XTProperty.valueOf(XTApplication.class.getName()+".maxFileSize", 500)*1024*1024;
        return this.maxFileSize;
    }
    public boolean autoredirect() {
    	return AppSupport.AutoredirectSEOURL(); 
    }
    
    public String adaptorURL() {
    	return XtroProperties.adaptorURL(); 
    }
    
    private JSONObject datepicker = null;
    public JSONObject datepicker() {
        if(datepicker == null) {
            datepicker = new JSONObject();
            // Labels are filled only when a session exists and its admin language is "ita" in any
            // case. Otherwise the result is an empty JSON object. The day list starts with Sunday.
            if(this.hasSession() && "ita".equalsIgnoreCase(XtroSession.handler(this.session()).adminLanguageCode())) { //$NON-NLS-1$
                try {
                    datepicker.put("customMonths", new JSONArray("[\"Gennaio\", \"Febbraio\", \"Marzo\", \"Aprile\", \"Maggio\", \"Giugno\", \"Luglio\", \"Agosto\", \"Settembre\", \"Ottobre\", \"Novembre\", \"Dicembre\"]")); //$NON-NLS-1$ //$NON-NLS-2$
                    datepicker.put("customDays", new JSONArray("[\"Dom\",\"Lun\", \"Mar\", \"Mer\", \"Gio\", \"Ven\", \"Sab\"]"));					 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                    datepicker.put("overlayButton", "Vai"); //$NON-NLS-1$ //$NON-NLS-2$
                    datepicker.put("overlayPlaceholder", "Indica l'anno"); //$NON-NLS-1$ //$NON-NLS-2$
                } catch(JSONException ex){}
            }
        }
        return datepicker;
    }
}
