/*
 * Stateless page that exposes the test-instance flag and the adaptor URL to its template and sends
 * the rendered result as plain text.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

import er.extensions.components.ERXStatelessComponent;

import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XtroProperties;

public class XTRobots extends ERXStatelessComponent {
    
    public XTRobots(WOContext context) {
        super(context);        
    }   
    public boolean isTest() {
        return AppSupport.TestApplication();
    }  
    public String adaptorURL() {
        return XtroProperties.adaptorURL();
    }
         
         public void appendToResponse(WOResponse response, WOContext context) {
             super.appendToResponse(response, context);
             // Set after rendering so it overrides any earlier Content-Type; setHeader takes the
             // value before the header name.
             response.setHeader("text/plain", "Content-Type");
         }
         
}
