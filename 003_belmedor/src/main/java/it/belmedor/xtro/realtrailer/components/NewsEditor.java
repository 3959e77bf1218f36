package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOContext;

/**
 * XXX ATTENZIONE: questa oggi è una copia della classe ProductEditor
 */
public class NewsEditor extends ProductEditor {

    /**
     * Adds nothing to ProductEditor; news items are edited with its logic.
     */
    public NewsEditor(WOContext context) {
        super(context);
    }
    
}
