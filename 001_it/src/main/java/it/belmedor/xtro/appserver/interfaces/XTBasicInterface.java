/*
 * Declares the state an action result carries: a user, a language code, a container, an editing
 * context, error strings and a free-form user dictionary. User, language code, container and
 * editing context each pair a getter with a setter, so a caller can fill them in before the result
 * is used.
 */
package it.belmedor.xtro.appserver.interfaces;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOCookie;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;

/**
 * Extending WOActionResults lets any implementation be returned directly as the result of a
 * WebObjects action.
 */
public interface XTBasicInterface extends WOActionResults{

	public void addCookie(WOCookie cookie);
	
	public XTUser user();
	
	public void setUser(XTUser user);
	
	public String languageCode();
	
	public void setLanguageCode(String code);

	public XTContainer container();

	public void setContainer(XTContainer container);
	
	/**
	 * Unlike container(), site() has no setter here, so implementations decide where the site
	 * comes from.
	 */
	public XTContainer site();
	
	public String name();
	
	public NSMutableArray<String> errorStrings();

	public void setEditingContext(EOEditingContext ec);
	
	public EOEditingContext editingContext();
	
	public NSMutableDictionary<String, Object> userDictionary();
}
