/*
 * A stateless user-autocomplete component that does not sync its bindings automatically. Instead,
 * each accessor reads its binding into a field on first use, and changes are written back with
 * setValueForBinding. Selection, idXTUser and keyword are kept consistent with one another. A
 * selection supplies the id and the username keyword, an id is resolved to a user by primary key,
 * and a null keyword clears all three. reset() empties every cached field so the reused instance
 * reads its bindings again.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSDictionary;

import er.extensions.components.ERXComponent;

import it.belmedor.xtro.XTUser;

/**
 * Autocomplete on users table.
 */
public class XTUsersAutocomplete extends ERXComponent {

	/**
	 * Public constructor
	 * @param context a context
	 */
	public XTUsersAutocomplete(WOContext context) {
		super(context);
	}
	
	private EOEditingContext editingContext;
	
	/** 
	 * @return Current editing context Can be set via setEditingContext() to 
	 * override default 
	 */
	public EOEditingContext editingContext() {
		// The first non-null value wins and stays cached until reset. The order is the setter
		// value, the "editingContext" binding, the page's editingContext key, and then the session
		// default.
		if(editingContext == null)
			editingContext = (EOEditingContext) valueForBinding("editingContext");
		if(editingContext == null) {
			try {
				// Any exception from the page lookup is ignored so the search can fall through to
				// the session.
				editingContext = (EOEditingContext)context().page().valueForKey("editingContext");
			} catch (Exception ex) {}
		}
		// hasSession() avoids creating a session just to find an editing context, so without a
		// session the result can be null.
		if(editingContext == null && hasSession())
			editingContext = this.session().defaultEditingContext();
		return editingContext;
	}
	
	/*
	 * @param editingContext  EC for search 
	 */
	public void setEditingContext(EOEditingContext editingContext) {
		this.editingContext = editingContext;
	}
	
	
	private NSDictionary<String, Object> queryBindings;

	public NSDictionary<String, Object> getQueryBindings() {
		return queryBindings;
	}

	public void setQueryBindings(NSDictionary<String, Object> queryBindings) {
		this.queryBindings = queryBindings;
	}
	
	private String actionClass;
	
	public String getActionClass() {
		// Only a non-null binding value is cached, so a null binding is read again on each call.
		if (this.actionClass==null) {
			this.actionClass = (String)valueForBinding("actionClass");
		}
		return actionClass;
	}

	public void setActionClass(final String actionClass) {
		this.actionClass = actionClass;
	}
	private String directActionName;
	
	public String getDirectActionName() {
		if (this.directActionName==null) {
			this.directActionName = (String)valueForBinding("directActionName");
		}
		return directActionName;
	}

	public void setDirectActionName(final String directActionName) {
		this.directActionName = directActionName;
	}
	
	/**
	 * reset bindings
	 * @see com.webobjects.appserver.WOComponent#reset()
	 */
	@Override
	public void reset() {
		// Every cached field is cleared so nothing carries over when this stateless instance
		// serves another request.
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
	
	/**
	 * set the component stateless
	 * 
	 * @return true
	 */
	@Override
	public boolean isStateless() {
		return true;
	}
	
	/**
	 * synchronize variables with bindings
	 * 
	 * @return false
	 */
	@Override
	public boolean synchronizesVariablesWithBindings() {
		// Returning false stops automatic push and pull of bindings, which is why each accessor
		// reads and writes its bindings explicitly.
		return false;
	}  
	
	/**
	 * the selection
	 */
	private XTUser selection;

	/**
	 * get the selection
	 */
	public XTUser getSelection() {
		if(this.selection==null) {
			// A bound user is passed through setSelection so that idXTUser and keyword are derived
			// from it and the selection binding is written back.
			this.selection = (XTUser) valueForBinding("selection");
			if (this.selection != null)
				setSelection(this.selection); 
		}
		return this.selection;
	}

	/**
	 * set the selection
	 */
	public void setSelection(XTUser selection) {
		this.selection = selection;
		if(this.selection!=null) {
			setValueForBinding(this.selection, "selection");
			this.idXTUser = this.selection.idXTUser(); 
			this.keyword = this.selection.theUsername(); 
		} else {
			// Clearing the selection also clears the idXTUser and keyword bindings.
			setValueForBinding(null, "selection");
			setValueForBinding(null, "idXTUser");
			setValueForBinding(null, "keyword");
			this.idXTUser = null;
			this.keyword = null;
		}
	}	
	
	
	private String keyword;

	/**
	 * the keyword
	 */
	public String keyword() {
		// The keyword comes from the selection's username first, and the keyword binding is
		// consulted only when there is no selection.
		if(this.keyword==null) {
			getSelection();
			if (this.keyword==null) {
				this.keyword = (String) valueForBinding("keyword");
			}
		}
		return this.keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
		// A null keyword clears the selection and, through setSelection(null), the selection,
		// idXTUser and keyword bindings.
		if (this.keyword==null) {
			setSelection(null);
		}
	}
	
	/** 
	 * id of the selected user
	 */
	private Integer idXTUser;

	/**
	 * get the id of an user
	 */
	public Integer idXTUser() {
		// The selection overrides the binding. For example, an idXTUser binding of 5 with a
		// selected user whose id is 7 returns 7.
		if(this.idXTUser==null) {
			this.idXTUser = (Integer) valueForBinding("idXTUser");
		}
		if (getSelection()!=null) {
			this.idXTUser = getSelection().idXTUser();
		}
		return this.idXTUser;
	}

	/**
	 * set the id of the user
	 * 
	 * @param idCompany the user's primary key
	 */
	public void setIdXTUser(Integer idCompany) {
		if (idCompany!=null) {
			try {
				// The user is fetched by primary key in editingContext(). A failed lookup is
				// ignored and leaves the previous selection, but idXTUser is still set to the
				// argument below.
				this.selection = (XTUser) EOUtilities.objectWithPrimaryKeyValue(editingContext(), "XTUser", idCompany);
				setValueForBinding(selection, "selection");
			} catch (Exception ex) {
			}
		} else {
			// Unlike setSelection(null), a null id clears only the field and leaves the bindings
			// untouched.
			this.selection = null;
		}
		this.idXTUser = idCompany;
	}

	private String elementID;
	
	public String elementID () {
		if (elementID==null) {
			// Dots are stripped from the context element ID, so "0.1.3" gives
			// "xt-user-autocomplete-013". The value is cached and stays the same for the rest of
			// the request.
			elementID ="xt-user-autocomplete-"+context().elementID().replaceAll("\\.", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return elementID;
	}

	/**
	 * key iterating on the query bindings
	 */
	public String currentKey;
	
	public Object currentValue() {
		// currentKey is set while iterating the query bindings. queryBindings has no binding
		// fallback and is filled only by its setter.
		return getQueryBindings().valueForKey(this.currentKey);
	}
	
	private String formatItemOption;
	public String formatItemOption() {
		if(formatItemOption == null)
			formatItemOption = stringValueForBinding("formatItemOption", "XtroBE.formatUser"); //$NON-NLS-1$ //$NON-NLS-2$
		return formatItemOption;
	}

	public void setFormatItemOption(String formatItemOption) {
		this.formatItemOption = formatItemOption;
	}
	
	private Boolean embedScripts;
	
	public boolean embedScripts(){
		if(embedScripts == null)
			embedScripts = valueForBooleanBinding("embedScripts", false); //$NON-NLS-1$
		return embedScripts;
	}
	
	public void setEmbedScripts(boolean embedScripts) {
		this.embedScripts = embedScripts;
	}
}
