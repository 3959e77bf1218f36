/*
 * Renders an embedded document viewer whose document id is stored as JSON in a container's
 * localized title. The container and the language code come from the component's bindings or,
 * failing those, from the same keys on the current page. Each is looked up lazily on first use and
 * cached in a field. documentID() needs both, and urlOptions() and completePlayerURL() need
 * documentID(), so asking for the URL triggers the whole chain.
 */
package it.belmedor.xtro.issuu.components;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.issuu.ISSUHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ISSUUEmbed extends ERXStatelessComponent {

	private XTContainer container;
	private String languageCode;
	private String documentID;

	/**
	 * Stateless components are reused across renders, so the cached lookups are cleared here;
	 * otherwise the next use would show the previous container's document.
	 */
	@Override
	public void reset() {
		this.container = null;
		this.languageCode = null;
		this.documentID = null;
		super.reset();
	}

	public ISSUUEmbed(WOContext context) {
		super(context);
	}

	public final String playerURL = "http://static.issuu.com/webembed/viewers/style1/v2/IssuuReader.swf";

	public String urlOptions() {
		// %23 is the URL-encoded '#', so the background colour sent is #222222.
		return "mode=mini&shareMenuEnabled=false&printButtonEnabled=false&backgroundColor=%23222222&documentId="
				+ this.documentID();
	}
	
	public String completePlayerURL() {
		return playerURL + "?" + this.urlOptions();
	}
	
	public String wrapperStyle() {
		// Falls back to a 550 by 389 pixel box when no style binding is given.
		return valueForStringBinding("style", "width:550px;height:389px");
	}
	
	/**
	 * @return the document id read from the JSON stored in the container's localized title
	 */
	public String documentID() {
		if(documentID == null && container() != null && languageCode() != null) {
			LocalizedTitle title = container()
					.title(languageCode(), XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode()));
			// A title without a stored document id leaves documentID null.
			if(title != null && title.theDocumentID() != null) {
				try {
					JSONObject documentIds = new JSONObject (title.theDocumentID());
					documentID = ISSUHelper.documentId(documentIds);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
		} 
		return documentID;
	}
	
	/**
	 * @return the container, from the binding or else from the page
	 */
	public XTContainer container() {
		if (this.container == null) {
			if(valueForBinding("container") != null) {
				this.container = (XTContainer)valueForBinding("container");
			} else {
				// Any failure reading the page key is ignored and leaves the field null, so the
				// lookup is retried next time.
				try {
					this.container= (XTContainer)context().page().valueForKey("container");
				} catch(Exception e) {
				}
			}
		} 
		return this.container;
	}
	
	/**
	 * @return the languageCode
	 */
	public String languageCode() {
		if (languageCode == null) {
			if(valueForBinding("languageCode") != null) {
				languageCode = (String)valueForBinding("languageCode");
			} else {
				try {
					languageCode = (String)context().page().valueForKey("languageCode");
				} catch(Exception e) {
				}
			}
		} 
		return this.languageCode;
	}
}
