/*
 * Adapts the used-cars list to produce an absolute first-image URL and adds the dealer's
 * company-detail container. The detail is found the same way as in PrintUsedCar.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTQ;

public class PrintUsedCarsList extends ViewUsedCarsList {

	public PrintUsedCarsList(WOContext context) {
		super(context);
	}



	@Override
	public String firstImage() {
		
		// The inherited firstImage field is filled once. It uses the first image of cc() at 800 by
		// 2048 when one exists, otherwise the record's own first image.
		if (firstImage == null)
		{
			XTContainer c = (XTContainer)cc().first().image();
			if (c != null)
				firstImage = c.theFileURL(languageCode(), 800, 2048);
			else 
				firstImage = currentRecord().theFirstImage();
		}
		
		// Values that start with "http:" pass unchanged, and any other value gets the local host
		// address prefixed; for example, "/img/a.jpg" becomes that address followed by the path.
		return firstImage.startsWith("http:") ? firstImage : "http://127.0.0.1" + firstImage;
		
	}


	
	
	private XTContainer aziendaDettaglio;

	public XTContainer aziendaDettaglio() {
		if (aziendaDettaglio == null)
			try {
				EOQualifier qualifier = ERXQ.and(new EOQualifier[] { XTQ.behaviour("Azienda"), helper().dealerChildrenQualifier });

				XTContainer azienda = XTContainer.fetchXTContainer(editingContext(), qualifier);
				// A missing child makes objectAtIndex(0) throw, and the catch leaves the field
				// null so the lookup runs again on the next call.
				aziendaDettaglio = azienda._containers(XTContainer.THE_DIRECT_ACTION_NAME.is("viewAziendaDettaglio")).objectAtIndex(0);
			} catch (Exception e) {
			}

		return aziendaDettaglio;

	}
}
