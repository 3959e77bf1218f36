package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;

/**
 * Page wrapper whose values all arrive through bindings: title, script and CSS names, menu
 * component name and login direct action name.
 */
public class XTInterfaceWrapper extends WOComponent {

    private String localJavascriptName;
    private String pageTitle;
    private String localCSS;
    /**
     * Defaults to "administration" when the parent binds nothing. Binding null replaces the
     * default with null.
     */
    private String directActionLoginName = "administration";
    private String menuComponentName;

    public XTInterfaceWrapper(WOContext context) {
        super(context);
    }

    /**
     * @return the localJavascriptName
     */
    public String localJavascriptName() {
        return localJavascriptName;
    }

    /**
     * @param localJavascriptName
     *            the localJavascriptName to set
     */
    public void setLocalJavascriptName(String localJavascriptName) {
        this.localJavascriptName = localJavascriptName;
    }

    /**
     * @return the pageTitle
     */
    public String pageTitle() {
        return pageTitle;
    }

    /**
     * @param pageTitle
     *            the pageTitle to set
     */
    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    /**
     * @return the localCSS
     */
    public String localCSS() {
        return localCSS;
    }

    /**
     * @param localCSS
     *            the localCSS to set
     */
    public void setLocalCSS(String localCSS) {
        this.localCSS = localCSS;
    }

    /**
     * @return the directActionLoginName
     */
    public String directActionLoginName() {
        return directActionLoginName;
    }

    /**
     * @param directActionLoginName
     *            the directActionLoginName to set
     */
    public void setDirectActionLoginName(String directActionLoginName) {
        this.directActionLoginName = directActionLoginName;
    }

    /**
     * @return the menuComponentName
     */
    public String menuComponentName() {
        return menuComponentName;
    }

    /**
     * @param menuComponentName
     *            the menuComponentName to set
     */
    public void setMenuComponentName(String menuComponentName) {
        this.menuComponentName = menuComponentName;
    }

}
