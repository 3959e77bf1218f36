/*
 * Collects the home page banners: the dealer site's HomeBanner articles first, then, when the site
 * flag asks for them, the articles of a central Banners section. The list is cached until reset()
 * clears it.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.utilities.XTClass;

public class HomeBanners extends VWStatelessComponent {
	
	private NSMutableArray<XTContainer> banners;
	
	public HomeBanners(WOContext context) {
		super(context);
	}
	
	@Override
	public void reset() {
		banners = null;
		super.reset();
	}

	/**
	 * Returns null on each call while there is no dealer site. Otherwise the local banners come
	 * first and the central ones are appended after them. The flag value must be a Boolean,
	 * because it is cast before it is tested.
	 */
	public NSArray<XTContainer> banners() {
		if(banners==null && helper().dealerSite!=null) {
			NSArray<XTContainer> hb = (NSArray<XTContainer>) vs().valueForKey("children.article.HomeBanner");
			if(hb!=null) banners = hb.mutableClone();
			else banners = new NSMutableArray<XTContainer>();
			// Centralizzato
			Object o = helper().dealerSiteDictionary.objectForKey("flag_show_centralized_banner");
			if(o!=null && (Boolean)o) {
				XTContainer site = AppSupport.Site(this.editingContext());
				// The central Banners section is looked up in the site returned by
				// AppSupport.Site, not in the dealer site.
				XTContainer bannerContainer = site.firstContainer(null, XTClass.SECTION.name(), "Banners");
				if(bannerContainer!=null) {
					Traversing b = this.traversing(bannerContainer);
					NSArray<XTContainer> articles = (NSArray<XTContainer>) b.valueForKey("children.article");
					if(articles!=null) banners.addObjectsFromArray(articles);
				}
			}
		}
		return banners;
	}

}
