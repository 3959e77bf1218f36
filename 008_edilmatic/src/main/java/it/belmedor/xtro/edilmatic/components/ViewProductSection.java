/*
 * Component that supplies sort orderings built from XTS.posAscs() followed by XTS.layoutPosAscs().
 */
package it.belmedor.xtro.edilmatic.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import it.belmedor.xtro.utilities.XTS;

public class ViewProductSection extends BaseComponent {
	
	public ViewProductSection(WOContext context) {
		super(context);
	}
	
	protected NSMutableArray<EOSortOrdering> sortOrderings;

	public NSArray<EOSortOrdering> sortOrderings() {
		// Built on the first call and reused for the life of the instance; the cast relies on
		// then() returning a mutable array.
		if (sortOrderings == null) {
			sortOrderings = (NSMutableArray<EOSortOrdering>)XTS.posAscs().then(XTS.layoutPosAscs());
		}
		return sortOrderings;
	}
}
