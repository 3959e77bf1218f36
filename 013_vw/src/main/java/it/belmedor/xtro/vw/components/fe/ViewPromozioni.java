/*
 * Promotion list view with a carousel item class, a cached check of headline content, and a
 * traversing wrapper over a promotion that outside code sets. The headline cache is cleared in
 * flushCurrentContainerCaches. The wrapper is built once a promotion exists and is not rebuilt by
 * a later setPromozione.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.steam.traversing.Traversing;

public class ViewPromozioni extends VWBaseComponent
{
  public ViewPromozioni(WOContext context)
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
      XTContainer c = (XTContainer) cc().valueForKeyPath("first.article.Headline");
      if (c != null)
        articleHeadlineHasContents = (c.mainLanguageTitle() != null && c.mainLanguageTitle().hasContent()) ||
                                     (c.mainLanguageSubtitle() != null && c.mainLanguageSubtitle().hasContent()) ||
                                     (c.mainLanguageContent() != null && c.mainLanguageContent().hasContent());
    }
    // False both when there is no headline and when the headline has no content.
    return articleHeadlineHasContents != null && articleHeadlineHasContents;
  }
  
  @Override
  public void flushCurrentContainerCaches()
  {
    articleHeadlineHasContents = null;
    super.flushCurrentContainerCaches();
  }
  
  private XTContainer promozione;
  
  public XTContainer promozione()
  {
    return promozione;
  }
  
  public void setPromozione(XTContainer promozione)
  {
    this.promozione = promozione;
  }
  
  private Traversing pt = null;
  
  public Traversing pt()
  {
    if (pt == null)
    {
      // With no promotion set, the wrapper stays null and the next call tries again.
      if (promozione() != null)
        pt = traversing(promozione());
    }
    return pt;
  }
}
