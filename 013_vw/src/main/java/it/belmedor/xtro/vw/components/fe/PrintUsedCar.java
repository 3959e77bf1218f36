/*
 * Adds the dealer's company-detail container to the used-car view. It fetches the "Azienda"
 * container among the dealer's children and takes its first child whose direct action is
 * "viewAziendaDettaglio".
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTQ;

public class PrintUsedCar		extends ViewUsedCar {
	
	   public PrintUsedCar(WOContext context) {
	        super(context);
	    }


	   
	    private XTContainer aziendaDettaglio;

		public XTContainer aziendaDettaglio() {
			if (aziendaDettaglio == null)
				try {
					EOQualifier qualifier = ERXQ.and(new EOQualifier[] { XTQ.behaviour("Azienda"), helper().dealerChildrenQualifier });

					XTContainer azienda = XTContainer.fetchXTContainer(editingContext(), qualifier);
					// objectAtIndex(0) throws when there is no such child. That exception, like a
					// failed fetch, is swallowed and leaves null, so the lookup is retried on the
					// next call.
					aziendaDettaglio = azienda._containers(XTContainer.THE_DIRECT_ACTION_NAME.is("viewAziendaDettaglio")).objectAtIndex(0);
				} catch (Exception e) {
				}
				
			return aziendaDettaglio;
			
		}
}
