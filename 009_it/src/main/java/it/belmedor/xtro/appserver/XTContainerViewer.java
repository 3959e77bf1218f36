package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;

import it.belmedor.appserver.XPEditingComponent;
import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;

/**
 * Base of the components that show one container (the record in editing) in a language: its
 * multimedia content and its published sub-containers of each class, in position order and
 * filtered for the end user. The sub-container lists are cached until clearCaches().
 */
public class XTContainerViewer extends XPEditingComponent {

	private XTContainer inEditingRecord;
	private XTContainer currentContainer;
	private String languageCode;
	private NSMutableDictionary<String, NSArray<XTContainer>> sortedPublished = new NSMutableDictionary<String, NSArray<XTContainer>>();

	public XTContainerViewer(WOContext context) {
		super(context);
	}

	public XTContainer inEditingRecord() {
		return inEditingRecord;
	}

	public void setInEditingRecord(XTContainer aValue) {
		if (aValue != inEditingRecord) {
			clearCaches();
		}
		inEditingRecord = aValue;
	}

	/**
	 * The item of the list being rendered.
	 */
	public XTContainer currentContainer() {
		return currentContainer;
	}

	public void setCurrentContainer(XTContainer aValue) {
		currentContainer = aValue;
	}

	/**
	 * The bound language, otherwise the site's main language.
	 */
	public String languageCode() {
		return languageCode != null ? languageCode : AppSupport.MainLanguageCode();
	}

	public void setLanguageCode(String aValue) {
		languageCode = aValue;
	}

	/**
	 * The logged-in end user, or null; no session is created to find out.
	 */
	public XTUser endUser() {
		return hasSession() ? session().xtro().endUser() : null;
	}

	public LocalizedMultimediaContent currentLocalizedMultimediaContent() {
		return inEditingRecord() != null ? inEditingRecord().multimediaContent(languageCode()) : null;
	}

	public void clearCaches() {
		sortedPublished.removeAllObjects();
	}

	private NSArray<XTContainer> sortedPublished(String containerClass) {
		if (inEditingRecord() == null) {
			return new NSArray<XTContainer>();
		}
		NSArray<XTContainer> containers = sortedPublished.objectForKey(containerClass);
		if (containers == null) {
			containers = inEditingRecord().containers(endUser(), containerClass);
			if (containers == null) {
				containers = new NSArray<XTContainer>();
			}
			sortedPublished.setObjectForKey(containers, containerClass);
		}
		return containers;
	}

	public NSArray<XTContainer> sortedPublishedMultimediaContents() {
		return sortedPublished(XTContainer.CLASS_MULTIMEDIA_CONTENT);
	}

	public boolean hasSortedPublishedMultimediaContents() {
		return sortedPublishedMultimediaContents().count() > 0;
	}

	public boolean hasSortedPublishedCategories() {
		return sortedPublished(XTContainer.CLASS_CATEGORY).count() > 0;
	}

	public boolean hasSortedPublishedSubSections() {
		return sortedPublished(XTContainer.CLASS_SECTION).count() > 0;
	}

	public boolean hasSortedPublishedContents() {
		return sortedPublished(XTContainer.CLASS_CONTENT).count() > 0;
	}

	public boolean hasSortedPublishedFiles() {
		return sortedPublished(XTContainer.CLASS_FILE).count() > 0;
	}

	public boolean hasSortedPublishedPhotoGalleries() {
		return sortedPublished(XTContainer.CLASS_PHOTO_GALLERY).count() > 0;
	}

	public boolean hasSortedPublishedProducts() {
		return sortedPublished(XTContainer.CLASS_PRODUCT).count() > 0;
	}

	public boolean hasSortedPublishedResellers() {
		return sortedPublished(XTContainer.CLASS_RESELLER).count() > 0;
	}
}
