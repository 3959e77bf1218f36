/*
 * Stateless autocomplete for picking an XTUser that keeps three views of one choice in step: the
 * selected user, its id and its username keyword. Bindings are not synchronized, so each getter
 * pulls its binding lazily into a field, and setSelection pushes the choice back to the parent.
 * reset clears every cached field so a reused instance starts fresh. Setting an id fetches the
 * matching user through the resolved editing context.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSDictionary;

import er.extensions.components.ERXComponent;

import it.belmedor.xtro.XTUser;

public class XTUsersAutocomplete extends ERXComponent {

	private XTUser selection;
	
	private Integer idXTUser;
	private String keyword;
	private String actionClass;
	private String directActionName;
	private String elementID;	
	private EOEditingContext editingContext;
	private NSDictionary<String, Object> queryBindings;
    public String currentKey;
	private String formatItemOption;
	private Boolean embedScripts;
	
    public XTUsersAutocomplete(WOContext context) {
        super(context);
    }
    
	/**
	 * Resolution order: the stored field, then the "editingContext" binding, then a key of that
	 * name on the page. The session's default context is tried last, and only if a session exists.
	 * An exception from the page lookup is swallowed so the chain continues, and null can still be
	 * returned.
	 */
	public EOEditingContext editingContext() {
		if (editingContext == null)
			editingContext = (EOEditingContext)valueForBinding("editingContext");
		if (editingContext == null) {
			try {
				editingContext = (EOEditingContext) context().page().valueForKey("editingContext");
			} catch (Exception e) {
			}
		}
		if (editingContext == null && this.hasSession())
			editingContext = session().defaultEditingContext();
		return editingContext;
	}
    
	public void setEditingContext(EOEditingContext editingContext) {
		this.editingContext = editingContext;
	}
	
	public NSDictionary<String, Object> getQueryBindings() {
		return queryBindings;
	}

	public void setQueryBindings(NSDictionary<String, Object> queryBindings) {
		this.queryBindings = queryBindings;
	}

	public String getActionClass() {
    	if (this.actionClass == null)
    		this.actionClass = (String) valueForBinding("actionClass");
		return actionClass;
	}
    
	public void setActionClass(String actionClass) {
		this.actionClass = actionClass;
	}
	
	public String getDirectActionName() {
    	if (this.directActionName == null)
    		this.directActionName = (String) valueForBinding("directActionName");
		return directActionName;
	}
    
	public void setDirectActionName(String directActionName) {
		this.directActionName = directActionName;
	}
	
	@Override
	public void reset() {
		super.reset();
		this.actionClass = null;
		this.directActionName = null;
		this.selection = null;
		this.keyword = null;
		this.elementID = null;
		this.idXTUser = null;
		this.queryBindings = null;
		this.editingContext = null;
		this.embedScripts = null;
		this.formatItemOption = null;
	}
	
	@Override
	public boolean isStateless() {
		return true;
	}

	@Override
	public boolean synchronizesVariablesWithBindings() {
		return false;
	}	

	/**
	 * A bound selection found here goes through setSelection, which fills idXTUser and keyword
	 * from it and writes the selection binding back.
	 */
	public XTUser getSelection() {
		if (this.selection == null) {
			this.selection = (XTUser) valueForBinding("selection");
			if (this.selection != null)
				setSelection(this.selection);
		}
		return selection;
	}

	/**
	 * Clearing also nulls the idXTUser and keyword bindings, so the parent loses all three values
	 * together.
	 */
	public void setSelection(XTUser selection) {
		this.selection = selection;
		if (this.selection != null) {
			setValueForBinding(this.selection, "selection");
			this.idXTUser = this.selection.idXTUser();
			this.keyword = this.selection.theUsername();
		} else {
			setValueForBinding(null, "selection");
			setValueForBinding(null, "idXTUser");
			setValueForBinding(null, "keyword");
			this.idXTUser = null;
			this.keyword = null;
		}
	}

	/**
	 * getSelection runs first so a bound selection can supply the username. The keyword binding is
	 * read only if the keyword is still null.
	 */
	public String keyword() {
		if (this.keyword == null) {
			getSelection();
			this.keyword = (String)valueForBinding("keyword");
		}
		return this.keyword;
	}

	/**
	 * An emptied keyword is treated as clearing the chosen user.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
		if (this.keyword == null)
			setSelection(null);
	}

	/**
	 * Whenever a selection exists, its id replaces the value read from the binding.
	 */
	public Integer idXTUser() {
		if (this.idXTUser == null) {
			this.idXTUser = (Integer) valueForBinding("idXTUser");
		}
		if (getSelection() != null)
			this.idXTUser = getSelection().idXTUser();
		return this.idXTUser;
	}

	/**
	 * Looks up the user for the id and pushes it to the selection binding. A failed lookup is
	 * ignored, and the id is stored either way.
	 */
	public void setIdXTUser(Integer idCompany) {
		if (idCompany != null) {
			try {
				this.selection = (XTUser) EOUtilities.objectWithPrimaryKeyValue(editingContext(), "XTUser", idCompany);
				setValueForBinding(this.selection, "selection");
			} catch (Exception e) {
			}
		} else
			this.selection = null;
		this.idXTUser = idCompany;
	}

	/**
	 * Builds a DOM id by stripping dots from the element id: element id 0.3.1 gives
	 * "xt-user-autocomplete-031". The result is cached until reset.
	 */
	public String elementID() {
		if (this.elementID == null)
			this.elementID = "xt-user-autocomplete-" + context().elementID().replaceAll("\\.", "");
		return this.elementID;
	}

	/**
	 * Looks up queryBindings under currentKey, so queryBindings must be set before this is called.
	 */
	public Object currentValue() {
		return getQueryBindings().valueForKey(this.currentKey);
	}

	public String formatItemOption() {
		// When unbound, the option defaults to "XtroBE.formatUser".
		if (this.formatItemOption == null)
			this.formatItemOption = stringValueForBinding("formatItemOption", "XtroBE.formatUser");
		return formatItemOption;
	}
	
	public void setFormatItemOption(String formatItemOption) {
		this.formatItemOption = formatItemOption;
	}
	
	public boolean embedScripts() {
		// When unbound, the flag defaults to false, and the result is cached until reset.
		if (this.embedScripts == null)
			this.embedScripts = valueForBooleanBinding("embedScripts", false);
		return embedScripts;
	}
	public void setEmbedScripts(boolean embedScripts) {
		this.embedScripts = embedScripts;
	}
}
