/*
 * Builds the image list offered by the TinyMCE image picker. publishedPublicImages() matches
 * containers whose main-language multimedia extension is one of seven image types. It then narrows
 * the result either to the multimedia-content class, when no container is bound, or to the
 * children of the bound container. The result is sorted by main-language title and kept until
 * reset(). For the current row, held in currentMultimediaContent, three URL methods build links
 * through an XTContainerAnchor page. They add an icon or thumbnail flag as needed, and make the
 * link absolute with the bound host when relativeURLs is false.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;
import er.extensions.qualifiers.ERXAndQualifier;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;

public class XTTinyMCEImagesList extends WOComponent {

	/**
	 * These three hold the last URLs built and are overwritten on each call.
	 */
	private String							_theFileIconURL;
	private String							_theFileThumbURL;
	private String							_theFileURL;
	private static final long				serialVersionUID	= 74951131683676821L;
	/**
	 * Null means the list has not been fetched yet in this use of the component.
	 */
	public NSArray<XTContainer>				_publishedPublicImages;
	public XTContainer						currentMultimediaContent;
	private XTContainer						container;

	/**
	 * Must be bound through setEditingContext before the list is read, because the fetch uses this
	 * field directly.
	 */
	private EOEditingContext				editingContext;

	/**
	 * Defaults to false, so unless it is bound to true the URLs are made absolute with
	 * applicationHost.
	 */
	private boolean							relativeURLs;
	private String applicationHost;

	public XTTinyMCEImagesList(WOContext context) {
		super(context);
	}

	@Override
	public boolean isCachingEnabled() {
		return false;
	}
	/**
	 * As a stateless component, one instance can serve many requests, and reset() runs after each
	 * use.
	 */
	public boolean isStateless(){ return true;}

	@Override
	public void reset() {
		super.reset();
		// Clearing the list and the row forces the next request to fetch again with its own
		// bindings.
		_publishedPublicImages = null;
		currentMultimediaContent = null;
	}
	
	public void setEditingContext(EOEditingContext newEditingContext) {
		editingContext = newEditingContext;
	}

	public boolean hasPublishedPublicImages() {
		// Calling publishedPublicImages() triggers the fetch on the first call.
		if (publishedPublicImages() != null && publishedPublicImages().count() > 0) {
			return true;
		}
		return false;
	}

	public boolean lastItem() {
		if (hasPublishedPublicImages()) {
			// indexOfObject returns -1 when the row is not in the list, which gives false; with
			// three images, the row at index 2 gives true.
			final int i = publishedPublicImages().indexOfObject(currentMultimediaContent);
			if (i == publishedPublicImages().count() - 1) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Fetches the images, either all multimedia contents or the children of
	 * <code>container</code>, sorted by main language title.
	 */
	public NSArray<XTContainer> publishedPublicImages() {
		// Fetched once and reused on later calls until reset() clears it after each use.
		if (_publishedPublicImages == null) {
			
			// Matches when the main-language multimedia extension equals any one of the seven
			// listed values.
			EOQualifier extMimeQualifier = ERXQ.or(new EOQualifier[] {
					XTContainer.MAIN_LANGUAGE_MULTIMEDIA_CONTENT.dot(LocalizedMultimediaContent.THE_EXTENSION).is("jpeg"),
					XTContainer.MAIN_LANGUAGE_MULTIMEDIA_CONTENT.dot(LocalizedMultimediaContent.THE_EXTENSION).is("pjpeg"),
					XTContainer.MAIN_LANGUAGE_MULTIMEDIA_CONTENT.dot(LocalizedMultimediaContent.THE_EXTENSION).is("jpg"),
					XTContainer.MAIN_LANGUAGE_MULTIMEDIA_CONTENT.dot(LocalizedMultimediaContent.THE_EXTENSION).is("png"),
					XTContainer.MAIN_LANGUAGE_MULTIMEDIA_CONTENT.dot(LocalizedMultimediaContent.THE_EXTENSION).is("gif"),
					XTContainer.MAIN_LANGUAGE_MULTIMEDIA_CONTENT.dot(LocalizedMultimediaContent.THE_EXTENSION).is("svg"),
					XTContainer.MAIN_LANGUAGE_MULTIMEDIA_CONTENT.dot(LocalizedMultimediaContent.THE_EXTENSION).is("svgz")});

			// Wrapping the OR inside an AND lets the branch below chain one more condition with
			// and().
			ERXAndQualifier qualifier = ERXQ.and(new EOQualifier[]{extMimeQualifier});
			// With no container bound, every multimedia-content container is listed; with one
			// bound, only its children are listed, limited by the extension test alone.
			if (container() == null) {
				qualifier = qualifier.and(ERXQ.equals(XTContainer.FLAG_CONTAINER_CLASS_KEY, XTContainer.CLASS_MULTIMEDIA_CONTENT));
			} else
				qualifier = qualifier.and(ERXQ.equals(XTContainer.CONTAINER_KEY, container()));

			// Sorts ascending, ignoring case, on the key path of the main-language title's
			// content.
			_publishedPublicImages = XTContainer.fetchXTContainers(editingContext, qualifier, ERXS.ascInsensitives(new String[] {
				XTContainer.MAIN_LANGUAGE_TITLE_KEY.concat(".").concat(LocalizedTitle.THE_CONTENT_KEY)
			}));
		}
		return _publishedPublicImages;
	}
	

	public String theFileIconURL() {
	
		// Gets an anchor component as a page so that its URL logic can be reused; addContextPart
		// is set to false before the URL is read.
		XTContainerAnchor anAnchor = (XTContainerAnchor) this.pageWithName("XTContainerAnchor");
		anAnchor.setInEditingRecord(currentMultimediaContent);
		anAnchor.setAddContextPart(false);
		
		// The icon flag is appended with "&" directly after the anchor's URL, as ICON_PREFIX set
		// to FLAG_YES.
		_theFileIconURL =  anAnchor.staticOrExternalURL() + "&" + XTContainer.ICON_PREFIX + "=" + XTApplication.FLAG_YES;
		anAnchor = null;
		
		return relativeURLs ? _theFileIconURL : "http://" + applicationHost() + _theFileIconURL;
	}


	public String theFileURL() {

		XTContainerAnchor anAnchor = (XTContainerAnchor) this.pageWithName("XTContainerAnchor");
		anAnchor.setInEditingRecord(currentMultimediaContent);
		anAnchor.setAddContextPart(false);
		_theFileURL = anAnchor.staticOrExternalURL();
		anAnchor = null;
		
		return relativeURLs ? _theFileURL : "http://" + applicationHost() + _theFileURL;
	}
	public String _theFileThumbURL() {

		XTContainerAnchor anAnchor = (XTContainerAnchor) this.pageWithName("XTContainerAnchor");
		anAnchor.setInEditingRecord(currentMultimediaContent);
		anAnchor.setAddContextPart(false);
		// Same as the icon URL, but with THUMB_PREFIX as the flag name.
		_theFileThumbURL =  anAnchor.staticOrExternalURL() + "&" + XTContainer.THUMB_PREFIX + "=" + XTApplication.FLAG_YES;
		anAnchor = null;
		
		return relativeURLs ? _theFileThumbURL : "http://" + applicationHost() + _theFileThumbURL;
	}
	

	public boolean useCookies() {
		// True only when the session stores the language in cookies and also stores its ids in
		// cookies.
		return ((XTSession) session()).storeLanguageInCookies() && session().storesIDsInCookies();
	}

	public XTContainer container() {
		return container;
	}

	public void setContainer(XTContainer container) {
		this.container = container;
	}

	public boolean relativeURLs() {
		return relativeURLs;
	}

	public void setRelativeURLs(boolean relativeURLs) {
		this.relativeURLs = relativeURLs;
	}

	public String applicationHost() {
		return applicationHost;
	}

	public void setApplicationHost(String applicationHost) {
		this.applicationHost = applicationHost;
	}
}
