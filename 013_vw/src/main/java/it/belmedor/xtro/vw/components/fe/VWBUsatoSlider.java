/*
 * Drives a slider of up to twelve published used cars of the dealer's site, newest first,
 * optionally filtered by model and brand from the container's extras JSON. Setting a record
 * switches the current container to its article, so the image lookup reads that article.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.vw.eo.VWUsedCar;

public class VWBUsatoSlider extends VWBaseComponent {

	public VWBUsatoSlider(WOContext context) {
		super(context);
	}
	
	private VWUsedCar currentRecord;
	/**
	 * Clears the cached image so each record gets its own; a record without an article keeps the
	 * previous container.
	 */
	public void setCurrentRecord(VWUsedCar currentAuto) {
		this.currentRecord = currentAuto;
		firstImage = null;
		if ((currentAuto != null && currentAuto.theArticle() != null)) {
			setCurrentContainer(currentAuto.theArticle());
		}
	}
	
	public VWUsedCar currentRecord() {
		return currentRecord;
	}
	
	private NSArray<VWUsedCar> elencoAuto;
	public NSArray<VWUsedCar> elencoAuto() {
		if (elencoAuto == null) {
			EOQualifier qual = VWUsedCar.THE_SITE.is(helper().dealerSite).and(VWUsedCar.FLAG_PUBLISHED.isTrue());
			
			// Each filter is a contains match, added only when its key is present.
			String modello = (String) container().theExtrasJSON().valueForKey("modello");
			if (modello != null) {
				qual = ERXQ.and(qual, VWUsedCar.THE_MODEL.contains(modello));
			}
			
			String marca = (String) container().theExtrasJSON().valueForKey("marca");
			if (marca != null) {
				qual = ERXQ.and(qual, VWUsedCar.THE_MANUFACTURER.contains(marca));
			}
			
			EOFetchSpecification fs = VWUsedCar.fetchSpec();
			fs.setFetchLimit(12);
			fs.setQualifier(qual);
			fs.setSortOrderings(VWUsedCar.DATE_CREATION.descs());
			elencoAuto = editingContext().objectsWithFetchSpecification(fs);
		}
		return elencoAuto;
	}
	
	protected String firstImage;
	
	public String blockTitle = "Scopri il nostro usato";

	public String firstImage() {
		if (firstImage == null) {
			// Uses the first image child of cc() when there is no record or the record has an
			// article; otherwise falls back to the record's own first image.
			XTContainer c = (currentRecord() == null || currentRecord().theArticle() != null) ? (XTContainer) cc().first().image() : null;
			if (c!=null) {
				firstImage = c.theFileURL(languageCode(), 600, 2048);
			} else {
				firstImage = currentRecord().theFirstImage();
			}
		}
		return firstImage;
	}

}
