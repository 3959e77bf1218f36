/*
 * Drives a promotions carousel for a dealer page. It combines promotions stored locally under c's
 * Center sections with national promotions that the dealer site has subscribed to. The subscribed
 * list is fetched once and filtered into plain containers. hasPromozioni caches whether either
 * source has any promotion, and the template uses it to decide whether the carousel appears.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.vw.eo.VWPromotionSubscription;

public class ViewFlottePromozioni extends VWBaseComponent
{

	/**
	 * Public constructor
	 */
	public ViewFlottePromozioni(WOContext context)
	{
		super(context);
	}

	public String itemClass()
	{
		return (index==0)?"item active":"item";
	}

	/*
	 * Cached result, so the db is queried only once
	 */
	private Boolean hasPromozioni = null;
	
	public Boolean hasPromozioni()
	{
		if (hasPromozioni == null)
		{
			// Local promotions are read from the Center sections of c's child sections.
			NSArray<XTContainer> center = (NSArray<XTContainer>)(c().valueForKeyPath("children.section.Center"));
			boolean hasCenterPromo = center!=null && center.count() > 0;
			NSArray<XTContainer> altCenter = promozioniNazionaliFlotteSottoscritte();
			boolean hasSubscribedPromos = altCenter!=null && altCenter.count() > 0;
			hasPromozioni = hasCenterPromo || hasSubscribedPromos;
		}
		return hasPromozioni;
	}
	
	
	private NSArray<XTContainer> promozioniNazionaliFlotteSottoscritte;

	public NSArray<XTContainer> promozioniNazionaliFlotteSottoscritte()
	{
		if (promozioniNazionaliFlotteSottoscritte == null)
		{
			// Matches subscriptions of this dealer site whose promotion lives in altContainer and
			// passes the base qualifier; the results are ordered by the promotion's position.
			EOQualifier qualifier = VWPromotionSubscription.THE_SITE.is(dealerSite()).and(
					VWPromotionSubscription.THE_PROMOTION.dot(XTContainer.CONTAINER).is(altContainer()),
					VWPromotionSubscription.THE_PROMOTION.dot(XTQ.baseQualifier()));
			NSArray<VWPromotionSubscription> promos = VWPromotionSubscription.fetchVWPromotionSubscriptions(editingContext(), qualifier,VWPromotionSubscription.THE_PROMOTION.dot(XTS.posAscs()));
			NSMutableArray<XTContainer> promosContainer = new NSMutableArray<XTContainer>();
			for (VWPromotionSubscription promo : promos)
			{
				// Null promotions, and any promotion inheriting a draft or deleted flag, are
				// skipped so they never reach the page.
				if (promo.thePromotion()!=null && !promo.thePromotion().flagDraftInherited() && !promo.thePromotion().flagDeletedInherited())
				{
					promosContainer.add(promo.thePromotion());
				}
			}
			// An empty fetch still yields an empty array, so the cached value stops the query from
			// running again.
			promozioniNazionaliFlotteSottoscritte = promosContainer.immutableClone();
		}
		return promozioniNazionaliFlotteSottoscritte;
	}
	

}
