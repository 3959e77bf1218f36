/*
 * Home page component that gathers slideshow images, flash header visibility, a popup and its
 * title, and the sections flagged for the home page. Each getter caches its result in a field on
 * the first call.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.vw.utils.be.HubHelper;

import java.util.NoSuchElementException;

public class Main extends VWBaseComponent {

	private static final long serialVersionUID = 1L;

	public Main(WOContext context) {
		super(context);
	}

	private NSMutableArray<XTContainer> homeSlideshowElements;

	/**
	 * Central slideshow images come first, when the site flag is set, followed by the Center
	 * multimedia of each gallery under vs(). Example: with central images [X,Y], where this dealer
	 * site already has an alias of Y, the result is X followed by the gallery images.
	 */
	public NSMutableArray<XTContainer> homeSlideshowElements() {
		if (this.homeSlideshowElements == null) {
			this.homeSlideshowElements = new NSMutableArray();
			Object o = vwsiteDict().objectForKey("flag_show_centralized_slideshow");
			if (o != null && (Boolean) o) {
				XTContainer site = AppSupport.Site(editingContext());
				XTContainer bannerContainer = site.firstContainer(null, XTClass.SECTION.name(), "Slideshow");
				if (bannerContainer != null) {
					Traversing b = traversing(bannerContainer);
					NSArray<XTContainer> images = (NSArray<XTContainer>) b.children().multimedia();
					if (images != null)
						for (XTContainer currentContainer : images) {
							EOQualifier qualifier = XTContainer.ALIAS_CONTAINER.is(currentContainer)
									.and(new EOQualifier[] { HubHelper.vwsiteQualifier(vwsite()) });

							// only images without an alias in this site are added
							try {
								// Finding an alias means the image is skipped. The
								// NoSuchElementException thrown when none exists is the signal to
								// add it.
								XTContainer.fetchRequiredXTContainer(editingContext(), qualifier);
							} catch (NoSuchElementException e) {
								this.homeSlideshowElements.addObject(currentContainer);
							}
						}
				}
			}
			NSArray<XTContainer> galleries = (NSArray<XTContainer>) vs().children().gallery();
			if (galleries != null)
				for (XTContainer xtContainer : galleries) {
					NSArray<XTContainer> images = xtContainer.containers(null, XTClass.MULTIMEDIA_CONTENT.name(),
							"Center");
					this.homeSlideshowElements.addObjectsFromArray(images);
				}
		}
		return this.homeSlideshowElements;
	}

	/**
	 * Only the element at index 0 gets "item active".
	 */
	public String itemClass() {
		return ((this.index == 0) ? "item active" : "item");
	}

	private Boolean showFlashHeader;

	/**
	 * Cached as false when vs() is null, when there is no FlashHeader, or when it has no content
	 * for the current language. The Boolean wrapper marks whether the value was computed.
	 */
	public boolean showFlashHeader() {
		if (showFlashHeader == null && vs() != null) {
			XTContainer flashHeader = (XTContainer) vs().valueForKeyPath("first.multimedia.FlashHeader");
			this.showFlashHeader = (flashHeader != null) && XTContainerHelper.hasContent(flashHeader, languageCode());
		}
		if (this.showFlashHeader == null)
			this.showFlashHeader = false;
		return this.showFlashHeader;
	}

	private XTContainer popup;
	private String popupTitle;

	public String popupTitle() {
		if (popupTitle == null && popup() != null) {
			// Reads the title for the current language, with the main language code passed as the
			// second argument.
			popupTitle = popup().title(languageCode(), mainLanguageCode()).theContent();
		}
		return popupTitle;
	}

	/**
	 * Resolves the PopUp multimedia to its alias target, if it has one, before caching it. When no
	 * popup exists the field stays null and the lookup repeats.
	 */
	public XTContainer popup() {
		if (popup == null) {
			popup = (XTContainer) vs().valueForKeyPath("first.multimedia.PopUp");
			if (popup != null) {
				XTContainer finalContainer = popup;
				if (finalContainer.aliasContainer() != null)
					finalContainer = popup.aliasContainer();
				popup = finalContainer;
			}
		}
		return popup;
	}

	// Specials

	private NSArray<XTContainer> specials;

	/**
	 * Sections flagged as home-published that match the base qualifier, sorted by title in
	 * ascending order.
	 */
	public NSArray<XTContainer> specials() {
		if (specials == null) {
			EOQualifier qualifier = ERXQ.and(new EOQualifier[] { XTClass.SECTION.qualifier(),
					XTContainer.FLAG_HOME_PUBLISHED.isTrue()
							.and(new EOQualifier[] { XTClass.SECTION.qualifier(), XTQ.baseQualifier() }) });
			specials = vwsite()._containers(qualifier, XTS.titleAscs());
		}
		return specials;
	}

}
