/*
 * Renders a stylesheet reference whose URL carries the resource's modification stamp, and puts a
 * CSS preload script into the page head once per response. resource() builds a preload link plus a
 * noscript fallback, both pointing at resourceURL(), which is filled lazily by init() from the
 * filename and framework bindings. Stamps go into a static cache shared by all instances, and
 * reset() clears the per-use values so the next render rereads the bindings.
 */
package it.belmedor.extensions.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXResponseRewriter;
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

import org.apache.log4j.Logger;

public class XTStyleSheet extends ERXStatelessComponent {
	
	public XTStyleSheet(WOContext aContext) {
		super(aContext);
	}
	
	/**
	 * Holds stamps keyed by "framework/filename"; the file branch of init() reads from it before
	 * touching the disk.
	 */
	public static final NSMutableDictionary<String,String> resourcesDateCache = new NSMutableDictionary<String,String>();

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		super.appendToResponse(response, context);
		String scriptName = XTStyleSheet.class.getName();
		// The head check keeps several instances on one page from emitting the script twice, with
		// the class name as the resource key.
		if(scriptName == null || !ERXResponseRewriter.isResourceAddedToHead(context, frameworkName(), scriptName)) {
			String js = "<script type=\"text/javascript\">\n"
					+ preload
					+ "\n</script>";
			// Only a successful insert is recorded, so if it fails a later instance on the same
			// page tries again.
			boolean inserted = ERXResponseRewriter.insertInResponseBeforeHead(response, context, js, ERXResponseRewriter.TagMissingBehavior.Inline);
			if(inserted && scriptName != null)
				ERXResponseRewriter.resourceAddedToHead(context, frameworkName(), scriptName);
		}
	}
	
	/**
	 * The onload handler turns the preload link into a stylesheet once it is fetched; the noscript
	 * copy covers browsers with scripting off.
	 */
	public String resource() {
		return "<link rel=\"preload\" href=\"" + resourceURL()
				+ "\" as=\"style\" onload=\"this.rel='stylesheet'\" />"
				+ "<noscript><link rel=\"stylesheet\" type=\"text/css\" href=\"" + resourceURL()
				+ "\" media=\"all\" /></noscript>";
	}
	
	private String preload =  "!function(t){\"use strict\";t.loadCSS||(t.loadCSS=function(){});var e=loadCSS.relpreload={};"
			+ "if(e.support=function(){var e;try{e=t.document.createElement(\"link\").relList.supports(\"preload\")"
			+ "}catch(t){e=!1}return function(){return e}}(),e.bindMediaToggle=function(t){function e(){"
			+ "t.addEventListener?t.removeEventListener(\"load\",e):t.attachEvent&&t.detachEvent(\"onload\",e),"
			+ "t.setAttribute(\"onload\",null),t.media=a}var a=t.media||\"all\";t.addEventListener?"
			+ "t.addEventListener(\"load\",e):t.attachEvent&&t.attachEvent(\"onload\",e),setTimeout(function(){"
			+ "t.rel=\"stylesheet\",t.media=\"only x\"}),setTimeout(e,3e3)},e.poly=function(){if(!e.support())"
			+ "for(var a=t.document.getElementsByTagName(\"link\"),n=0;n<a.length;n++){var o=a[n];"
			+ "\"preload\"!==o.rel||\"style\"!==o.getAttribute(\"as\")||o.getAttribute(\"data-loadcss\")||"
			+ "(o.setAttribute(\"data-loadcss\",!0),e.bindMediaToggle(o))}},!e.support()){e.poly();"
			+ "var a=t.setInterval(e.poly,500);t.addEventListener?t.addEventListener(\"load\",function(){"
			+ "e.poly(),t.clearInterval(a)}):t.attachEvent&&t.attachEvent(\"onload\",function(){e.poly(),"
			+ "t.clearInterval(a)})}\"undefined\"!=typeof exports?exports.loadCSS=loadCSS:t.loadCSS=loadCSS}"
			+ "(\"undefined\"!=typeof global?global:this);";
	
	private String resourceURL = null;
	
	public String resourceURL() {
		// A null URL, even after a failed date lookup, makes every call rerun init().
		if (resourceURL == null) {
			init();
		}
		return resourceURL;
	}
	
	@Override
	public void reset() {
		// Lets a reused stateless instance reread its bindings.
		resourceURL = null;
		usePreload = null;
		super.reset();
	}
	
	private Boolean usePreload;
	
	public Boolean usePreload() {
		if(usePreload == null) {
			usePreload = booleanValueForBinding("usePreload", true);
		}
        return usePreload;
	}

	private static final Logger log = Logger.getLogger(XTStyleSheet.class);
	
	public void init() {
		String filename = stringValueForBinding("filename");
		String framework = stringValueForBinding("framework");
		// The "app" fallback also goes into the cache key and the URL.
		if (framework == null) {
			framework = "app";
		}
		URL res = application().resourceManager().pathURLForResourceNamed(filename, framework, null);
		if (res != null) {
			// check for date in cache first
			String d = resourcesDateCache.objectForKey(framework + '/' + filename);
			if (res.getProtocol().equalsIgnoreCase("file")) {
				if (d == null) {
					File f = new File(URI.create(res.toString()));
					// The pattern yields 14 digits with the day before the month.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyddMMHHmmss");
					d = sdf.format(f.lastModified());
				}
			} else if (res.getProtocol().equalsIgnoreCase("jar")) {
				// Any failure here leaves d as it was: the cached stamp or null.
				try {
					FileSystemUtils fsu = FileSystemUtils.getInstance();
					Path resourcePath = null;
					resourcePath = fsu.pathForResource(res);
					FileTime fileTime = Files.getLastModifiedTime(resourcePath);
					LocalDateTime ldt = fileTime.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
					DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyyddMMHHmmss");
					d = dtf.format(ldt);
				} catch (Exception x) {
				}
			}
			if (d != null) {
				// cache date
				resourcesDateCache.setObjectForKey(d, framework + '/' + filename);
				// With filename "main.css" and no framework this gives
				// "/xsr-bundle/<stamp>/app/main.css", so a newer stamp yields a new URL.
				resourceURL = "/xsr-bundle/" + d + '/' + framework + '/' + filename;
				// Protocol and host are joined directly in front of the path with no separator
				// added.
				if(XtroProperties.useCdn()) {
					resourceURL = XtroProperties.cdnProtocol() + XtroProperties.cdnHost() + resourceURL;
				}
			} else {
				// resourceURL stays null, so resource() writes the text "null" into both links.
				log.warn("Resource date could not be determined for " + framework + '/' + filename);
			}
		}
	}
}
