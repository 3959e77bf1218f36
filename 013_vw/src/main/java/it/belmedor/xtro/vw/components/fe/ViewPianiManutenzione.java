/*
 * Adds a carousel item class and a cached check of whether the headline article has any title,
 * subtitle or body content. The cache is cleared whenever flushCurrentContainerCaches runs, so the
 * next call recomputes it.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;

public class ViewPianiManutenzione extends ViewServiziDettaglio
{
  public ViewPianiManutenzione(WOContext context)
  {
    super(context);
  }
  
  public String itemClass()
  {
    return (index == 0) ? "item active" : "item" ;
  }
  
  private Boolean articleHeadlineHasContents;
  
  public boolean articleHeadlineHasContents()
  {
    if (articleHeadlineHasContents == null)
    {
      // With no headline, the cache stays null, the lookup repeats on every call, and the answer
      // is false.
      XTContainer c = (XTContainer) cc().valueForKeyPath("first.article.Headline");
      if (c != null)
        articleHeadlineHasContents = 
          c.mainLanguageTitle().hasContent() ||
          c.mainLanguageSubtitle().hasContent() ||
          c.mainLanguageContent().hasContent();
    }
    if (articleHeadlineHasContents != null && articleHeadlineHasContents)
      return true;
    else
      return false;
  }
  
  @Override
  public void flushCurrentContainerCaches()
  {
    articleHeadlineHasContents = null;
    // Clears its own cache and then delegates, so the parent's caches are flushed too.
    super.flushCurrentContainerCaches();
  }
}
