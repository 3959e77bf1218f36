/*
 * Stateless component that works out where a page's stylesheet lives. The base CSS URL comes from
 * the system property XT.CSS_URL. The stylesheet file name comes from the first of three bindings
 * that has a value and is cached until reset. The file's URL comes from the application's resource
 * manager, using that name, the framework bound as "framework" and the current request.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;

public class XTCssTag extends WOComponent {
	
	public String cssUrl = System.getProperty("XT.CSS_URL");
	private String applicationEmbeddedCSSFileName;
	
	public String framework;
	
	public XTCssTag(WOContext context) {
	    super(context);
	}
	
	@Override
	public boolean isStateless() { return true; }
	
	public boolean synchronizeVariablesWithBindings() { return false; }
	
	@Override
	public void reset(){
		super.reset();
		cssUrl = System.getProperty("XT.CSS_URL");
		applicationEmbeddedCSSFileName = null;
	}
	
	public String applicationEmbeddedCSSFileURL(){
		framework = (String)this.valueForBinding("framework");
		// When none of the three bindings gives a name, no URL is built and null is returned.
		if ( applicationEmbeddedCSSFileName() != null )
			// E' NECESSARIO MEMORIZZARE IL WOREQUEST?
			return application().resourceManager().urlForResourceNamed(applicationEmbeddedCSSFileName, framework, null, context().request());
		return null;
	}
	
	public String applicationEmbeddedCSSFileName(){
		// Bindings are tried in the order "filename", "applicationEmbeddedCSSFileName",
		// "fileName", and the first non-null value is kept in the field for later calls.
		if ( applicationEmbeddedCSSFileName == null )
			applicationEmbeddedCSSFileName = (String)this.valueForBinding("filename");
		if ( applicationEmbeddedCSSFileName == null )
			applicationEmbeddedCSSFileName = (String)this.valueForBinding("applicationEmbeddedCSSFileName");
		if ( applicationEmbeddedCSSFileName == null )
			applicationEmbeddedCSSFileName = (String)this.valueForBinding("fileName");
		return applicationEmbeddedCSSFileName;
	}
	
	public void setApplicationEmbeddedCSSFileName(String applicationEmbeddedCSS){
		this.applicationEmbeddedCSSFileName = applicationEmbeddedCSS;
	}

}
