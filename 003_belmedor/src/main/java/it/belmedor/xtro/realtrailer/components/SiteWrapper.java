/*
 * Page wrapper that supplies the newest news items and the "famiglie" container to its template.
 * The news items are contents under the container with behaviour "Newslist", newest date first.
 * Each value is fetched once and cached on the component instance.
 */
package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;

/**
 * SiteWrapper per il sito.
 */
public class SiteWrapper extends BaseComponent {
	
	private NSArray<XTContainer> latestNews;
	
	/**
     * Aggiungi al titolo del sito qualche cosa
     */
    public String extraTitle;
    /**
     * Cached "famiglie" container; null doubles as the not-yet-fetched marker, so a missing
     * container is looked up again on every call.
     */
    private XTContainer theFamiglieContainer;
	
	public SiteWrapper(WOContext context) {
		super(context);
	}
	
	public NSArray<XTContainer> latestNews() {
		if (latestNews == null) {
			XTContainer nc = XTContainer.containerWithBehaviour(editingContext(), "Newslist");
			EOQualifier qualifier = ERXQ.and(XTQ.ContentsQualifier(), XTQ.ParentContainerQualifier(nc));
			NSArray<EOSortOrdering> sortOrderings = XTS.dateDescs();
			EOFetchSpecification fs = new EOFetchSpecification("XTContainer", qualifier, sortOrderings);
			// Caps the result at three items; fewer come back when fewer contents exist.
			fs.setFetchLimit(3);
			latestNews = editingContext().objectsWithFetchSpecification(fs);
		}
		
		return latestNews;
	}
	
	public XTContainer theFamiglieContainer() {
		if (theFamiglieContainer == null) {
			 theFamiglieContainer = XTContainer.containerWithBehaviour(editingContext(), "famiglie");
		}
		return theFamiglieContainer;
	}

}
