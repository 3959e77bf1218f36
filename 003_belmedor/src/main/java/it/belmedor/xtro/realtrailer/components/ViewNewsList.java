/*
 * Lists the content children of the page's current container that pass the base qualifier, newest
 * published date first. The list is fetched once per component instance. df is public so callers
 * can format dates as a two-digit day, full Italian month name and four-digit year.
 */
package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.utilities.XTQ;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ViewNewsList extends BaseComponent {	
	public SimpleDateFormat df = new SimpleDateFormat("dd MMMMMM yyyy", Locale.ITALIAN);
	private NSArray<XTContainer> newsList;
	
	public ViewNewsList(WOContext context) {
		super(context);
	}
	
	public NSArray<XTContainer> newsList() {
		if (newsList == null) {
			EOQualifier q = ERXQ.and(
				XTQ.baseQualifier(),
				XTClass.CONTENT.qualifier(),
				XTQ.ParentContainerQualifier(container())
			);
			newsList = XTContainer.fetchXTContainers(editingContext(), q, XTContainer.THE_PUBLISHED_DATE.descs());
		}
		return newsList;
	}
	
}
