/*
 * Emits a stylesheet that loads through a `preload` link and switches to `rel` stylesheet on load,
 * with a `noscript` fallback; the file comes from the `filename` and `framework` bindings. Its URL
 * is computed lazily through `init()` and cleared in `reset()`, so each reuse of this stateless
 * component recomputes it. Outside development mode the URL is versioned by a last-modified stamp
 * under "/xsr-bundle" and can be prefixed with a CDN host. Stamps are kept in a static map shared
 * by every instance.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXApplication;
import er.extensions.components.ERXStatelessComponent;

import it.belmedor.xtro.utilities.FileSystemUtils;
import it.belmedor.xtro.utilities.XtroProperties;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public class XTJavaScript extends ERXStatelessComponent {

	public XTJavaScript(WOContext context) {
		super(context);
	}

	/**
	 * Keyed by "framework/filename"; it holds the last stamp computed or reused for each resource.
	 */
	protected static final NSMutableDictionary<String, String> resourcesDateCache = new NSMutableDictionary<>();

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		super.appendToResponse(response, context);
	}

	public String resource() {
		// The URL is computed once even though it appears twice, because `resourceURL()` caches
		// it.
		return "<link rel=\"preload\" href=\"" + resourceURL() + "\" as=\"style\" onload=\"this.rel='stylesheet'\" /><noscript><link rel=\"stylesheet\" type=\"text/css\" href=\"" + resourceURL() + "\" media=\"all\" /></noscript>";
	}

	private String preload = "<script>!function(t){\"use strict\";t.loadCSS||(t.loadCSS=function(){});var e=loadCSS.relpreload={};if(e.support=function(){var e;try{e=t.document.createElement(\"link\").relList.supports(\"preload\")}catch(t){e=!1}return function(){return e}}(),e.bindMediaToggle=function(t){function e(){t.addEventListener?t.removeEventListener(\"load\",e):t.attachEvent&&t.detachEvent(\"onload\",e),t.setAttribute(\"onload\",null),t.media=a}var a=t.media||\"all\";t.addEventListener?t.addEventListener(\"load\",e):t.attachEvent&&t.attachEvent(\"onload\",e),setTimeout(function(){t.rel=\"stylesheet\",t.media=\"only x\"}),setTimeout(e,3e3)},e.poly=function(){if(!e.support())for(var a=t.document.getElementsByTagName(\"link\"),n=0;n<a.length;n++){var o=a[n];\"preload\"!==o.rel||\"style\"!==o.getAttribute(\"as\")||o.getAttribute(\"data-loadcss\")||(o.setAttribute(\"data-loadcss\",!0),e.bindMediaToggle(o))}},!e.support()){e.poly();var a=t.setInterval(e.poly,500);t.addEventListener?t.addEventListener(\"load\",function(){e.poly(),t.clearInterval(a)}):t.attachEvent&&t.attachEvent(\"onload\",function(){e.poly(),t.clearInterval(a)})}\"undefined\"!=typeof exports?exports.loadCSS=loadCSS:t.loadCSS=loadCSS}(\"undefined\"!=typeof global?global:this);</script>";
	private String resourceURL = null;

	public String resourceURL() {
		if (resourceURL == null)
			init();
		return resourceURL;
	}

	@Override
	public void reset() {
		// Clearing the cached URL makes the next render recompute it from that render's bindings.
		resourceURL = null;
		super.reset();
	}

	public static String versionedResourceURL(WOContext context, String framework, String filename) {
		// A null framework means the application's own resources.
		if (framework == null)
			framework = "app";

		ERXApplication app = ERXApplication.erxApplication();
		
		String resourceURL = app.resourceManager().urlForResourceNamed(filename, framework, null, context.request());
		// Development mode returns the resource manager's URL without versioning.
		if (!app.isDevelopmentMode()) {

			URL res = app.resourceManager().pathURLForResourceNamed(filename, framework, null);

			if (res != null) {
				String dateStamp = resourcesDateCache.objectForKey(framework + "/" + filename);

				// A file resource reuses a cached stamp, computing it from the file's modification
				// time only when none exists. A jar resource is recomputed every call, and on
				// error keeps the cached value, which may be null. Any other protocol uses only
				// the cached value.
				if (res.getProtocol().equalsIgnoreCase("file")) {
					if (dateStamp == null) {
						File file = new File(URI.create(res.toString()));
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyddMMHHmmss");
						dateStamp = sdf.format(file.lastModified()); 
					}
				} else if (res.getProtocol().equalsIgnoreCase("jar")) {
					try {
						Path resourcePath = FileSystemUtils.getInstance().pathForResource(res);
						FileTime fileTime = Files.getLastModifiedTime(resourcePath);
						LocalDateTime ldt = fileTime.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
						DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyyddMMHHmmss");
						dateStamp = dtf.format(ldt);
					} catch (Exception e) {
						// in caso di errore dateStamp resta il valore in cache
					}
				}
				
				// With no stamp the plain resource-manager URL is returned and nothing is cached.
				if (dateStamp == null)
					return resourceURL;
				resourcesDateCache.setObjectForKey(dateStamp, framework + "/" + filename);
				// Example: stamp S, framework "app", file "main.css" give
				// "/xsr-bundle/S/app/main.css", preceded by the CDN protocol and host when a CDN
				// is enabled.
				resourceURL = "/xsr-bundle/" + dateStamp + "/" + framework + "/" + filename;
				if (XtroProperties.useCdn()) {
					resourceURL = XtroProperties.cdnProtocol() + XtroProperties.cdnHost() + resourceURL;
				}

			}
		}
		return resourceURL;
	}

	public void init() {
	
		String filename = stringValueForBinding("filename");
		String framework = stringValueForBinding("framework");
		resourceURL = versionedResourceURL(context(), framework, filename);

	}

}
