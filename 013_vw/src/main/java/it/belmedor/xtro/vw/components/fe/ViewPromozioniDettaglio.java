/*
 * Works out on first access which promotion to show and which category it belongs to, then serves
 * both to the template through a traversing wrapper, category listings, analytics and info-request
 * helpers. For a minisite child, the container itself is the promotion, and the category comes
 * from its first link or from its original's parent. Otherwise a dealer-specific override of the
 * container is preferred, and the category is the container's parent. promozione() fills both
 * fields, so categoria() calls it when needed, and pr(), note() and thePromozioniCategoria() build
 * on them and cache their results.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXFetchSpecification;

import it.belmedor.utilities.XPWOUtilities;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerToContainer;
import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;

public class ViewPromozioniDettaglio extends VWBaseComponent
{
  private static final org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(ViewPromozioniDettaglio.class);
  // PROMOZIONI
  
  public ViewPromozioniDettaglio(WOContext context)
  {
    super(context);
  }
  
  
  public XTContainer promozioneParent()
  {
    // For a minisite child that has an original container, the parent comes from the original; in
    // every other case it is the promotion's own parent.
    if (promozione().container().flagMinisiteChild())
      if (promozione().theOriginalContainer() != null)
        return promozione().theOriginalContainer().container();
      else
        return promozione().container();
    else
      return promozione().container();
  }
  
  /**
   * Qui non stampo il div pjax-container se pjax true.
   */
  public String divPjaxOpen()
  {
    // Open and close test the same flag, so within one request the two tags are either both
    // written or both left out.
    if (isPJAX())
      return null;
    return "<div id=\"pjax-container\">";
  }
  
  /**
   * idem come sopra open
   */
  public String divPjaxClose()
  {
    if (isPJAX())
      return null;
    return "</div>";
  }
  
  private XTContainer note;
  
  public XTContainer note()
  {
    if (note == null)
    {
      // The value is kept only once it is non-null; a null result makes later calls look it up
      // again.
      note = (XTContainer) pr().valueForKey("first.article.Note");
    }
    return note;
  }
  
  private XTContainer promozione, categoria;
  
  public XTContainer promozione()
  {
    if (promozione == null)
    {
      if (container().flagMinisiteChild())
      {
        try
        {
          promozione = container();
          // The first container-to-container link from this promotion supplies the category; when
          // there are several, only index 0 is used.
          NSArray<XTContainerToContainer> cToCs =  promozione.theXTContainerToContainersFromA();
          if (cToCs.count() > 0)
          {
            categoria = cToCs.objectAtIndex(0).theContainerB();
          }
          else if (container().theOriginalContainer() != null)
          {
            // With no link, the category falls back to the parent of the original container, and
            // it stays null if there is no original.
            categoria = container().theOriginalContainer().container();
          }
        }
        catch (Exception e)
        {
          // An exception here still leaves promozione set, because it was assigned first, but
          // categoria may remain null.
          e.printStackTrace();
        }
      }
      else
      {
        try
        {
          // promozione nazionale
          log.info("promozioni nazionale...");
          XTContainer originalContainer = container();
          // Looks for a container whose original is this one, restricted to the dealer's children
          // and the base qualifier.
          EOQualifier qualifier = XTContainer.THE_ORIGINAL_CONTAINER.is(originalContainer)
              .and(helper().dealerChildrenQualifier, XTQ.baseQualifier());
          ERXFetchSpecification<XTContainer> fs = new ERXFetchSpecification<XTContainer>("XTContainer", qualifier, XTS.dateAscs());
          // The results are sorted ascending by date and limited to one, so the earliest match
          // becomes the override.
          fs.setFetchLimit(1);
          NSArray<XTContainer> overrides = fs.fetchObjects(editingContext());
          if (overrides.count() > 0)
            promozione = overrides.objectAtIndex(0);
          else
            promozione = container();
          // categoria a livello macro, non quella del minisite
          categoria = container().container();
        }
        catch (Exception e)
        {
          // If the fetch throws before promozione is assigned, the field stays null and the next
          // call repeats the lookup.
          e.printStackTrace();
        }
      }
    }
    return promozione;
  }
  
  private Traversing pr;
  
  public Traversing pr()
  {
    // Built from promozione(), which runs the promotion lookup if it has not happened yet.
    if (pr == null)
      pr = traversing(promozione());
    return pr;
  }
  
  private NSArray<XTContainer> thePromozioniCategoria;

  public NSArray<XTContainer> thePromozioniCategoria()
  {
    if (thePromozioniCategoria == null)
      if (categoria() != null)
        thePromozioniCategoria = helper().promozioniCategoria(categoria());
    return thePromozioniCategoria;
  }
  
  public XTContainer categoria()
  {
    if (categoria == null)
    {
      // Called only because it sets categoria; once promozione is already resolved, this call
      // returns without filling categoria again.
      promozione();
    }
    return categoria;
  }
  
  public String itemClass()
  {
    return (index == 0) ? "item active" : "item" ;
  }
  
  public String itemOnClick()
  { 
    return "$('#myCarousel').carousel(" + index + ")";
  }
  
  public String currentHost() {
    return XPWOUtilities.GetHost(request());
  }
  
  private String additionalGAAccount;
  
  public String additionalGAAccount()
  {
    if (additionalGAAccount == null)
      if (container() != null && !container().isSite() && !container().container().isSite())
        additionalGAAccount = (String) container().mainLanguageMetadatasDictionary().objectForKey("ga_account");
    return additionalGAAccount;
  }
  
  @Override
  public String currentSubContainerBgStyle()
  {
    // Asks for the current language's image with 800 and 1600 as size arguments.
    String url = currentSubContainer().theFileURL(languageCode(), 800, 1600);
    return "background-image:url('" + url + "')";
  }
  
  public boolean infoRequestSent()
  {
    // Compared without regard to case, so "TRUE" and "true" both count; any other value or a
    // missing field gives false.
    if(request().stringFormValueForKey("infoRequestSent") != null && 
        request().stringFormValueForKey("infoRequestSent").equalsIgnoreCase("true"))
      return true;
    else
      return false;
  }
  
  private String txtRichiesta;
  public String txtRichiesta()
  {
    if (txtRichiesta == null)
      txtRichiesta = "Richiedo maggiori informazioni per la promozione " + 
        XTContainerHelper.title(container(), languageCode()) + "\n" +
        "Cordiali saluti.";
    return txtRichiesta;
  }
  
}
