/*
 * Edits one sales-network record, held as the selected record inherited from ProductEditor. On
 * save it attaches an uploaded image, and it links the record to regions as "Agente" or
 * "Responsabile". Regions are the sections marked "hidden" that share the record's parent.
 * Existing links are alias containers that point back to the record, told apart by their layout
 * position. Each picker list is the regions minus those already linked. Every list is cached in a
 * field, and the add and remove actions null the two caches they affect so the next render fetches
 * them again.
 */
package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.admin.tools.ImageProcessor;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.utilities.XTQ;

import org.apache.log4j.Logger;

public class ReteVenditaEditor extends ProductEditor {
	
	/**
	 * Cached multimedia content for the record; either found by image() or created during
	 * saveChangesAction.
	 */
	protected XTContainer image;
	
	public ReteVenditaEditor(WOContext context) {
		super(context);
	}

	/**
	 * Marks that the image lookup has run, so a record with no image is queried only once per
	 * component instance instead of on every call.
	 */
	private boolean fetchImage = false;
	private NSArray<XTContainer> comeAgente;
	private NSArray<XTContainer> comeResponsabile;
	private NSArray<XTContainer> regioni;
	private NSArray<XTContainer> regioniAgente;
	
	/**
	 * Returns the first non-deleted multimedia content of the selected record, or null when there
	 * is none or the fetch returns null.
	 */
	public XTContainer image() {
		if (image == null && !fetchImage) {
			NSArray<XTContainer> images = selectedRecord().containers(ERXQ.and(XTQ.MultimediaContentsQualifier(), XTQ.notDeleted()));
			
			if (images != null && images.count() > 0)
				image = images.objectAtIndex(0);

			fetchImage = true;
		}
		return image;
	}
	
	@Override
	public WOActionResults saveChangesAction() {
		// se è stata caricata un'immagine la associo al record, creando il contenuto multimediale se manca
		if (filepath != null) {
			// Looks up any existing image first so an upload reuses that content; a new "Center"
			// multimedia container is created only when none exists.
			if (image() == null) {
				image = selectedRecord().createContainer(XTClass.MULTIMEDIA_CONTENT, "Center", true, user);
			}
			
			// Writes the uploaded file into the image container for the current language code.
			ImageProcessor proc = new ImageProcessor(image);
			proc.process(filepath, filename, languageCode);
			
			// Clearing filepath stops a later save from processing the same upload again; the
			// image changes are saved before the superclass save runs.
			filepath = null;
			selectedRecord().editingContext().saveChanges();
		}
		
		return super.saveChangesAction();
	}
	
	public NSArray<XTContainer> getComeAgente() {
		// Alias containers pointing at this record with layout position "Agente"; fetched once and
		// refetched only after an add or remove nulls the cache.
		if (comeAgente == null) {
			// tutti gli alias ma SOLO come agente
			EOQualifier qua = XTContainer.ALIAS_CONTAINER.eq(selectedRecord()).and(XTContainer.FLAG_LAYOUT_POSITION.eq("Agente"));
			comeAgente = XTContainer.fetchXTContainers(selectedRecord().editingContext(), qua, null);
		}
		return comeAgente;
	}
	
	public NSArray<XTContainer> getComeResponsabile() {
		if (comeResponsabile == null) {
			// tutti gli alias ma SOLO come responsabile
			EOQualifier qua = XTContainer.ALIAS_CONTAINER.eq(selectedRecord()).and(XTContainer.FLAG_LAYOUT_POSITION.eq("Responsabile"));
			comeResponsabile = XTContainer.fetchXTContainers(selectedRecord().editingContext(), qua, null);
		}
		return comeResponsabile;
	}
	
	public NSArray<XTContainer> getRegioni() {
		// Regions are the children of the selected record's own parent that are sections with
		// layout position "hidden", so they are siblings of the record.
		if (regioni == null) {
			// tutte le regioni (sezioni 'hidden')
			EOQualifier qua = XTContainer.CONTAINER.eq(selectedRecord().container()).and(XTClass.SECTION.qualifier(), XTQ.layoutPosition("hidden"));
			regioni = XTContainer.fetchXTContainers(selectedRecord().editingContext(), qua, null);
		}
		return regioni;
	}
	
	public NSArray<XTContainer> regioniAgente() {
		// tutte le regioni meno quelle già come Agente
		if (regioniAgente == null) {
			NSMutableArray<XTContainer> records = new NSMutableArray<XTContainer>();
			for (XTContainer r : getRegioni()) {
				boolean exists = false;
				for (XTContainer ra : getComeAgente()) {
					if (ERXEOControlUtilities.eoEquals(ra.container(), r)) {
						exists = true;
						break;
					}
				}
				if (!exists) records.add(r);
			}
			regioniAgente = records;
		}
		return regioniAgente;
	}
	
	private static final Logger log = Logger.getLogger(ReteVenditaEditor.class);

	private NSArray<XTContainer> regioniResponsabile;
	/**
	 * Bound from the page's region pickers; null means nothing is chosen, and the add actions then
	 * do nothing.
	 */
	public XTContainer selectedRegioneResponsabile;
	public XTContainer selectedRegioneAgente;
	
	public NSArray<XTContainer> regioniResponsabile() {
		// tutte le regioni meno quelle già come Responsabile
		if (regioniResponsabile == null) {
			NSMutableArray<XTContainer> records = new NSMutableArray<XTContainer>();
			for (XTContainer r : getRegioni()) {
				boolean exists = false;
				for (XTContainer ra : getComeResponsabile()) {
					if (ERXEOControlUtilities.eoEquals(ra.container(), r)) {
						exists = true;
						break;
					}
				}
				if (!exists) records.add(r);
			}
			regioniResponsabile = records;
		}
		return regioniResponsabile;
	}	
	
	public WOActionResults aggiungiResponsabileAction() {
		if (selectedRegioneResponsabile != null) {
			// The link is a new child of the chosen region with the same class as the selected
			// record and layout "Responsabile". Its alias points at the record, which is what
			// getComeResponsabile queries on.
			XTContainer c = selectedRegioneResponsabile.createContainer(selectedRecord().theClass(), "Responsabile", true, user);
			c.setAliasContainer(selectedRecord()); // collego la regione al rivenditore di riferimento
			selectedRecord().editingContext().saveChanges(); // salvo
			comeResponsabile = null; // invalido la lista
			regioniResponsabile = null; // invalido la lista		
		}
		return null;
	}
	
	public WOActionResults aggiungiAgenteAction() {
		if (selectedRegioneAgente != null) {
			XTContainer c = selectedRegioneAgente.createContainer(selectedRecord().theClass(), "Agente", true, user);
			c.setAliasContainer(selectedRecord()); // collego la regione al rivenditore di riferimento
			selectedRecord().editingContext().saveChanges(); // salvo
			comeAgente = null; // invalido la lista
			regioniAgente = null; // invalido la lista		
		}
		return null;
	}
	
	/**
	 * currentContainer is the alias row being removed. The alias is cleared before deleting, the
	 * save goes through that container's own editing context, and both caches are dropped so the
	 * region reappears in the picker.
	 */
	public WOActionResults removeResponsabileAction() {
		currentContainer.setAliasContainer(null);
		XTContainer.Delete(currentContainer);
		currentContainer.editingContext().saveChanges();
		comeResponsabile = null;
		regioniResponsabile = null; // invalido la lista		
		return null;
	}
	
	public WOActionResults removeAgenteAction() {
		currentContainer.setAliasContainer(null);
		XTContainer.Delete(currentContainer);
		currentContainer.editingContext().saveChanges();
		comeAgente = null;
		regioniAgente = null; // invalido la lista		
		return null;
	}
}
