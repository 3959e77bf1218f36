/*
 * Bare component whose constructor only hands the context to the superclass.
 */
package it.weltelix.hub.tools;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXComponent;

public class ADDeletionConfirmation extends ERXComponent {

    public ADDeletionConfirmation(WOContext context) {
        super(context);
    }
    
}
