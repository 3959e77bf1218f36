/*
 * Multimedia pop-up component that adds nothing beyond its constructor.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

public class ViewPopUpMultimedia extends VWBaseComponent
{
  public ViewPopUpMultimedia(WOContext context)
  {
    super(context);
  }
}
