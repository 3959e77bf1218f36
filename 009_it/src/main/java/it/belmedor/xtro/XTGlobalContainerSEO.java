/*
 * SEO record per container, mini site and language, whose theObject string is read as JSON.
 * theJSON parses it lazily, using a blank title, keywords and description template when it is
 * null. The result is kept until setTheObject or clearJSON drops it.
 */
package it.belmedor.xtro;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;

import it.belmedor.xtro.json.XTJSONObject;

import org.apache.log4j.Logger;
import org.json.JSONException;

public class XTGlobalContainerSEO extends _XTGlobalContainerSEO {
    private static Logger log = Logger.getLogger( XTGlobalContainerSEO.class );
    private XTJSONObject theJSON;
    public static String baseJSON =
    		"{\"title\":\"\",\"keywords\":\"\",\"description\":\"\"}";

    public XTJSONObject theJSON(){
		if (theJSON == null) {
			try { 
				// On a parse error the stack trace is printed and the field stays null, so the
				// next call parses again.
				if(theObject()!=null) theJSON = new XTJSONObject(theObject()); else theJSON = new XTJSONObject(baseJSON);
			} catch (JSONException e) { e.printStackTrace(); }
		}
		return theJSON;
	}

    /**
     * ritorna la index row del minisite per lo specifico container
     * @param editingContext contesto
     * @param container container
	 */
    public static XTGlobalContainerSEO fetchXTGlobalContainerSEO( EOEditingContext editingContext, XTContainer container, XTContainer site, String lang ) {
      try {
          EOQualifier qualifier = ID_XT_CONTAINER.is(container.idXTContainer())
                                .and(
                      ID_XT_MINI_SITE.is(site.idXTContainer()),
                      FLAG_LANGUAGE.is(lang)
                      );
        // Returns null whenever the required fetch throws, for example with no matching row or a
        // null container or site.
        return fetchRequiredXTGlobalContainerSEO( editingContext, qualifier);
      }
      catch( Exception e ){ return null; }
    }
    
    public void clearJSON(){
    	theJSON = null;
    }
    
    @Override
    public void setTheObject( String set ){
    	super.setTheObject(set);
    	theJSON = null;
    }
}
