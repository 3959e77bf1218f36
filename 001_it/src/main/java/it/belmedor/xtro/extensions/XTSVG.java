/*
 * Produces SVG markup in three ways, each cached until reset: the full contents of an SVG resource
 * file, optionally with a replacement class; a URL pointing to a fragment inside an SVG resource;
 * or a single symbol taken from svg/map.svg and turned into a standalone svg element. The resource
 * is located from the "filename" and "framework" bindings, with "app" as the default framework.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;
import er.extensions.foundation.ERXFileUtilities;
import er.extensions.foundation.ERXStringUtilities;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class XTSVG extends ERXStatelessComponent {

	public XTSVG(WOContext context) {
		super(context);
	}

	private static final Logger log = Logger.getLogger(XTSVG.class);

	private String src;

	/**
	 * Resolves the resource to a file path and reads it whole. When a "class" binding is present,
	 * Jsoup replaces the svg element's class attribute with the bound class. In that case only the
	 * svg element's outer HTML is kept, so anything around it in the file is dropped. If the
	 * resource is not found, src stays null and the lookup is retried on the next call.
	 */
	public String src() {
		if(src==null) {
			String filename = stringValueForBinding("filename");
			String framework = stringValueForBinding("framework");
			if(framework==null) {
				framework = "app";
			}
			log.debug("src filename " + filename);
			log.debug("src framework " + framework);
			URL url = application().resourceManager().pathURLForResourceNamed(filename, framework, null);
			if(url!=null) {
				try {
					src = ERXFileUtilities.stringFromFile(new File(url.getFile()));

					String clazz = stringValueForBinding("class");

					if(clazz!=null) {
						Document elem = Jsoup.parse(src);
						elem.select("svg").removeAttr("class").addClass(clazz);
						src = elem.select("svg").outerHtml();
					}					
				} catch (IOException e) {
				}
			} 
		}
		return src;
	}

	private Boolean inline;
	public Boolean inline() {
		if(inline==null) {
			inline = booleanValueForBinding("inline", false);
		}
		return inline;
	}
	
	private String use;
	/**
	 * Builds the resource URL followed by "#" and the "use" binding, so "home" becomes "<resource
	 * url>#home". Without a filename, the raw "use" value is returned with no "#".
	 */
	public String use() {
		if(use==null) {
			String filename = stringValueForBinding("filename");
			String framework = stringValueForBinding("framework");
			if(framework==null) {
				framework = "app";
			}
			log.debug("use filename " + filename);
			log.debug("use framework " + framework);

			use = stringValueForBinding("use");
			if(filename!=null && use!=null) {
				use = "#"+use;
				String mapsvg = application().resourceManager().urlForResourceNamed(filename, framework, null, context().request());
				use = mapsvg + use;
				log.debug("use " + use);	
			}
			
		}
		return use;
	}

	private String xml;
	/**
	 * Loads svg/map.svg from this component's framework and selects the element whose id equals
	 * the filename binding. Symbol tags are then renamed to svg, so "<symbol id=x>…</symbol>"
	 * becomes "<svg id=x>…</svg>".
	 */
	public String xml() {
		if(xml==null) {
			try {
				String _xml = ERXStringUtilities.stringFromURL(application().resourceManager().pathURLForResourceNamed("svg/map.svg", this.frameworkName(), null));
				Document map = Jsoup.parse(_xml);
				String filename = stringValueForBinding("filename");
				_xml = map.select("#"+filename).toString();
				xml = _xml.replace("<symbol", "<svg").replace("</symbol>","</svg>");
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
		return xml;
	}

	public void reset() {
		// Clears all cached values so a reused instance reads its bindings again.
		super.reset();
		xml = null;
		use = null;
		src = null;
		this.inline = null;
	}

	public String wrapElement() {
		// Gives "span" only when the "wrap" binding is true, otherwise null.
		return booleanValueForBinding("wrap",false) ? "span" : null;
	}
}
