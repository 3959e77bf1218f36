/*
 * Back-office page for the service-type promotions of a site, built on BEViewPromozioni. It
 * creates promotion sections with their standard children. It lists the sections at Top or Bottom
 * position and the shared national promotions, and lets the current site subscribe to or
 * unsubscribe from a shared promotion through VWPromotionSubscription records keyed by site and
 * promotion. Fetched lists and flags sit in fields that stay null until first read. Actions that
 * change data set the matching field back to null and clear the page cache, so the next render
 * fetches again.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.vw.eo.VWPromotionSubscription;
import it.belmedor.xtro.vw.utils.be.HubHelper;
import it.xpro.edit.ext.ContainerData;

public class BEViewPromozioniService extends BEViewPromozioni {
	
	public BEViewPromozioniService(WOContext context) {
        super(context);
    }
	
	@Override
	public WOActionResults addContainerAction() {	
		XTUser user = user();
		XTContainer c = container();
		XTContainer promozione = c.createContainer(XTClass.SECTION, user());
		promozione.createContainer(XTClass.CONTENT, user, true);
		promozione.createContainer(XTClass.MULTIMEDIA_CONTENT, user, true);
		promozione.createContainer(XTClass.MULTIMEDIA_CONTENT, "Banner", user, true);
		promozione.setFlagHasDetail(true);
		promozione.setTheDirectAction("viewServicePromozioniDettaglio");
		editingContext().saveChanges();
		return editRedirect(promozione);
    }
	
    @Override
    public void initPage() {
        // dataSite is assigned before super.initPage(), so it is already set while the inherited
        // setup runs.
        dataSite = new ContainerData(vwsite(), languageCode());
        super.initPage();
    }

	public Boolean useWebPromotion() {
        // Null means the property has not been read yet; once read, the value is kept for the life
        // of this page.
        if (useWebPromotion == null) {
            // The property is read in a fresh editing context, which is disposed right after its
            // boolean is copied out, so the page's own editing context is not touched.
            XTProperty p = XTProperty.propertyForKey(ERXEC.newEditingContext(), "it.vw.UseWebPromotion", false);
            useWebPromotion = p.booleanValue();
            p.editingContext().dispose();
            p = null;
        }
        return useWebPromotion;
    }

    
    private Boolean useWebPromotion;

    public NSArray<XTContainer> giornalini() {
        if (giornalini == null) {
            // Keeps child SECTION containers of the page container that are not deleted, not
            // aliases and not templates, and whose layout position is Top or Bottom; the result is
            // sorted by position ascending.
            EOQualifier qualifier = ERXQ.and(new EOQualifier[] { ERXQ.isFalse(XTContainer.FLAG_DELETED_KEY), ERXQ.isNull(XTContainer.ALIAS_CONTAINER_KEY),
                    ERXQ.isFalse(XTContainer.FLAG_TEMPLATE_KEY), XTQ.ParentContainerQualifier(container()), XTClass.SECTION.qualifier(),
                    ERXQ.or(XTQ.LayoutPositionQualifier("Top"), XTQ.LayoutPositionQualifier("Bottom")) });
            giornalini = XTContainer.fetchXTContainers(editingContext(), qualifier, XTS.posAscs());
        }
        return giornalini;
    }

    private NSArray<XTContainer> giornalini;

    public NSArray<XTContainer> promozioniNazionaliShared() {
        if (promozioniNazionaliShared == null) {
            // The shared list comes from the container found by the national optional-promotions
            // behaviour; its SECTION children are kept when they are not deleted and not
            // templates.
            XTContainer p = XTContainer.containerWithBehaviour(editingContext(), HubHelper.promozioniNazionaliServiceOpzionaliBehaviour);
            promozioniNazionaliShared = p._containers(ERXQ.and(XTClass.SECTION.qualifier(), XTQ.notDeleted(), XTQ.ShowTemplateQualifier(false)));
        }
        return promozioniNazionaliShared;
    }

    private NSArray<XTContainer> promozioniNazionaliShared;

    public WOActionResults subscribePromotionAction() {
        // The subscription is saved in its own editing context. A failed save is printed and
        // rethrown, and the context is disposed either way.
        EOEditingContext ec = ERXEC.newEditingContext();
        try {
            // User, site and promotion are first brought into the new context, because the new
            // subscription's relationships must point to objects of the context it is created in.
            XTUser user = user().localInstanceIn(ec);
            XTContainer site = vwsite().localInstanceIn(ec);
            XTContainer container = currentContainer.localInstanceIn(ec);
            VWPromotionSubscription.createVWPromotionSubscription(ec, new NSTimestamp(), container, site, user);
            ec.saveChanges();
            clearXTPageCache();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            ec.dispose();
            ec = null;
        }
        // This is cleared after a successful save, so the list is fetched again.
        promozioniNazionaliShared = null;
        return null;
    }

    public WOActionResults unsubscribePromotionAction() {
        XTContainer site = vwsite().localInstanceIn(editingContext());
        // Every subscription for this site and the current promotion is fetched and deleted, so
        // any duplicate subscriptions are all removed in one save.
        NSArray<VWPromotionSubscription> subscriptions = VWPromotionSubscription.fetchVWPromotionSubscriptions(editingContext(), ERXQ.and(
                VWPromotionSubscription.THE_SITE.is(site), VWPromotionSubscription.THE_PROMOTION.is(currentContainer())), null);
        for (VWPromotionSubscription vwPromotionSubscription : subscriptions) {
            editingContext().deleteObject(vwPromotionSubscription);
        }
        editingContext().saveChanges();
        // The shared list and the page cache are reset so the subscription state is fetched fresh
        // on the next render.
        promozioniNazionaliShared = null;
        clearXTPageCache();
        return null;
    }

    @Override
    public void setCurrentContainer(XTContainer currentContainer) {
        super.setCurrentContainer(currentContainer);
        // The subscription flag belongs to one promotion, so it is dropped whenever the current
        // container changes and recomputed on the next read.
        currentContainerIsSubscribed = null;
    }

    public Boolean currentContainerIsSubscribed() {
        if (currentContainerIsSubscribed == null) {
            XTContainer site = vwsite().localInstanceIn(editingContext());
            // Counts the subscriptions that link this site to the current promotion; one or more
            // means subscribed.
            NSArray<VWPromotionSubscription> subscriptions = VWPromotionSubscription.fetchVWPromotionSubscriptions(editingContext(), ERXQ.and(
                    VWPromotionSubscription.THE_SITE.is(site), VWPromotionSubscription.THE_PROMOTION.is(currentContainer())), null);
            currentContainerIsSubscribed = subscriptions.count() > 0;
        }
        return currentContainerIsSubscribed;
    }

    private Boolean currentContainerIsSubscribed;

    public WOActionResults viewMagazineAction() {
        // Opens the magazine editor on the current container, copied into that page's editing
        // context, and sets previousPage so that page can return here.
        BEViewMagazine page = pageWithName(BEViewMagazine.class);
        page.setUser(user());
        page.setContainer(currentContainer().localInstanceIn(page.editingContext()));
        page.initPage();
        page.previousPage = this;
        return page;
    }

    @Override
    public NSArray<XTContainer> thePromozioni() {
        if (thePromozioni == null) {
            // Cached as a mutable copy of the SECTION children that match the back-office
            // qualifier.
            thePromozioni = container()._containers(XTClass.SECTION.beQualifier()).mutableClone();
        }
        return thePromozioni;
    }
}
