/*
 * Builds the address for an embedded vehicle listing from two site-dictionary entries and the
 * request, and caches it per instance. A vehicle id in the form values selects the detail address.
 * Otherwise the base address is used, and with neither address the frame shows a blank page.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.utilities.XTWOUtilities;

public class ViewModixUsato extends ViewIframe
{
  protected String iframeURL;

  public ViewModixUsato(WOContext context)
  {
    super(context);
  }

  public String iframeURL()
  {
    if (iframeURL == null)
    {
      String url = (String) vwsiteDict().objectForKey("modix_url");
      String url_detail = (String) vwsiteDict().objectForKey("modix_url_detail");
      String idVeicolo = request().stringFormValueForKey("idVeicolo");
      // Both an id and a detail base are needed; for example, detail base "d", host h and id 42
      // give "d?vwDealerDomain=h&chiffre=42".
      if (idVeicolo != null && url_detail != null)
      {
        iframeURL = url_detail + "?vwDealerDomain=" + XTWOUtilities.GetHost(request()) + "&chiffre=" + idVeicolo;
      }
      else if (url != null)
      {
        // Chooses & or ? so the parameter joins any query string already present.
        if (url.contains("?"))
          iframeURL = url + "&vwDealerDomain=" + XTWOUtilities.GetHost(request());
        else
          iframeURL = url + "?vwDealerDomain=" + XTWOUtilities.GetHost(request());
      }
      else
        iframeURL = "about:blank";
    }
    return iframeURL;
  }
}
