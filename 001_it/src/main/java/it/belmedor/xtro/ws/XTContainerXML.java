/*
 * Stateless component wrapping an XTContainer and meeting the XTBasicInterface contract mostly
 * with stubs: each getter taken from the interface returns null and each setter ignores its
 * argument. Only the container field carries state: setContainer sets it and reset clears it.
 * theExternalURL asks the container for its URL using languageCode(), which here is always null.
 */
package it.belmedor.xtro.ws;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOCookie;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.components.ERXStatelessComponent;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;

public class XTContainerXML extends ERXStatelessComponent implements
        XTBasicInterface {

    public XTContainerXML(WOContext context) {
        super(context);
    }

    /**
     * Drops the container so that a reused stateless instance does not keep the previous one.
     */
    public void reset() {
        super.reset();
        container = null;
    }

    private XTContainer container;

    /**
     * Returns null when no container is set; otherwise the container decides what a null language
     * code yields.
     */
    public String theExternalURL() {
        return container() != null ? container().theExternalURL(languageCode()) : null;
    }

    public LocalizedTitle currentLocalizedTitle;

    public XTContainer container() {
        return container;
    }

    public void setContainer(XTContainer container) {
        this.container = container;
    }

    @Override
    public void addCookie(WOCookie cookie) {

    }

    @Override
    public NSMutableArray<String> errorStrings() {
        return null;
    }

    public Boolean flagTestPublished() {
        return null;
    }

    /**
     * Delegates to the overridden editingContext(), so it also yields null.
     */
    public EOEditingContext getEditingContext() {
        return editingContext();
    }

    @Override
    public EOEditingContext editingContext() {
        return null;
    }

    @Override
    public String languageCode() {
        return null;
    }

    @Override
    public void setEditingContext(EOEditingContext ec) {

    }

    public void setFlagTestPublished(Boolean value) {

    }

    @Override
    public void setLanguageCode(String languageCode) {

    }

    @Override
    public void setUser(XTUser user) {

    }

    @Override
    public XTContainer site() {
        return null;
    }

    @Override
    public XTUser user() {
        return null;
    }

    @Override
    public NSMutableDictionary<String, Object> userDictionary() {
        return null;
    }

}
