/*
 * Lists services for a dealer page. Each national section is replaced by the dealer's own
 * customised copy when one exists for the current site URL, and local sections with no original
 * are then appended. A display group is also driven whose batches feed the banner slides, and CSS
 * classes for columns and list items are chosen per repetition index. banners() must run before
 * currentBatchBanners(), because it loads the display group's objects.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;
import er.extensions.foundation.ERXStringUtilities;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;

import java.util.NoSuchElementException;

public class ViewServizi extends VWBaseComponent {

	public ERXDisplayGroup displayGroup;

	public ViewServizi(WOContext context) {
		super(context);
	}

	/**
	 * On even indexes the columns swap sides through push and pull classes, so image and text
	 * alternate row by row.
	 */
	@Override
	public String col1Classes() {
		if(indexEven()) {
			return "col-sm-6 col-sm-push-6";
		}
		return "col-sm-6";
	}
	
	@Override
	public String col2Classes() {
		if(indexEven()) {
			return "col-sm-6 col-sm-pull-6";
		}
		return "col-sm-6";
	}

	private NSArray<XTContainer> elencoServiziNazionali;

	/**
	 * Returns null when there is no national services container; nothing is cached then, so the
	 * next call checks again.
	 */
	public NSArray<XTContainer> elencoServiziNazionali() {
		if(elencoServiziNazionali == null && helper().serviceNazionali() != null) {
			elencoServiziNazionali = helper().serviceNazionali().containers(user(), XTClass.SECTION.name(), XTS.posAscs());
		}
		return elencoServiziNazionali;
	}

	private NSArray<XTContainer> servizi;

	/**
	 * For each national section, looks up the single container whose original is that section and
	 * whose site URL matches this page. With no match the national section is kept; with several,
	 * an error is logged and the national section is kept too. Nationals come first by position,
	 * then local sections by position.
	 */
	public NSArray<XTContainer> servizi() {
		if(servizi == null) {
			NSMutableArray<XTContainer> _servizi = new NSMutableArray<XTContainer>();
			EOQualifier baseQualifier = XTClass.SECTION.qualifier().and(XTQ.baseQualifier());
			XTContainer serviziNazionali = helper().serviceNazionali();
			if(serviziNazionali != null) {
				EOQualifier nazionaliQualifier = ERXQ.and(XTQ.parent(serviziNazionali), baseQualifier);
				NSArray<XTContainer> _serviziNazionali = XTContainer.fetchXTContainers(editingContext(), nazionaliQualifier, XTS.posAscs());
				for (XTContainer cc : _serviziNazionali) {
					EOQualifier qualifier = XTContainer.THE_ORIGINAL_CONTAINER.is(cc).and(XTContainer.THE_SITE_URL.is(container().theSiteURL()));
					try {
						cc = XTContainer.fetchRequiredXTContainer(cc.editingContext(), qualifier);
					} catch (NoSuchElementException e) {
						//se mancano non mi interessa
					} catch (IllegalStateException e) {
						log.error("Personalizzazione multipla del servizio " + cc);
					}
					_servizi.add(cc); //se lo aggiungo quello personalizzabile, altrimenti lascio il nazionale
				}
			}
			// Local sections are those with no original container, so customised copies added
			// above are not listed twice.
			NSArray<XTContainer> _serviziLocali = container()._containers(XTContainer.THE_ORIGINAL_CONTAINER.isNull().and(baseQualifier), XTS.posAscs(), true);
			_servizi.addObjectsFromArray(_serviziLocali);
			servizi = _servizi;
		}
		return servizi;
	}
	
	private Traversing sn;
	
	public Traversing sn() {
		if(sn == null) {
			sn = traversing(helper().serviceNazionali());
		}
		return sn;
	}
	
	private NSArray<XTContainer> banners;
	
	/**
	 * Loads the sections into the display group on first call; currentBatchBanners relies on this.
	 */
	public NSArray<XTContainer> banners() {
		if(banners == null) {
			banners = (NSArray<XTContainer>)c().valueForKey("children.section");
			displayGroup.setObjectArray(banners);
		}
		return banners;
	}
	
	@Override
	public boolean hasExternalURL() {
		return !ERXStringUtilities.stringIsNullOrEmpty(currentContainerExternalURL());
	}
	
	@Override
	public String currentContainerExternalURL() {
		return currentContainer().theExternalURL(languageCode());
	}
	
	public String linkClass() {
		if(ERXEOControlUtilities.eoEquals(currentContainer(), container())) {
			return "selected";
		}
		return null;
	}
	
	private String liClass;
	
	/**
	 * The field is reset on every call, so the class is worked out afresh for each repetition item
	 * instead of being cached.
	 */
	public String liClass() {
		liClass = null;
		if(liClass == null) {
			if(this.firstRepetitionItem()) {
				liClass = "middle";
			}
			else if(this.lastRepetitionItem()) {
				liClass = "last";
			}
			else {
				liClass = "middle";
			}
		}
		return liClass;
	}
	
	/**
	 * True when index is the last position of items(), for example index 4 of 5 items; false when
	 * items() is null.
	 */
	private boolean lastRepetitionItem() {
		if(this.items() != null) {
			if((index + 1) == items().count()) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	private NSArray<XTContainer> items;
	
	public NSArray<XTContainer> items() {
		if(items == null) {
			items = (NSArray<XTContainer>) c().valueForKeyPath("children.section");
		}
		return items;
	}
	
	/**
	 * Display group batches are numbered from 1, so repetition index 0 shows batch 1. This also
	 * changes the group's current batch.
	 */
	public NSArray<XTContainer> currentBatchBanners() {
		displayGroup.setCurrentBatchIndex(index + 1);
		return displayGroup.displayedObjects();
	}
}
