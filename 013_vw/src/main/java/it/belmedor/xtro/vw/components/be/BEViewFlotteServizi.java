/*
 * Keeps BEViewFlotteAuto's behaviour unchanged; only the WOContext constructor is added.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOContext;

public class BEViewFlotteServizi extends BEViewFlotteAuto {

    public BEViewFlotteServizi(WOContext context) {
        super(context);
    }

}
