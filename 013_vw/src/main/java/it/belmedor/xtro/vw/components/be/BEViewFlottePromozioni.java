/*
 * Back-end list page for promotion sections. It lazily fetches the "Center" section children into
 * a cache that resetVars clears. It adds new promotions pre-filled with their child containers,
 * deletes the current one, and saves the page's own text through a lazily built ContainerData.
 * Each change clears the page cache so the published output is regenerated.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTClass;
import it.xpro.edit.ext.ContainerData;

public class BEViewFlottePromozioni extends BEBaseComponent {
    
    public BEViewFlottePromozioni(WOContext context) {
        super(context);
        
    }
    
    /**
     * Builds the CSS class for the current item's date. For example, an expired container gives
     * "promo-date is-expired", and any other gives "promo-date not-expired".
     */
    public String dateClass(){
        return "promo-date " + (currentContainer().isExpired() ? "is-expired" : "not-expired");
    }
    
    private ContainerData dataContainer;
    /**
     * Built on first use for the page container in the current language, then reused for the rest
     * of this component's life.
     */
    public ContainerData dataContainer(){
        if (dataContainer == null) {
            dataContainer = new ContainerData(container(),languageCode());
        }
        return dataContainer;
    }
      
    @Override
    public WOActionResults deleteCurrentContainerAction() {
        // XTContainer.Delete's changes are saved before the object itself is deleted and saved
        // again. The two steps are committed as separate saves in this order.
        XTContainer.Delete(currentContainer);
        currentContainer.editingContext().saveChanges();
        currentContainer.editingContext().deleteObject(currentContainer);
        currentContainer.editingContext().saveChanges();
        clearXTPageCache();
        // Drops the cached promotion list so the deleted item no longer appears.
        resetVars();
        return null;
    }

    @Override
    public void resetVars() {
        // Cleared before the superclass reset, so the next call to promozioni() fetches again.
        promozioni = null;
        super.resetVars();
    }
    
    private NSArray<XTContainer>  promozioni;
    public NSArray<XTContainer> promozioni() {
        if ( promozioni == null ) {
           // Only section children placed at "Center" are listed.
           promozioni = container().fetchBEContainers(XTClass.SECTION, "Center");
        }
        return promozioni;
    }
    public WOActionResults saveChangesAction() {
        // Reads the field directly, so dataContainer() must already have been called during this
        // request cycle.
        dataContainer.updateContainer(true);
        if ( dataSite != null )
        dataSite.updateContainer();
        editingContext().saveChanges();
        clearXTPageCache();
        return null;
    }
       
    public WOActionResults addContainerAction(){
        // Creates the section, then gives it the children the detail page expects: a default
        // content, a "Note" content, and "Center" and "Banner" multimedia items. Everything is
        // saved before the redirect, so the editor opens on stored objects.
        XTContainer promozione = container().createContainer(XTClass.SECTION, user(),true);
        promozione.setTheDirectActionName("viewFlottePromozioniDettaglio");
        promozione.createContainer(XTClass.CONTENT, user(),true);
        promozione.createContainer(XTClass.CONTENT,"Note", user(),true);
        promozione.createContainer(XTClass.MULTIMEDIA_CONTENT,"Center", user(),true);
        promozione.createContainer(XTClass.MULTIMEDIA_CONTENT,"Banner", user(),true);

        promozione.editingContext().saveChanges();
        return editRedirect(promozione);
    }
}
