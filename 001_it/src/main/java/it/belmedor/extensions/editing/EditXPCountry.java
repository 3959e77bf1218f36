/*
 * Declares a WebObjects page component with no behavior of its own beyond handing its request
 * context to WOComponent.
 */
package it.belmedor.extensions.editing;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;

public class EditXPCountry extends WOComponent {

    public EditXPCountry(WOContext context) {
        super(context);
    }
}
