/*
 * Maintenance-plan detail view that adds a cached preview article and an iframe address read from
 * the alternate container's JSON extras. Both caches are cleared in flushCurrentContainerCaches
 * before the parent's flush runs.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;

import org.json.JSONException;

public class ViewPianiManutenzioneDettaglio extends ViewPianiManutenzione
{
  public ViewPianiManutenzioneDettaglio(WOContext context)
  {
    super(context);
  }
  
  private XTContainer articlePreview;
  
  public XTContainer articlePreview()
  {
    if (articlePreview == null)
      articlePreview = (XTContainer) ac().valueForKeyPath("first.article.Preview");
    return articlePreview;
  }
  
  private String iframesrc;
  
  public String iframesrc()
  {
    if  (iframesrc == null)
      try
      {
        // A missing key makes getString throw JSONException; that leaves iframesrc null, so the
        // next call tries again.
        String url = altContainer().theExtrasJSON().getString("iframe-src");
        if (url != null)
        {
          String mergeChar;
          Boolean hasQuestionMark = url.contains("?");
          if (hasQuestionMark)
            mergeChar = "&";
          else
            mergeChar = "?";
          // For example, "p?a=1" with domain d becomes "p?a=1&vwDealerDomain=d".
          iframesrc = url + mergeChar + "vwDealerDomain=" + theDomain();
        }
      }
      catch (JSONException e) { }
      return iframesrc;
  }
  
  @Override
  public void flushCurrentContainerCaches()
  {
    iframesrc = null;
    articlePreview = null;
    super.flushCurrentContainerCaches();
  }
}
