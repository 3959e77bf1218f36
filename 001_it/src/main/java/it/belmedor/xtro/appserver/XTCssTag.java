/*
 * Stateless WebObjects component that supplies a CSS URL from the XT.CSS_URL property and builds a
 * resource URL for a CSS file named by its bindings. Because bindings are not synchronized, values
 * are pulled from bindings on demand, cached in fields, and cleared by reset.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.utilities.XtroProperties;

public class XTCssTag extends WOComponent { 
   
    public String cssUrl = XtroProperties.stringForKey("XT.CSS_URL");
    private String applicationEmbeddedCSSFileName;
    public String framework;

    public XTCssTag(WOContext context) {
        super(context);
    }  
    
    public boolean isStateless (){
        return true;
    }
    
    public boolean synchronizeVariablesWithBindings() {
        return false;
    }

    @Override
    public void reset() {
        super.reset();
        // The shared stateless instance is reset between uses, so the cached name and framework
        // are cleared here to keep them from carrying over.
        cssUrl = XtroProperties.stringForKey("XT.CSS_URL");
        applicationEmbeddedCSSFileName = null;
        framework = null;
    }

    public String applicationEmbeddedCSSFileURL(){
        framework = (String)valueForBinding("framework");
        // Calling the getter rather than reading the field fills the cached name from the bindings
        // first.
        if(applicationEmbeddedCSSFileName() != null ){
        return application().resourceManager().urlForResourceNamed(applicationEmbeddedCSSFileName, framework, null, context().request());
        } else {
            return null;
        }
    }

    /**
     * Tries filename, then applicationEmbeddedCSSFileName, then fileName, and keeps the first
     * non-null value until reset.
     */
    public String applicationEmbeddedCSSFileName() {
        if(applicationEmbeddedCSSFileName == null){
            applicationEmbeddedCSSFileName = (String)valueForBinding("filename");
        }
        if(applicationEmbeddedCSSFileName == null){
            applicationEmbeddedCSSFileName = (String)valueForBinding("applicationEmbeddedCSSFileName");
        }
        if(applicationEmbeddedCSSFileName == null){
            applicationEmbeddedCSSFileName = (String)valueForBinding("fileName");
        }
        return applicationEmbeddedCSSFileName;
    }

    public void setApplicationEmbeddedCSSFileName(String applicationEmbeddedCSS) {
        applicationEmbeddedCSSFileName = applicationEmbeddedCSS;
    }
    
    
}
