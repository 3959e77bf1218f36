/*
 * Lists the maintenance program promotions found below the helper's maintenance programs
 * container, fetched once per component.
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

public class VWBProgrammiManutenzione extends VWBaseComponent {

	public VWBProgrammiManutenzione(WOContext context) {
		super(context);
	}
    
    private NSArray<XTContainer> elencoPromozioniProgrammiManutenzione;
    public NSArray<XTContainer> elencoPromozioniProgrammiManutenzione() {
        if (elencoPromozioniProgrammiManutenzione == null) {
			// Only sections passing both the base qualifier and the default-position qualifier are
			// kept, and the result is ordered by position ascending.
			EOQualifier qual = ERXQ.and(
					XTClass.SECTION.qualifier(),
        			XTQ.baseQualifier(),
        			XTQ.defaultPosition()
        		);
			elencoPromozioniProgrammiManutenzione = helper().programmiDiManutenzione()._containers(qual, XTS.posAscs());
        }
        return elencoPromozioniProgrammiManutenzione;
    }    
    
}
