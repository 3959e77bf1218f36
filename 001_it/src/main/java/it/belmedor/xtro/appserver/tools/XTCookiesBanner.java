/*
 * Renders a cookie-consent banner and injects its inline script and stylesheet into the page while
 * the visitor has not yet accepted the policy. The banner content is a container named
 * "CookiesBanner", fetched lazily and cached on the component. Acceptance is read once per
 * instance from the "xt-ok-cookie-policy" cookie. Resource injection happens only when consent is
 * missing, the banner exists and the browser is not a robot.
 */
package it.belmedor.xtro.appserver.tools;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOQualifier;

import er.extensions.appserver.ERXResponseRewriter;
import er.extensions.eof.ERXQ;
import er.extensions.foundation.ERXStringUtilities;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;
import it.belmedor.xtro.utilities.XTQ;

import java.io.IOException;

public class XTCookiesBanner extends SteamBaseComponent {

	public XTCookiesBanner(WOContext context) {
		super(context);
	}
	
	public boolean excludeScripts = false;
	public boolean acceptOnScroll = false;
	
	/**
	 * Returns the CSS class only when acceptOnScroll is set; null leaves the element without that
	 * class.
	 */
	public String acceptOnScrollClass() {
		return acceptOnScroll ? "xt-cookies-policy-accept-onscroll" : null;
	}
	
	private XTContainer cookiesBanner = null;

	/**
	 * Fetches the container under the user's base qualifier; any failure, including no match, is
	 * swallowed and leaves null, which hides the banner, and the next call tries the fetch again.
	 */
	public XTContainer cookiesBanner() {
		if (cookiesBanner == null) {
			EOQualifier qualfier = ERXQ.and(XTQ.baseQualifier(user()),
																			XTQ.name(editingContext(), "CookiesBanner")); 			
			try {
				cookiesBanner = XTContainer.fetchRequiredXTContainer(editingContext(), qualfier);
			} catch (Exception e) {
				
			}
		}
		return cookiesBanner;
	}

	public void setCookiesBanner(XTContainer cookiesBanner) {
		this.cookiesBanner = cookiesBanner;
	}
	
	public boolean importCSS = true;
	public boolean importJS = true;
	private String script;
	private String style;
	private Boolean cookiesPolicyAccepted;
	
	protected void _includeJavascriptResources(WOResponse aResponse, WOContext aContext) {
		if (importJS && !cookiesPolicyAccepted() && showCookiesBanner()) {
			// The script goes just before "</body>", or inline at the current point when the tag
			// is missing.
			ERXResponseRewriter.insertInResponseBeforeTag(aResponse, aContext, script(), "</body>", ERXResponseRewriter.TagMissingBehavior.Inline);			
		}
	}

	
	protected void _includeCSSResources(WOResponse aResponse, WOContext aContext) {
		if (importCSS && !cookiesPolicyAccepted() && showCookiesBanner()) {
			ERXResponseRewriter.insertInResponseBeforeTag(aResponse, aContext, style(), "</head>", ERXResponseRewriter.TagMissingBehavior.Inline);
		}
	}
	
	public String script() {
		if (script == null) {
			try {
				// Reads the framework resource into a string and wraps it in a script tag; on
				// IOException the field stays null, so later calls retry.
				script = "<script>" + ERXStringUtilities.stringFromURL(application().resourceManager().pathURLForResourceNamed(scriptFileName(), frameworkName(), null)) + "</script>";
			} catch (IOException e) {
				e.printStackTrace();
			}
		}			
		return script;
	}	
	
	protected String scriptFileName() {
		return "cookies/main-min.js";
	}
	
	protected String stylesFileName() {		
		return "cookies/css/main.css";
	}
	
	public String style() {
		if (style == null) {
			try {
				style = "<style type=\"text/css\">" + ERXStringUtilities.stringFromURL(application().resourceManager().pathURLForResourceNamed(stylesFileName(), frameworkName(), null)) + "</style>";
			} catch (IOException e) {
				e.printStackTrace();
			}
		}			
		return style;
	}
	
	@Override
	public Boolean cookiesPolicyAccepted() {
		// Boolean.valueOf gives true only for "true" in any case, so a cookie value such as "yes"
		// counts as not accepted; an absent cookie also gives false.
		if (cookiesPolicyAccepted == null  ) {  
			String val = request().cookieValueForKey("xt-ok-cookie-policy");
			if (val != null) {
				cookiesPolicyAccepted = Boolean.valueOf(val);
			} else {
				cookiesPolicyAccepted = false;	
			}
		}
		return cookiesPolicyAccepted;
	}
	
	public boolean showCookiesBanner() {		
		// An unknown browser (null) still sees the banner; only a detected robot is excluded.
		return   cookiesBanner() != null && (browser() == null || !browser().isRobot());
	} 
}
