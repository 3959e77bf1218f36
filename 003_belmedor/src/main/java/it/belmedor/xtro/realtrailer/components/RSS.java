/*
 * Renders an RSS feed of up to 15 RSS-flagged products, newest first, sent with an
 * application/rss+xml content type. mostRecentArticles fetches them once per instance. For each
 * item, description builds an image and intro HTML and fills in the enclosure URL and size as a
 * side effect. flushCurrentContainerCaches clears those values so the next item recomputes them.
 * Relative media URLs are made absolute with the request's host.
 */
package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXQ;
import er.extensions.qualifiers.ERXAndQualifier;

import it.belmedor.utilities.XPWOUtilities;
import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.utilities.wkhtmltopdf;

import java.io.File;

public class RSS extends BaseComponent {
	private String applicationHost;
	private NSArray<XTContainer> mostRecentArticles;
	private String enclosureURL;
	private Long enclosureSize;

	public RSS(WOContext context) {
		super(context);
	}

	@Override
	public boolean allowXTPageCache() {
		return false;
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		super.appendToResponse(response, context);
		// WOResponse takes the header value first and the header name second.
		response.setHeader("application/rss+xml", "Content-Type");
	}

	public String rssLink() {
		// Built from the request host and the application name, always with the http scheme.
		return "http://" + applicationHost() + "/Apps/WebObjects/"
				+ XTApplication.application().name() + ".woa/wa/rss";
	}

	public String applicationHost() {
		if (applicationHost == null) {
			applicationHost = XPWOUtilities.GetHost(this.context().request());
		}
		return applicationHost;
	}

	public String imageHTML() {
		// Uses the first multimedia child. The method returns null when there is no such child or
		// it has no content, so no image is written.
		XTContainer image = this.currentContainer().firstContainer(null,
				XTClass.MULTIMEDIA_CONTENT.name());
		if (image != null) {
			LocalizedTitle t = image.title(this.languageCode(), "ita");

			LocalizedMultimediaContent c = image.multimedia(this.languageCode(), "ita");
			if (c.hasContent()) {
				String src = c.theThumbURL();
				if (wkhtmltopdf.isNotAbsoluteURL(src)) {
					// Thumbnail URLs that are not already absolute get the host prefixed.
					src = "http://" + applicationHost() + src;
				}
				return "<img src=\"" + src + "\" alt=\"" + t.theContent() + "\" />";
			}
		}
		return null;
	}

	public NSArray<XTContainer> mostRecentArticles() {
		if (mostRecentArticles == null) {
			ERXAndQualifier qualifier = ERXQ.and(XTQ.ProductsQualifier(),
					XTQ.BaseQualifier(this.user()),
					ERXQ.equals(XTContainer.FLAG_RSS_KEY, true));

			if (this.container() != null) {
				// When the page has a container, the feed is limited to that container's direct
				// children.
				qualifier = qualifier.and(ERXQ.equals(XTContainer.CONTAINER_KEY,
						this.container()));
			}

			EOFetchSpecification fetchSpecification = new EOFetchSpecification(
					"XTContainer", qualifier, XTS.dateDescs());
			// At most 15 items, the newest by date because of the descending sort.
			fetchSpecification.setFetchLimit(15);
			mostRecentArticles = this.editingContext().objectsWithFetchSpecification(
					fetchSpecification);
		}
		return mostRecentArticles;
	}

	@Override
	public EOEditingContext editingContext() {
		return super.editingContext();
	}

	@Override
	public void flushCurrentContainerCaches() {
		enclosureURL = null;
		enclosureSize = null;
		description = null;
		super.flushCurrentContainerCaches();
	}

	private String description;
	public String description(){
		if(description==null){
			// Set to the empty string first, so a row with no image still caches a non-null
			// description and is built only once.
			description="";
			XTContainer image = this.currentContainer().firstContainer(null,
					XTClass.MULTIMEDIA_CONTENT.name());
			if (image != null) {
				LocalizedMultimediaContent c = image.multimedia(
						this.languageCode(),
								"ita");
				enclosureURL = c.theFileURL();
				if (wkhtmltopdf.isNotAbsoluteURL(enclosureURL)) {
					enclosureURL = "http://" + applicationHost() + enclosureURL;
				}
				// The size is the length of the file on disk; java.io.File returns 0 when the file
				// does not exist.
				enclosureSize=new File(c.theFilePath()).length();
				description+="<img src=\""+enclosureURL+"\" />";
			}
			
			// The intro is appended after the optional image.
			description+="<div>"+ currentContainer().mainLanguageIntro().theContent()+ "</div>";

		}
		return description;
	}
}
