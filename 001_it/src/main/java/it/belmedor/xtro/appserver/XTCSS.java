/*
 * Renders the site stylesheet as a UTF-8 CSS response from a stateless component. The site
 * container is looked up once with the component's own editing context, and its stylesheet text is
 * cached per render. Whether editing is on comes from the binding, then the "edit" form value,
 * then the session user's editor role. reset clears the per-render caches so a reused instance
 * starts fresh.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.components.ERXStatelessComponent;
import er.extensions.eof.ERXEC;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTDAUtils;
import it.belmedor.xtro.utilities.XtroProperties;

public class XTCSS extends ERXStatelessComponent {


    public XTCSS(WOContext context) {
        super(context);
    }

    public XtroSession xtroSession() {
        return XtroSession.handler(context());
    }

    public Boolean isEditable;
    private String stylesheetSource;

    public boolean isEditable() {
        // Returns the cached result if set; otherwise resolves it from the binding and form value,
        // keeps it true only for an editor user, and gives false when there is no session.
        if (isEditable == null) {
            if (isEditable == null) {
                // IF the binding is true
                isEditable = (Boolean) valueForBinding("isEditable");
            }

            if (isEditable == null) {
                // IF the "edit" form value is true
                isEditable = XTDAUtils.BooleanFormValueForKey("edit", context().request());
            }
            if (isEditable && xtroSession() != null) {
                // IF the current user is an editor
                XTUser user = xtroSession().adminUser()!=null ? xtroSession().adminUser() : xtroSession().endUser();
                    isEditable = user != null && (user.isEditorUser());
            } else {
                isEditable = false;
            }
        }
        return isEditable;
    }

    @Override
    public void appendToResponse(WOResponse response, WOContext context) {
        // Set before rendering so the header is in place whatever the template writes.
        response.setHeader("text/css;charset=utf-8", "Content-Type");

        super.appendToResponse(response, context);
    }

    public String stylesheetSource() {
        if (stylesheetSource == null) {
            stylesheetSource = site().theStyleSheet();
        }

        return stylesheetSource;
    }

    @Override
    public void reset() {
        // Clears per-use caches so they do not carry over to the next use; _site and ec
        // are not cleared and stay cached.
        super.reset();
        stylesheetSource = null;
        isEditable = null;
        importRule = null;
    }

    /**
     * Read once per instance, when it is created.
     */
    private String _cssUrl = XtroProperties.stringForKey("XT.CSS_URL");

    public String cssUrl() {
        return _cssUrl;
    }

    /**
     * Created per instance and kept across resets, so the cached site stays bound to this editing
     * context.
     */
    private EOEditingContext ec = ERXEC.newEditingContext();

    private XTContainer _site;

    public XTContainer site() {
        if (_site == null) {
            _site = AppSupport.Site(ec);
        }

        return _site;
    }

    public void setSite(XTContainer value) {
        site();// The given value is ignored: the site is always looked up
    }

    private Boolean importRule;

    public Boolean importRule() {
        if (importRule == null) {
            if (valueForBinding("importRule") != null) {
                importRule = (Boolean) valueForBinding("importRule");
            }
        }
        if (importRule == null) {
            importRule = true;
        }
        // An unbound importRule defaults to true, but the result is true only when XT.CSS_URL is
        // non-empty. For example, a true binding with no CSS_URL gives false.
        return importRule && cssUrl() != null && cssUrl().length() > 0;
    }

    public void setImportRule(Boolean value) {
        importRule = value;
    }
}
