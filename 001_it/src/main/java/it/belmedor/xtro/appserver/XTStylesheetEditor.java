/*
 * Lets a user edit the site's stylesheet text. The constructor creates an editing context, loads
 * the site through it and copies its stylesheet into the public css field; the save action writes
 * css back to the site and commits that same context.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;

//------------------------------------------------------------------------------
//
//  Ontology: XTRO
//
//------------------------------------------------------------------------------

public class XTStylesheetEditor extends ERXComponent{
 
    public XTStylesheetEditor(WOContext context) {
        super(context);
		if(editingContext == null){
			editingContext = ERXEC.newEditingContext();
		}
		// The order matters: the site is fetched through the editing context, and css is read from
		// the site.
		if(site == null){
			site = AppSupport.Site(editingContext);
		}
		if( css == null){
			css = site.theStyleSheet(); 
		}
    }

	private XTContainer site;
    private EOEditingContext editingContext;
    public String css;
    
    /**
     * Returning null makes WebObjects show the current page again after the save.
     */
    public WOActionResults saveChangesAction(){
    	site.setTheStyleSheet(css);
    	//TODO: gestire eccezioni
    	editingContext.saveChanges();
    	return null;
    }

}
