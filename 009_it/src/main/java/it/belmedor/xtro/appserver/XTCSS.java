package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.components.ERXStatelessComponent;
import er.extensions.eof.ERXEC;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.utilities.XTDAUtils;

/**
 * Component used to deliver the CSS content associated to the site:
 * the site stylesheet text, optionally preceded by a reference to an
 * external css source (system property XT.CSS_URL).
 * 
 * @parameters:
 * - importRule
 * - isEditable
 *  
 * @default behaviours
 * - importRule = [true|false] 
 * 	 Enables (true) or disables (false)
 *   reference to an external css source.
 *   Defaults to true
 */
public class XTCSS extends ERXStatelessComponent {
    
	private XTContainer _site;
	private Boolean importRule;
	private EOEditingContext editingContext;
	public Boolean isEditable;

	public XTCSS(WOContext context) {
        super(context);
    }
    
    public XTSession xtSession() {
        if (hasSession()) {
            return (XTSession) super.session();
        }
        return null;
    }
    
	public EOEditingContext editingContext() {
		return editingContext;
	}
	
	public void setEditingContext(EOEditingContext editingContext) {
		this.editingContext = editingContext;
	}
	
    public boolean isEditable() {
    	if (isEditable == null) { // first call
        	if (isEditable == null) {
        		isEditable = (Boolean) valueForBinding("isEditable");
        	}
        	if (isEditable == null) {
        		isEditable = XTDAUtils.BooleanFormValueForKey("edit", context().request());
        	} 
        	// false if editing was not requested or there is no session
        	if (!isEditable || !hasSession()) {
        		isEditable = false;
        		return isEditable;
        	}
        	XTUser user = (xtSession().adminUser() != null) ? xtSession().adminUser() : xtSession().endUser();        	
        		isEditable = (user != null && user.isEditorUser());
    	} 
    	return isEditable; // already computed
    }
	
    @Override
    public void appendToResponse(WOResponse r, WOContext c) {
    	r.setContentEncoding("UTF8");
    	r.setHeader("text/css;charset=utf-8", "Content-Type");
    	super.appendToResponse(r, c);
    }
    
	private String stylesheetSource;
	
	public String stylesheetSource() {
		if (stylesheetSource == null) {
			stylesheetSource = site().theStyleSheet();
		}
		return stylesheetSource;
	}
    
    
	@Override
	public void reset() {
		super.reset();
		stylesheetSource = null;
		isEditable = null;
		importRule = null;
	} 
	
	/*
	 * get reference to external css
	 */	
	private String _cssUrl = System.getProperty("XT.CSS_URL");
	public String cssUrl() {
		return _cssUrl;
	}
    
	private EOEditingContext ec = ERXEC.newEditingContext();
		
	public XTContainer site() {
		if (_site == null) { 
			_site = XTApplication.Site(ec);
		}
		return _site;
	}
	
	// the given value is ignored, the application site is always used
	public void setSite(XTContainer v) {
		site();
	}

	
	public Boolean importRule() {
		
		if (importRule == null && valueForBinding("importRule") != null) {
			importRule = (Boolean)valueForBinding("importRule");
		}
		if (importRule == null) { // no bind provided
			importRule = Boolean.valueOf(true);
		}
		if (importRule != null && importRule && cssUrl() != null && cssUrl().length() > 0) {
			return true;
		} else {
			return false;
		} 		
	}
	
	public void setImportRule(Boolean importRule) {
		this.importRule = importRule;
	}
}
