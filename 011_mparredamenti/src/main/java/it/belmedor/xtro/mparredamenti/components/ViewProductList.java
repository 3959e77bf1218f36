/*
 * The page viewProductListAction returns; it adds nothing beyond the inherited SteamBaseComponent
 * behavior.
 */
package it.belmedor.xtro.mparredamenti.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewProductList extends SteamBaseComponent
{
	public ViewProductList(WOContext context) {
		super(context);
	}
}
