/*
 * Lists the dealer's published pages for a highlight block, fetched once per component and sorted
 * by position ascending.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;

public class VWBPageHL extends VWBaseComponent {

	public VWBPageHL(WOContext context) {
		super(context);
	}
    
    private NSArray<XTContainer> elencoVWBPages;
    public NSArray<XTContainer> elencoVWBPages() {
        if (elencoVWBPages == null) {
        	// Keeps section containers that are the dealer's children, pass the base qualifier,
        	// use one of the three page-like direct actions, and carry the home-published flag.
        	EOQualifier qual = ERXQ.and(
        			helper().dealerChildrenQualifier,
        			XTClass.SECTION.qualifier(),
        			XTQ.baseQualifier(),
        			ERXQ.or(
    					XTQ.directAction("viewPage"),
    					XTQ.directAction("viewMovieGalleries"),
                		XTQ.directAction("viewFilesList")
        			),
        			XTContainer.FLAG_HOME_PUBLISHED.isTrue()
        		);
            elencoVWBPages = XTContainer.fetchXTContainers(editingContext(), qual , XTS.posAscs());
        }
        return elencoVWBPages;
    }
    
    /**
     * Public field, so it can be set from outside without accessors.
     */
    public String blockTitle;
    
}
