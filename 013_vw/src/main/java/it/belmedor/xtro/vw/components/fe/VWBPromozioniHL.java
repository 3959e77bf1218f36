/*
 * Fetches the home-published promotion detail pages, both dealer and national, for a highlight
 * block, newest event first. The list is cached for the component's life or replaced through the
 * setter, while the note is cached until the container caches are flushed.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXSortOrdering;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;

public class VWBPromozioniHL extends VWBaseComponent {

	public VWBPromozioniHL(WOContext context) {
		super(context);
	}
	
	private XTContainer note;
	public XTContainer note() {
		if (note == null) {
			note = (XTContainer) cc().valueForKey("first.article.Note");
		}
		return note;
	}
	
    @Override
    public void flushCurrentContainerCaches() {
		note = null;
    	super.flushCurrentContainerCaches();
    }
    
   public String wrapperClasses = "alt-bg-block fw-block";
    
    private NSArray<XTContainer> elencoVWBPromozioni;
    public NSArray<XTContainer> elencoVWBPromozioni() {
        if (elencoVWBPromozioni == null) {
			// Applies the base qualifier to each candidate's parent container too, not just to the
			// candidate itself.
			EOQualifier qq = XTContainer.CONTAINER.dot(XTQ.baseQualifier());
			
			// Admits dealer children as well as any container not flagged as a minisite child.
			EOQualifier qual = ERXQ.and(
					qq,
	        			ERXQ.or(
	        					helper().dealerChildrenQualifier,
	        					XTContainer.FLAG_MINISITE_CHILD.isFalse()
	        			),
	        			XTQ.baseQualifier(),
	        			ERXQ.or(
	            			XTContainer.THE_DIRECT_ACTION_NAME.is("viewPromozioniDettaglio"),
	            			XTContainer.THE_DIRECT_ACTION_NAME.is("viewPromozioniNazionaliDettaglio")
	        			),
	        			XTContainer.FLAG_HOME_PUBLISHED.isTrue()
	        		);
			// Newest date event first; equal dates fall back to ascending position.
			ERXSortOrdering.ERXSortOrderings order = XTS.dateEventDescs().then(XTS.posAscs());
            elencoVWBPromozioni = XTContainer.fetchXTContainers(editingContext(), qual , order);
        }
        return elencoVWBPromozioni;
    }
    
    public void setElencoVWBPromozioni(NSArray<XTContainer> elencoVWBPromozioni) {
		this.elencoVWBPromozioni = elencoVWBPromozioni;
	}
}
