/*
 * Drives a promotion-category slider: for each category being repeated, it marks the slide and
 * link that hold the page's own container, and it finds that category's main promotion. Per-item
 * values are cached in fields and cleared in flushCurrentContainerCaches, which must run when the
 * current container moves on so each slide gets its own values.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.XTContainer;

public class SliderCategoriePromozioni extends VWBaseComponent {
    public SliderCategoriePromozioni(WOContext context) {
        super(context);
    }

    /**
     * Starts collapsed; while true, collapsedClass returns "collapsed", and otherwise null, so no
     * class is written.
     */
    public boolean isCollapsed = true;

    public String collapsedClass(){
        return isCollapsed ? "collapsed" : null;
    }

    private XTContainer primaPromoCategoria;
    public XTContainer primaPromoCategoria(){
        if (primaPromoCategoria == null){
            this.primaPromoCategoria = helper().promoPrincipaleCategoria(currentContainer());
        }
        return primaPromoCategoria;
    }

    @Override
    public void flushCurrentContainerCaches(){
        this.primaPromoCategoria = null;
        this.currentSlideClass = null;
        this.currentLinkClass = null;
        super.flushCurrentContainerCaches();
    }

    private String currentLinkClass;
    public String currentLinkClass(){
        if(currentLinkClass == null){
            NSArray<XTContainer> promoCategoria = helper().promozioniCategoria(currentContainer());
            // A category whose promotions include the page container gets the extra "active"
            // class.
            if (promoCategoria.contains(container())){
                currentLinkClass = "promo-category active";
            }else{
                currentLinkClass = "promo-category";

            }
        }
        return currentLinkClass;
    }

    private String currentSlideClass;
    public String currentSlideClass(){
        if (currentSlideClass == null){
            NSArray<XTContainer> promoCategoria = helper().promozioniCategoria(currentContainer());
            if (promoCategoria.contains(container())){
                // Slides that do not hold the page container leave the field null, so for them the
                // test runs again on every call.
                currentSlideClass = "starting-slide";
            }
        }
        return currentSlideClass;
    }
}
