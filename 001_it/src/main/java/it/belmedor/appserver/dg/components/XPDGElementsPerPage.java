/*
 * A stateless WebObjects component that sets how many rows a bound display group shows per batch.
 * Bindings (display group, items per page, form flag, localizer) are read lazily and cached in
 * fields until reset clears them. Because synchronizesVariablesWithBindings returns false,
 * setItemsPerPage pushes the value back to the parent binding itself. doItemsPerPage clamps the
 * count, applies it as the batch size and picks a batch near the previously first shown row.
 */
package it.belmedor.appserver.dg.components;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WODisplayGroup;

import er.extensions.localization.ERXLocalizer;

/**
 * plugin for item-per-page control
 * 
 */
public class XPDGElementsPerPage extends WOComponent {

  
    private static final long serialVersionUID = 1L;

    private WODisplayGroup dg;
    private Integer iPP;
    private Boolean isInAForm;

    
    /**
     * Bounds that doItemsPerPage clamps the requested count into; zero is allowed and is handled
     * apart from positive sizes.
     */
    private final static int _maxNumOfItemsPerPage = 500;
    private final static int _minNumOfItemsPerPage = 0;
    public int maxNumOfItemsPerPage = _maxNumOfItemsPerPage;
    public int minNumOfItemsPerPage = _minNumOfItemsPerPage;
    public int step=50;
    

    public XPDGElementsPerPage(WOContext context) {
        super(context);
    }

    private ERXLocalizer localizer = null;

    /**
     * The bound localizer wins; the default is used only when none is bound, and either stays
     * cached until reset.
     */
    public ERXLocalizer getLocalizer() {
        if (localizer == null) {
            localizer = (ERXLocalizer) valueForBinding("localizer");
        }
        if (localizer == null) {
            localizer = ERXLocalizer.defaultLocalizer();
        }
        return localizer;
    }

    public void setLocalizer(ERXLocalizer localizer) {
        this.localizer = localizer;
    }


    public WODisplayGroup displayGroup()
    {
        if (dg == null) {
            dg = (WODisplayGroup) valueForBinding("displayGroup");
        }
        return dg;
    }
    

    public Boolean isInAForm() {
        if (isInAForm == null) {
            isInAForm = (Boolean)valueForBinding("isInAForm");
        }
        return isInAForm;
    }


    public Integer itemsPerPage() {
        if (iPP == null) {
            iPP = (Integer)valueForBinding("itemsPerPage");
        }
        return iPP;
    }

    
    public void setItemsPerPage(Integer value)
    {
    iPP=value;
    setValueForBinding( value, "itemsPerPage");
    }
    
    
    public WOActionResults doItemsPerPage() {
        Integer items = itemsPerPage();
        if (items==null) {
                return null;
        }
        // itemsPerPage() has already filled iPP, so an in-range value falls through with iPP
        // unchanged.
        if (items<minNumOfItemsPerPage) {
            iPP=minNumOfItemsPerPage;
            setValueForBinding( iPP, "itemsPerPage");
        }

        else if (items>maxNumOfItemsPerPage) {
            iPP=maxNumOfItemsPerPage;
            setValueForBinding( iPP ,"itemsPerPage");
        }

        WODisplayGroup d = displayGroup();
        int firstElemInbatch = d.indexOfFirstDisplayedObject();
        d.setNumberOfObjectsPerBatch(iPP);
        if (iPP > 0) {
            // Integer division maps the old first row to a batch, e.g. 120 / 50 = 2 gives batch 2,
            // while 30 / 50 = 0 falls below 1 and gives batch 1.
            int n = firstElemInbatch / iPP;
            if (n < 1) {
                d.setCurrentBatchIndex(1);
            }
            else {
                d.setCurrentBatchIndex(n);
            }
        }
        else {
            d.setCurrentBatchIndex(1);
        }
        return null;
    }
    
    /**
     * This component, just like the rest of components needs to be stateless.
     */
    public boolean isStateless()
    {
        return true;
    }
    
    public boolean synchronizesVariablesWithBindings() {
        return false;
    }
    
    /**
     * Stateless components are reused across requests, so every cached binding value must be
     * dropped here.
     */
    public void reset() {
        iPP = null;
        dg = null;
        isInAForm = null;
        localizer = null;
        zeroPerPage = null;
    }
    
    private Boolean zeroPerPage;

    /**
     * True only when the bound count is exactly zero; a null count gives false.
     */
    public boolean zeroPerPage() {
        if (zeroPerPage == null) {
            zeroPerPage = itemsPerPage() != null && itemsPerPage().intValue() == 0;
        }
        return zeroPerPage;
    }



}
