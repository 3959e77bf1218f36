/*
 * Works out two display conditions for a landing page: whether event subscription is allowed, and
 * whether the requesting client's address has a spam-detection record. The spam answer is computed
 * on the first call and kept in a Boolean field for the rest of this instance's life. The public
 * fields are plain values for outside code to set and read.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;

import it.belmedor.utilities.XPWOUtilities;
import it.belmedor.xtro.vw.eo.SPAMDetection;
import it.belmedor.xtro.vw.utils.contacts.ContattiFields;

public class ViewLandingPage extends VWBaseComponent
{
  public ViewLandingPage(WOContext context)
  {
    super(context);
  }
  
  public Integer idNewsletter;
  public Boolean isEventSubscriptionConfirmed;
  public String currentString;
  public ContattiFields f;

  /**
   * True when either the container or that container's own container allows event subscription;
   * the nearer one is checked first.
   */
  public boolean flagAllowEventSubscription()
  {
    if (container().flagAllowEventSubscription()
        || container().container().flagAllowEventSubscription())
      return true;
    return false;
  }
  
  /**
   * Null means not yet computed; after the first call it holds the cached answer.
   */
  private Boolean clientAddressUsedForSpam;
  public boolean clientAddressUsedForSpam()
  {
    if (clientAddressUsedForSpam == null)
    {
      // The session's editing context is used only when a session already exists; otherwise a
      // fresh editing context serves the fetch.
      EOEditingContext ec = hasSession() ? session().defaultEditingContext() : ERXEC.newEditingContext();
      String client = XPWOUtilities.GetClientAddress(context().request());
      // True when a spam-detection record matches the client address.
      clientAddressUsedForSpam = SPAMDetection.fetchSPAMDetection(ec, client) != null;
    }
    return clientAddressUsedForSpam;
  }
}
