/*
 * Repetition built on the menu component: containers() passes straight through to the menu's list,
 * and item() returns the entry at the shared index.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.XTContainer;

public class XTRepetition extends XTMenu {

    /*******************************************
     * CONSTRUCTOR
     *******************************************/
    public XTRepetition(WOContext context) {
        super(context);
    }

    @Override
    public NSArray<XTContainer> containers() {
        return super.containers();
    }

    public XTContainer item() {
        // Any exception, including an index outside the list, yields null instead of failing the
        // page.
        try {
            return super.containers().objectAtIndex(index);
        } catch (Exception e) {
            return null;
        }
    }

    private XTContainer item;
    public void setItem(XTContainer item) {
        this.item = item;
    }

}
