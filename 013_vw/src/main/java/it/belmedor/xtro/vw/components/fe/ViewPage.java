/*
 * Layout helpers for a page that shows multimedia next to, or above, its text. The current
 * container's position string ("Left", "Right" or "Center") chooses grid classes for the two
 * columns, and the carousel helpers read the inherited index.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;

public class ViewPage extends ViewSection
{
  public ViewPage(WOContext context)
  {
    super(context);
  }
  
  /**
   * This is an exact, case-sensitive match, and a null position counts as no match; the Right and
   * Center variants follow the same rule.
   */
  public boolean ccShowImagesLeft()
  {
    if (currentContainer().theMultimediaContentsPosition() != null)
    {
      if (currentContainer().theMultimediaContentsPosition().equals("Left"))
        return true;
      else
        return false;
    }
    else
      return false;
  }
  
  public boolean ccShowImagesRight()
  {
    if (currentContainer().theMultimediaContentsPosition() != null)
    {
      if (currentContainer().theMultimediaContentsPosition().equals("Right"))
        return true;
      else
        return false;
    }
    else
      return false;
  }
  
  public boolean ccShowImagesCenter()
  {
    if (currentContainer().theMultimediaContentsPosition() != null)
    {
      if (currentContainer().theMultimediaContentsPosition().equals("Center"))
        return true;
      else
        return false;
    }
    else
      return false;
  }
  
  public String currentContainerAlphanumericID()
  {
    // The "#" prefix lets the id serve directly as an anchor or selector.
    return"#" +  currentContainer().alphanumericID();
  }
  
  public String itemClass()
  {
    return (index == 0) ? "item active" : "item" ;
  }
  
  public String itemOnClick()
  { 
    return "$('#myCarousel').carousel(" + index + ")";
  }
  
  @Override
  public String col1Classes()
  {
    // Column 1 holds the multimedia and is hidden when there is no content in the current
    // language.
    if (firstCCMultimedia() != null && firstCCMultimedia().hasContent(languageCode()))
    {
      if (ccShowImagesLeft())
        return "col-sm-6";
      else if (ccShowImagesRight())
        return "col-sm-6 col-sm-push-6";
      else if (ccShowImagesCenter())
        return "col-sm-12" ;
      else
        return "hidden";
    }
    else
      return "hidden";
  }
    
  @Override
  public String col2Classes()
  {
    // Unlike column 1, this column takes the full width when there is no multimedia.
    if (firstCCMultimedia() != null && firstCCMultimedia().hasContent(languageCode()))
    {
      if (ccShowImagesLeft())
        return "col-sm-6";
      else if (ccShowImagesRight())
        return "col-sm-6 col-sm-pull-6";
      else if (ccShowImagesCenter())
        return "col-sm-12" ;
      else
        return "hidden";
    }
    else
      return "col-sm-12";
  }

  
  // helper metodi
  
  public XTContainer firstCCMultimedia()
  {
    // Takes the multimedia of the first element of cc() and casts it to XTContainer.
    return (XTContainer) cc().first().multimedia();
  }
}
