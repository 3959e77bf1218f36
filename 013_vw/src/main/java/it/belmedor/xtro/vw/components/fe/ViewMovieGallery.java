/*
 * Supplies the rendering helpers for a video gallery: grid row markers, carousel item classes,
 * YouTube ids and thumbnails, share links, and the sibling sections. The row, class and click
 * helpers all read the inherited index, so they must be called while the template is on the
 * current item. Every share URL derives from link(), which is computed once per instance. The
 * sibling sections are also fetched once and cached.
 */
package it.belmedor.xtro.vw.components.fe;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.utilities.XTWOUtilities;

public class ViewMovieGallery
  extends VWBaseComponent
{
  public ViewMovieGallery(WOContext context)
  {
    super(context);
  }
  
  /**
   * Items per grid row; both isRowStart and isRowEnd divide by it.
   */
  private int itemPerRow = 2;
  private String link;
  private NSArray<XTContainer> movieGalleriesSections;

  public boolean isRowStart()
  {
    // With two per row, indexes 0, 2 and 4 open a row.
    if ((index) == 0 || ((index) % itemPerRow) == 0)
      return true;
    return false;
  }
  
  public boolean isRowEnd()
  {
    if (files() == null)
      return false;
    // The video count lets the last row close even when it is only half full.
    final int count = ((NSArray) c().valueForKeyPath("children.multimedia.Video")).count();
    // With two per row and three videos, index 1 closes a row by position and index 2 closes one
    // as the last item.
    if (((index + 1) % itemPerRow) == 0 || count == (index + 1))
      return true;
    return false;
  }
  
  public String rowStartTag()
  {
    // Null produces no markup for items that do not start a row.
    return isRowStart() ? "<div class = \"row-fluid\">" : null ;
  }
  
  public String rowEndTag()
  {
    return isRowEnd() ? "</div>" : null ;
  }
  
  public String itemClass()
  {
    // Only the first item is marked active, so the carousel opens on it.
    return (index == 0) ? "item active" : "item" ;
  }
  
  public String itemOnClick()
  { 
    return "$('#myCarousel').carousel(" + index + ")";
  }
  
  
  public String currentContainerVideoID()
  {
    if (currentContainer().theBehaviour() != null)
    {
      String b = currentContainer().theBehaviour().replaceAll("/", "").replace("https:youtu.be", "").replace("http:youtu.be", "");
      return b;
    }
    return null;
  }
  
  public String currentVideoThumb()
  {
    if (currentContainer().theBehaviour() != null)
    {
      String b = currentContainer().theBehaviour().replaceAll("/", "").replace("https:youtu.be", "").replace("http:youtu.be", "");
      // Same id extraction as above, placed into the medium-size thumbnail path on the YouTube
      // image host.
      return "http://img.youtube.com/vi/" + b + "/mqdefault.jpg";
    }
    return null;
  }
  
  // share
  
  public String link()
  {
    if (link == null)
    {
      // A relative request URI is made absolute with http and the request host, so the share
      // services receive a full address.
      link = request().uri();
      if (!link.startsWith("http"))
        link = "http://" + XTWOUtilities.GetHost(request()) + link;
    }
    return link;
  }
  
  public String facebookIcon()
  {
    return application().resourceManager().urlForResourceNamed("share/facebook.png", null, null, request());
  }
  
  public String facebookURL()
  {
    // The link is URL-encoded as UTF-8 so its own query characters cannot break the sharer's query
    // string.
    return "https://www.facebook.com/sharer/sharer.php?u=" + URLEncoder.encode(link(), StandardCharsets.UTF_8);
  }
  
  public String googlePlusIcon()
  {
    return application().resourceManager().urlForResourceNamed("share/google-plus.png", null, null, request());
  }
  
  public String googlePlusURL()
  {
    return "https://plus.google.com/share?url=" + URLEncoder.encode(link(), StandardCharsets.UTF_8);
  }
  
  
  public String twitterIcon()
  {
    return application().resourceManager().urlForResourceNamed("share/twitter.png", null, null, request());
  }
  
  public String twitterURL()
  {
    return "https://twitter.com/share?url=" + URLEncoder.encode(link(), StandardCharsets.UTF_8);
  }
  
  
  /**
   * @return the sibling sections sharing this container's direct action, sorted by position
   */
  public NSArray<XTContainer> movieGalleriesSections()
  {
    // Fetched only on the first call; later calls return the cached array.
    if (movieGalleriesSections == null)
    {
      EOQualifier qualifier = XTContainer.THE_DIRECT_ACTION_NAME
          .is(container().theDirectAction())
          .and(XTQ.baseQualifier());
      movieGalleriesSections = container().container()._containers(qualifier, XTS.posAscs());
    }
    return movieGalleriesSections;
  }
}
