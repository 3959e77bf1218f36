/*
 * Section view that adds only a serial version id and a set of public static position arrays, one
 * per content type. The arrays are not final, so outside code can read or replace them. Each
 * currently holds a single entry.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

public class ViewSection extends VWBaseComponent
{
  public ViewSection(WOContext context)
  {
    super(context);
  }

  
  /** Rendering positions for each content type, all set to Center. */
  private static final long serialVersionUID = 1L;
  
  public static String[] PRODUCT_Positions = new String[] {"Center"};
  public static String[] SECTION_Positions = new String[] {"Center"};
  public static String[] CONTENT_Positions = new String[] {"Center"};
  public static String[] MULTIMEDIA_CONTENT_Positions = new String[] {"Center"};
  public static String[] PHOTO_GALLERY_Positions = new String[] {"Center"};
  public static String[] FILE_Positions = new String[] {"Center"};
  public static String[] EVENT_Positions = new String[] {"Center"};
  public static String[] RESELLER_Positions = new String[] {"Center"};
  
}
