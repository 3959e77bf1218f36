/*
 * Stateless component exposing a LocalizedTitle that is read lazily from the "title" binding and
 * then cached in a field until reset clears it.
 */
package it.belmedor.xtro.ws;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

import it.belmedor.xtro.LocalizedTitle;

public class LocalizedTitleXML extends ERXStatelessComponent {

    public LocalizedTitleXML(WOContext context) {
        super(context);
    }
    
    public void reset(){
        super.reset();
        title = null;
    }
    
    private LocalizedTitle title;
    
    /**
     * A title given through setTitle takes precedence over the binding, and setting null makes the
     * next call read the binding again.
     */
    public LocalizedTitle getTitle() {
        if(title==null)
            title = (LocalizedTitle)valueForBinding("title");
        return title;
    }

    public void setTitle(LocalizedTitle title) {
        this.title = title;
    }
    
}
