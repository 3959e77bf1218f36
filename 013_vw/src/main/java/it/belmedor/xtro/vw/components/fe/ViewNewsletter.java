/*
 * Newsletter view that returns false from allowXTPageCache and looks up the dealer's
 * privacy-conditions container on demand.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTQ;

public class ViewNewsletter
  extends VWBaseComponent
{
  public ViewNewsletter(WOContext context)
  {
    super(context);
  }
  
  private XTContainer newsletterPrivacyConditions;
  public String successMessage;
  
  public boolean allowXTPageCache()
  {
    return false;
  }
  
  public XTContainer newsletterPrivacyConditions()
  {
    if (newsletterPrivacyConditions == null)
      try
      {
        // Matches the dealer's children that have the NewsletterPrivacyConditions behaviour; if
        // the fetch throws, the field stays null and the next call tries again.
        newsletterPrivacyConditions = XTContainer.fetchXTContainer(editingContext(),
            ERXQ.and(helper().dealerChildrenQualifier, XTQ.behaviour("NewsletterPrivacyConditions")));
      }
      catch (Exception e) { }
    return newsletterPrivacyConditions;
  }
}
