/*
 * Base for edit pages. It tracks the active tab and the label of the previous page, narrows
 * session and application to the XT types, and saves through the editing context. saveRecord
 * checks write permission, and then saveChanges commits and clears the undo history. Error text is
 * looked up by code in the CommonErrorCodes table, using the browser's languages.
 */
package it.belmedor.appserver;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSMutableArray;

import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XTSession;

public class XPEditingComponent extends XPBaseComponent implements XPSaveInterface
{
    protected String code=null;

    public XPEditingComponent(WOContext context) {
        super(context);
    }

    private String xpActiveTab;

    public void setXpActiveTab(String xpActiveTab) {
        this.xpActiveTab = xpActiveTab;
    }

    public String getXpActiveTab() {
        // Defaults to main when no tab has been chosen.
        if (xpActiveTab == null) {
            xpActiveTab  = "main";
        }

        return xpActiveTab;
    }

    private String previousPageLabel;

    public String previousPageLabel() {
        return previousPageLabel;
    }
    public void setPreviousPageLabel(String previousPageLabel) {
        this.previousPageLabel = previousPageLabel;
    }


    @Override
    public XTSession session() {
        return (XTSession)super.session();
    }

    @Override
    public XTApplication application() {
        return (XTApplication)super.application();
    }

    @Override
    public WOComponent saveChanges(WOComponent value) {
        editingContext().saveChanges();
        // Emptying the undo stack after the commit keeps a later undo from reaching past the save;
        // the argument is returned unchanged as the next page.
        editingContext().undoManager().removeAllActions();
        return value;
    }

    public void setCode(String value) {
        code=value;
    }

    public String code() {
        return code;
    }

    public String currentErrorString() {
        // new String(code()) throws NullPointerException when no code is set, so setCode has to be
        // called before this.
        return resourceManager().stringForKey(
                                                     new String(code()),
                                                     "CommonErrorCodes",
                                                     null,
                                                     null,
                                                     session().xtro().mutableBrowserLanguages());
    }

    public void revert() {
        // Discards every unsaved change in the session's default editing context, not only the
        // changes made on this page.
        session().defaultEditingContext().revert();
    }

    @Override
    public void setErrorsStrings(NSMutableArray aValue)
    {
        // Sends the inherited setter to the direct field assignment.
        setManuallyErrorsStrings(aValue);
    }

    public void setManuallyErrorsStrings(NSMutableArray aValue)
    {
        _errorsStrings=aValue;
    }

    /**
     * Passing null means the action returns null, so the same page is redisplayed after the save.
     */
    public WOComponent saveRecord() {
        // salva solo se l'utente ha i permessi di scrittura
        if (userCanWrite())
            return saveChanges(null);
        else
            return null;
    }
}
