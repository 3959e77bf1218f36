/*
 * Backend editor for legal information. It loads the site container whose behaviour is "PIVA" and
 * the content articles under the current container, and wraps each in a ContainerData for the page
 * language. On save it writes all of them back. initPage must run before saveChangesAction,
 * because it fills dataPIVA. The article list and the wrapper map are built lazily and cached:
 * saving drops the map so the next render rebuilds it, and setCurrentContainer drops the cached
 * wrapper for the current row.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.xpro.edit.ext.ContainerData;

public class BEViewInformazioniLegali extends BEViewHelp {

	public BEViewInformazioniLegali(WOContext context) {
		super(context);
	}

	public ContainerData dataPIVA;
	
	@Override
		public void initPage() {
				super.initPage();
				EOQualifier qualifier = ERXQ.and(XTQ.ContentsQualifier(), XTQ.BehaviourQualifier("PIVA"));
			// Takes the first matching site container; if no container has the PIVA behaviour,
			// objectAtIndex(0) throws and the page cannot initialise.
			dataPIVA = new ContainerData(vwsite()._containers(qualifier).objectAtIndex(0), languageCode());	
			
	}

	private NSMutableDictionary<XTContainer, ContainerData> datas = null;

	/**
	 * Builds one ContainerData per article, keyed by its container, so the rendered rows and the
	 * save loop share the same edited wrappers.
	 */
	public NSMutableDictionary<XTContainer, ContainerData> datas() {
		if (datas == null) {
			datas = new NSMutableDictionary<XTContainer, ContainerData>();
			NSArray<XTContainer> containers = articoli();
			for (XTContainer XTContainer : containers) {
				datas.setObjectForKey(new ContainerData(XTContainer, languageCode()), XTContainer);
			}
		}
		return datas;
	}


	@Override
	public WOActionResults saveChangesAction() {
			dataPIVA.updateContainer(true);	
		NSArray<ContainerData> allDatas = datas().allValues();
		for (ContainerData d : allDatas) {
			d.updateContainer();
			// Each article is saved through its own container's editing context; the site's
			// editing context is saved after the loop.
			d.container().editingContext().saveChanges();
		}
		datas = null;
		vwsite().editingContext().saveChanges();
		clearXTPageCache();
		return null;
	}

	private ContainerData currentContainerData;

	/**
	 * Looks up the wrapper for the row being rendered and caches it until setCurrentContainer
	 * clears it.
	 */
	public ContainerData currentContainerData() {
		if (currentContainerData == null) {
			currentContainerData = datas().objectForKey(currentContainer());
		}
		return currentContainerData;
	}

	@Override
	public void setCurrentContainer(XTContainer currentContainer) {
		super.setCurrentContainer(currentContainer);
		currentContainerData = null;
	}

	private NSArray<XTContainer> articoli;

	@Override
	public NSArray<XTContainer> articoli() {
		if (articoli == null) {
			// Keeps only non-deleted, non-template content children of the current container,
			// sorted by ascending position.
			EOQualifier qualifier = ERXQ.and(ERXQ.isFalse(XTContainer.FLAG_DELETED_KEY), ERXQ.isFalse(XTContainer.FLAG_TEMPLATE_KEY), XTQ.ParentContainerQualifier(container()),
					XTQ.ContentsQualifier());
			articoli = XTContainer.fetchXTContainers(editingContext(), qualifier, (NSArray) XTS.posAscs());
		}
		return articoli;
	}

}
