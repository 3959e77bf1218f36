/*
 * Base class for panel components that read editingContext, user and languageCode from their
 * parent component by key-value coding. Each accessor prints the stack trace and throws an Error
 * when the lookup or the cast fails. A panel therefore has to be embedded in a parent that
 * supplies all three keys.
 */
package it.xpro.edit.components.panel;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.components.ERXComponent;

import it.belmedor.xtro.XTUser;

import org.apache.log4j.Logger;

/**
 * A component that is part of a panel
 */
public class XProPanelComponent  extends ERXComponent {

  protected static final Logger log = Logger.getLogger(XProPanelComponent.class);

  public XProPanelComponent(WOContext context) {
    super(context);
  }

  public EOEditingContext editingContext() {
    
    try {
      return (EOEditingContext) parent().valueForKey("editingContext");
    } catch (Exception e) {
      e.printStackTrace();
      throw new Error("Parent component must have a 'editingContext' method");
    }
  }

  public XTUser user() {
    
    try {
      return (XTUser) parent().valueForKey("user");
    } catch (Exception e) {
      e.printStackTrace();
      throw new Error("Parent component must have a 'user' method");
    }
    
  }
  
  public String languageCode() {
    
    try {
      return (String) parent().valueForKey("languageCode");
    } catch (Exception e) {
      e.printStackTrace();
      throw new Error("Parent component must have a 'languageCode' method");
    }
    
  }
  
}
