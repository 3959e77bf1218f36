package it.belmedor.xtro.mparredamenti.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseWrapper;

/**
 * This is the site's wrapping component.
 */
public class SiteWrapper extends SteamBaseWrapper {
  /**
   * Public constructor
   * @param context the context
   */
  public SiteWrapper(WOContext context) {
    super(context);    
  }  
}
