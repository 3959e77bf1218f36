/*
 * Finds the container with the plugin-hybrid-centralized behaviour, wraps it in a traversing
 * object, and builds an inline background style from its Background multimedia. phc() calls
 * phCentralized() first, so the wrapper exists before it is read. The container, the wrapper and
 * the style are cached per instance.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.steam.traversing.Traversing;

public class ViewPluginHybrid extends VWBaseComponent
{

  public ViewPluginHybrid(WOContext context)
  {
    super(context);
  }
  
  private XTContainer phCentralized;
  private Traversing phc;
  
  public XTContainer phCentralized()
  {
    if (phCentralized == null)
    {
      phCentralized = XTContainer.containerWithBehaviour(editingContext(), "plugin-hybrid-centralized");
      // The wrapper is built only when the container was found; otherwise phc() returns null and
      // the lookup repeats.
      if (phCentralized != null)
        phc = traversing(phCentralized);
    }
    return phCentralized;
  }
  
  public Traversing phc()
  {
    phCentralized();
    return phc;
  }
  
  private String wrapperStyle; 
  
  public String wrapperStyle()
  {
    if (wrapperStyle == null)
    {
      if (phc() != null)
      {
        XTContainer background = (XTContainer) phc().first().valueForKeyPath("multimedia.Background");
        if (background != null)
        {
          // Asks for the image in the current language with 960 and 2048 as size arguments; with
          // no URL, the style stays null and is rebuilt on the next call.
          String imageURL = background.theFileURL(languageCode(), 960, 2048);
          if (imageURL != null)
            wrapperStyle = "background-image:url('" + imageURL + "');";
        }
      }
    }
    return wrapperStyle;
  }
}
