/*
 * Lists the content children of ac in display-group batches, one batch per repetition row. On even
 * rows the two columns change places.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXDisplayGroup;

import it.belmedor.xtro.XTContainer;

public class ViewFlotteServizi extends VWBaseComponent
{

	public ViewFlotteServizi(WOContext context)
	{
		super(context);
	}

	public String col1Classes()
	{
		// Even rows push the first column right, and col2Classes pulls the second left, so the two
		// columns swap places visually.
		return indexEven() ? "col-sm-6 col-sm-push-6" : "col-sm-6";
	}

	public String col2Classes()
	{
		return indexEven() ? "col-sm-6 col-sm-pull-6" : "col-sm-6";
	}

	private NSArray<XTContainer> serviziFlotteNazionali;

	public ERXDisplayGroup displayGroup;
	
	public NSArray<XTContainer> serviziFlotteNazionali()
	{
		if (serviziFlotteNazionali == null)
		{
			serviziFlotteNazionali = (NSArray<XTContainer>) ac().valueForKey("children.content");
			// This list feeds the display group, so it must be computed before
			// currentBatchRecords() runs.
			displayGroup.setObjectArray(serviziFlotteNazionali);
		}
		return serviziFlotteNazionali;
	}

	public NSArray<XTContainer> currentBatchRecords() {
		// Batches start at 1, so repetition index 0 reads batch 1.
		displayGroup.setCurrentBatchIndex(index+1);
		return displayGroup.displayedObjects();
	}
	
	
}
