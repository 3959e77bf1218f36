/*
 * Wraps back-office pages. The enclosing page sets its title, a local script and style sheet, the
 * login direct action and a menu component name, and the template reads them back. The application
 * and session accessors are narrowed to their concrete types, which lets bindings use methods of
 * those types.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XTSession;

/**
 * General interface wrapper
 */
public class XTInterfaceWrapper extends WOComponent {

	public XTInterfaceWrapper(WOContext context) {
        super(context);
    }	

    public XTApplication application() {
        return (XTApplication) super.application();
    }
    /**
     * Casts to the application's own session type.
     */
    public XTSession session() {
        return (XTSession) super.session();
    }
    
    private String localJavascriptName;
    public String localJavascriptName() {
      return localJavascriptName;
    }
    public void setLocalJavascriptName(String localJavascriptName) {
      this.localJavascriptName = localJavascriptName;
    }
    
    private String pageTitle;
    public String pageTitle() {
      return pageTitle;
    }
    public void setPageTitle(String pageTitle) {
      this.pageTitle = pageTitle;
    }
    
    private String localCSS;
    public String localCSS() {
      return localCSS;
    }
    public void setLocalCSS(String localCSS) {
      this.localCSS = localCSS;
    }
    
    /**
     * Defaults to administration, the same default action name the login component uses for its
     * directAction binding.
     */
    private String directActionLoginName = "administration";
		public String directActionLoginName() {
		  return directActionLoginName;
		}
		public void setDirectActionLoginName(String directActionLoginName) {
      this.directActionLoginName = directActionLoginName;
    }
		
    private String menuComponentName;
    public String menuComponentName() {
      return menuComponentName;
    }
    public void setMenuComponentName(String menuComponentName) {
      this.menuComponentName = menuComponentName;
    }
}
