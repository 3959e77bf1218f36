/*
 * Link component that inherits XTContainerViewer's behaviour and adds bindable anchor attributes,
 * plus a text wrapper whose tag and CSS class default from system properties to span and
 * xtTextWrapper.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;

public class XTContainerLink extends XTContainerViewer {

    public String anchorClass;
    public String anchorID;
    public String onMouseOver;
    public String onClick;
    
    public String textWrapperTag = System.getProperty("XTRO.DEFAULT.TEXT_WRAPPER.TAG", "span");
    public String textWrapperClass = System.getProperty("XTRO.DEFAULT.TEXT_WRAPPER.CLASS", "xtTextWrapper");
    public String textWrapperID = null;    
    
    
    public XTContainerLink(WOContext context) {
        super(context);
    }

}
