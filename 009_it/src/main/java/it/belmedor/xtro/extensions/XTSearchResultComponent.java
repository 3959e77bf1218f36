/*
 * Helpers for a search result row that locate, from the current container upward, the nearest
 * section or product container, substituting that container's alias when it has one.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WODisplayGroup;

import it.belmedor.xtro.XTContainer;

public class XTSearchResultComponent extends XTBaseComponent {

    public XTSearchResultComponent(WOContext context) {
        super(context);
    }

    @Override
    public void reset() {
        displayGroup = null;
        super.reset();
    }

    /******************************************
     * D I S P L A Y   G R O U P
     ******************************************/
    public WODisplayGroup displayGroup;

    /******************************************
     * HELPERS
     ******************************************/
    public XTContainer currentContainerSectionInPath() {
        XTContainer c = containerForClassInPath(currentContainer(), "SECTION");
        if (c != null && c.aliasContainer() != null) {
            c = c.aliasContainer();
        }
        return c;
    }

    public XTContainer currentContainerProductInPath() {
        XTContainer c = containerForClassInPath(currentContainer(), "PRODUCT");
        if (c != null && c.aliasContainer() != null) {
            c = c.aliasContainer();
        }
        return c;
    }

    /**
     * Walks from child upward through container() and returns the first container, child included,
     * whose flagContainerClass equals theClass ignoring case, or null once the root is passed; a
     * null child or class returns child unchanged. For example a page under a PRODUCT under a
     * SECTION yields the PRODUCT when asked for "PRODUCT".
     */
    private XTContainer containerForClassInPath(XTContainer child, String theClass) {
        if (child == null || theClass == null) {
            return child;
        }
        XTContainer c = child;
        while (c != null) {
            if (!c.flagContainerClass().equalsIgnoreCase(theClass)) {
                if (c != null) {
                    c = c.container();
                }
            } else {
                break;
            }
        }
        return c;
    }
}
