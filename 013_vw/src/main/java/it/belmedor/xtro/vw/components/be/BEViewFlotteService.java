/*
 * Keeps BEViewEventiDettaglio's behaviour unchanged; only the WOContext constructor is added.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOContext;

public class BEViewFlotteService extends BEViewEventiDettaglio {

    public BEViewFlotteService(WOContext context) {
        super(context);
    }

}
