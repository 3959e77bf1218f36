/*
 * Displays an HTML5 video through the bundled video.js library. appendToResponse puts the
 * library's script and stylesheet into the page head and points it at its Flash fallback. videoURL
 * resolves the file from the container and languageCode set by the template, and dataSetup carries
 * the tech-order attribute chosen for the browser.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

import er.extensions.appserver.ERXApplication;
import er.extensions.appserver.ERXResponseRewriter;
import er.extensions.components.ERXComponent;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.helper.XTContainerHelper;

// Extension for displaying a video in HTML5 (through video.js)

public class XTVideoJS extends ERXComponent {
	
	private String theUserAgent;
	
	private XTContainer container;
	private String languageCode;
	
	public XTVideoJS(WOContext context) {
		super(context);
		
		// Field initializers run before this constructor body, so the value set here replaces the
		// initial dataSetup from the field declaration.
		if (theUserAgent()!=null && theUserAgent().toLowerCase().contains("firefox")) {
			dataSetup = "data-setup = '{ \"techOrder\": [\"flash\", \"html5\"]}'";
		} else {
			dataSetup = null;
		} // Firefox gets the flash-first tech order, other browsers none
	}
	
	public String theUserAgent() {
		// Read lazily from the current request's user-agent header and kept for the life of the
		// component.
		if (theUserAgent==null)
			theUserAgent = context().request().headerForKey("user-agent");
		return theUserAgent;
	}
	
	
	@Override
	public void appendToResponse(WOResponse aResponse, WOContext aContext) {
		super.appendToResponse(aResponse, aContext);
		
		String videojs_swf = application().resourceManager().urlForResourceNamed("video-js/video-js.swf", ((XtroApplication)ERXApplication.application()).xtroFrameworkName() , null, aContext.request());
		
		ERXResponseRewriter.addScriptResourceInHead(aResponse, aContext, ((XtroApplication)ERXApplication.application()).xtroFrameworkName(), "video-js/video.js");
		ERXResponseRewriter.addStylesheetResourceInHead(aResponse, aContext, ((XtroApplication)ERXApplication.application()).xtroFrameworkName(), "video-js/video-js.css");
		
		// tells video.js where its flash fallback is
		ERXResponseRewriter.addScriptCodeInHead(aResponse, aContext, "videojs.options.flash.swf = \""+videojs_swf+"\"");
	}
	
	public String videoURL() {
		// Returns null unless both container and languageCode have been set.
		if (container!=null && languageCode != null) {
			String val = XTContainerHelper.multimedia(container, languageCode).theFileURL();
		return val;
		} else return null;
	}

	public String dataSetup= "data-setup = '{ \"techOrder\": [\"flash\", \"html5\"]}'";
	
	
	public XTContainer container() {
		return container;
	}

	public void setContainer(XTContainer container) {
		this.container = container;
	}

	public String languageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}
	
	
}
