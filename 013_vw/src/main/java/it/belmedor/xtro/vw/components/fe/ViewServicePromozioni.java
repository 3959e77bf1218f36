/*
 * Builds the promotion lists for a service-promotions page. hasPromozioni fills promoList in one
 * pass, in this order: local centre promotions, then national centre promotions (only when ac() is
 * non-null), then the dealer's subscribed optional promotions. The same pass sets hasPromozioni,
 * hasPromozioniLocali and hasVWPromos. promoList, hasPromozioniLocali and hasVWPromos each call
 * hasPromozioni while their cached value is null, so any of them can be read first. banners puts
 * the alternative container's gallery children ahead of that list, and the remaining methods pick
 * CSS classes and direct-action names for the template.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.vw.eo.VWPromotionSubscription;
import it.belmedor.xtro.vw.utils.be.HubHelper;

public class ViewServicePromozioni extends VWBaseComponent {

	public ViewServicePromozioni(WOContext context) {
		super(context);
	}
	
	/**
	 * Only the first repetition item gets the extra "active" class: index 0 gives "item active",
	 * index 2 gives "item".
	 */
	public String itemClass() {
		return index == 0 ? "item active" : "item";
	}
	
	/**
	 * When true, every promotion links to the local promotion detail action instead of the current
	 * container's own direct action.
	 */
	public boolean promozioniView = false;
	
	protected NSMutableArray<XTContainer> promoList;
	protected NSArray<XTContainer> banners;
	
	public String currentPromoDirectAction() {
		if(promozioniView) {
			return "viewPromozioniServiceDettaglio";
		}
		return currentContainer().theDirectAction();
	}
	
	public NSMutableArray<XTContainer> promoList() {
		if(promoList == null) {
			this.hasPromozioni();
		}
		return promoList;
	}
	
	/**
	 * Built only when ac() is non-null; otherwise null is returned and the next call tries again.
	 * Gallery items come first, then promoList, so 2 gallery items and 3 promotions give those 2
	 * followed by the 3.
	 */
	public NSArray<XTContainer> banners() {
		if(banners == null && (ac() != null)) {
			NSMutableArray<XTContainer> _banners = new NSMutableArray<XTContainer>();
			NSArray<XTContainer> otherBanners = (NSArray<XTContainer>)ac().children().gallery();
			if(otherBanners != null) {
				_banners.addObjectsFromArray(otherBanners);
			}
			_banners.addObjectsFromArray(promoList());
			banners = _banners.immutableClone();
		}
		return banners;
	}
	
	/**
	 * True for containers laid out at "Top" or "Bottom", compared without case.
	 */
	public boolean isPromoMagazine() {
		if("Top".equalsIgnoreCase(currentContainer().flagLayoutPosition()) || "Bottom".equalsIgnoreCase(currentContainer().flagLayoutPosition())) {
			return true;
		}
		return false;
	}
	
	private Boolean useWebPromotion;
	
	/**
	 * Reads the property through a separate editing context, which is disposed once the value is
	 * copied into the cached field.
	 */
	public Boolean useWebPromotion() {
		if(useWebPromotion == null) {
			XTProperty p = XTProperty.propertyForKey(ERXEC.newEditingContext(), "it.vw.UseWebPromotion", false);
			useWebPromotion = p.booleanValue();
			p.editingContext().dispose();
			p = null;
		}
		return useWebPromotion;
	}
	
	private Traversing wp;
	
	/**
	 * Calls webPromotion() first because wp is only set as a side effect of finding that
	 * container; it stays null if no such container exists.
	 */
	public Traversing wp() {
		this.webPromotion();
		return wp;
	}
	
	private XTContainer webPromotion;
	
	public XTContainer webPromotion() {
		if(webPromotion == null) {
			webPromotion = XTContainer.containerWithBehaviour(editingContext(), "webPromotion");
			if(webPromotion != null) {
				wp = traversing(webPromotion);
			}
		}
		return webPromotion;
	}
	
	protected Boolean hasPromozioni = null;
	protected Boolean hasPromozioniLocali = null;

	/**
	 * Subscribed promotions count as local, so hasPromozioniLocali can be true with subscriptions
	 * alone. hasVWPromos reflects only the national centre promotions.
	 */
	@Override
	public Boolean hasPromozioni() {
		if(hasPromozioni == null) {
			this.useWebPromotion();
			XTContainer.containerWithBehaviour(editingContext(), "webPromotion");

			// This block runs only while hasPromozioni is null, so the list is built once per
			// component.
			promoList = new NSMutableArray<XTContainer>(); 
			
			//Promozioni Locali
			XTContainer promozioniService = helper().promoService();
			Traversing psl = traversing(promozioniService);
			NSArray<XTContainer> center = (NSArray<XTContainer>) psl.valueForKeyPath("children.section.Center");
			
			boolean hasCenterPromo = (center != null && center.count() > 0);
			if(hasCenterPromo) {
				promoList.addObjectsFromArray(center);
			}
			
			//Promozioni VW
			XTContainer promozioniServiceNazionali = helper().promoNazionaliService();
			Traversing psn = traversing(promozioniServiceNazionali);
			
			boolean hasPromoVW = false;
			// Without an alternative container, national promotions are not added and hasVWPromos
			// stays false.
			if(ac() != null) {
				NSArray<XTContainer> altCenter = (NSArray<XTContainer>) psn.valueForKeyPath("children.section.Center");
				hasPromoVW = (altCenter != null && altCenter.count() > 0);
				if(hasPromoVW) {
					promoList.addObjectsFromArray(altCenter);
				}
			}
			
			//Promozioni Opzionali Subscribed
			
			boolean hasSubscribedPromo = (subscribedPromotions() != null && subscribedPromotions().count() > 0);
			if(hasSubscribedPromo) {
				promoList.addObjectsFromArray(subscribedPromotions());
			}
			
			hasVWPromos = hasPromoVW;
			
			hasPromozioniLocali = hasCenterPromo || hasSubscribedPromo;
			hasPromozioni = hasVWPromos || hasPromozioniLocali;
		}
		return hasPromozioni;
	}
	
	public Boolean hasPromozioniLocali() {
		if(hasPromozioniLocali == null) {
			this.hasPromozioni(); //Lazy
		}
		return hasPromozioniLocali;
	}
	
	private XTContainer currentTopContainer;
	
	public void setCurrentTopContainer(XTContainer currentTopContainer) {
		this.currentTopContainer = currentTopContainer;
	}
	
	/**
	 * Falls back to the parent of the page container when nothing has been set from the template.
	 */
	public XTContainer currentTopContainer() {
		if(currentTopContainer == null) {
			return container().container();
		}
		return currentTopContainer;
	}
	
	private NSMutableArray<XTContainer> subscribedPromotions;
	
	/**
	 * Fetches subscriptions whose promotion's parent has the optional-national behaviour and whose
	 * site is the dealer site, sorted by promotion position. Promotions flagged deleted or draft
	 * through inheritance are skipped. The result is cached for the life of the component.
	 */
	public NSArray<XTContainer> subscribedPromotions() {
		if(subscribedPromotions == null) {
			subscribedPromotions = new NSMutableArray<XTContainer>();
			EOQualifier qualifier = XTContainer.THE_BEHAVIOUR.is(HubHelper.promozioniNazionaliServiceOpzionaliBehaviour);
			qualifier = VWPromotionSubscription.THE_PROMOTION.dot(XTContainer.CONTAINER).dot(qualifier);
			qualifier = ERXQ.and(
				qualifier,
				VWPromotionSubscription.THE_SITE.is(helper().dealerSite)
			);
			System.out.println(getClass().getName() + " " + qualifier);
			NSArray<VWPromotionSubscription> subscriptions = VWPromotionSubscription.fetchVWPromotionSubscriptions(editingContext(), qualifier, VWPromotionSubscription.THE_PROMOTION.dot(XTContainer.THE_POSITION).ascs());
			for(VWPromotionSubscription vwPromotionSubscription : subscriptions) {
				XTContainer p = vwPromotionSubscription.thePromotion();
				if(p.flagDeletedInherited() || p.flagDraftInherited()) {
					continue;
				}
				subscribedPromotions.add(p);
			}
		}
		return subscribedPromotions;
	}
	
	/**
	 * Containers that already use the active-selling action keep it (compared without case); all
	 * others link to the national promotion detail.
	 */
	public String currentDirectActionPromoNazionaleService() {
		return currentContainer().theDirectAction().equalsIgnoreCase("viewActiveSelling") ? "viewActiveSelling" : "viewServicePromozioniNazionaliDettaglio";
	}
	
	private Boolean hasVWPromos;
	
	public Boolean hasVWPromos() {
		if(hasVWPromos == null) {
			hasPromozioni();
		}
		return hasVWPromos;
	}
	
	/**
	 * Compares the power-layer container's direct action case-sensitively; false when there is no
	 * power-layer container.
	 */
	public boolean plIsPromozione() {
		if(powerlayerContainer() != null && powerlayerContainer().theDirectAction().equals("viewPromozioniServiceDettaglio")) {
			return true;
		}
		return false;
	}
	
	public boolean plIsActiveSelling() {
		if(powerlayerContainer() != null && powerlayerContainer().theDirectAction().equals("viewActiveSelling")) {
			return true;
		}
		return false;
	}
}
