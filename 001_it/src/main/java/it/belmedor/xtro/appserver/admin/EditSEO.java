/*
 * Admin component for editing a container's hidden SEO metadata in one language. theSEOMetaDatas
 * builds and caches a dictionary from key to metadata. currentMetaData reads the entry for
 * currentString while the template iterates. saveChangesAction commits edits through the
 * container's own editing context.
 */
package it.belmedor.xtro.appserver.admin;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTProperty;

import org.apache.log4j.Logger;

public class EditSEO extends ERXComponent {


	public EditSEO(WOContext context) {
        super(context);
      }

	
	private static final Logger log = Logger
			.getLogger(EditSEO.class);

	private XTContainer container;
	private String languageCode; 
	private NSArray<String>allSeoKeys;
	public String currentString;
	private NSMutableArray<String> otherKeys;
	private NSMutableDictionary<String, XTMetaData> theSEOMetaDatas;
	public XTContainer container() {
		return container;
	}
	public void setContainer(XTContainer container) {
		this.container = container;
	}
	public String languageCode() {
		return languageCode;
	}
	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
		// Clearing the cache makes the next theSEOMetaDatas call refetch for the new language.
		this.theSEOMetaDatas = null;
	}
	public NSArray<String> allSeoKeys () {
		if(allSeoKeys == null) {
			// Falls back to title, author and description when seo.keys is not set, and the result
			// is cached for the component's life.
			allSeoKeys = ((NSArray<String>)XTProperty.valueOf("seo.keys", new NSArray<String>("title","author","description"))).mutableClone();
		}
		return allSeoKeys;
	}
	public XTMetaData currentMetaData(){
		return theSEOMetaDatas().objectForKey(currentString);
	}
	public NSArray<String> otherKeys(){
		if(otherKeys == null) {
			// Keys beyond the three standard ones: with keys title, author, description and
			// keywords, only keywords is left.
			otherKeys = allSeoKeys().mutableClone();
			otherKeys.remove("title");
			otherKeys.remove("author");
			otherKeys.remove("description");
		}
		return otherKeys;
	}
	public NSDictionary<String, XTMetaData> theSEOMetaDatas(){
		// With no container set, the method builds nothing and returns null.
		if(theSEOMetaDatas == null && container() != null ) {
			theSEOMetaDatas = new NSMutableDictionary<String,XTMetaData>(); 
			for (String k: allSeoKeys()) {
				// Matches hidden metadata with this key whose language is either the current one
				// or null.
				EOQualifier q = ERXQ.and(XTMetaData.FLAG_HIDDEN.isTrue(),XTMetaData.THE_SECRET_KEY.is(k),
					ERXQ.or(
						ERXQ.equals(XTMetaData.THE_LANGUAGE_CODE_KEY, languageCode()),
						ERXQ.equals(XTMetaData.THE_LANGUAGE_CODE_KEY, NullValue)
					)
				);
				NSArray<XTMetaData> metas = container().metaDatas(q);
				if(metas.count()>0)
				theSEOMetaDatas.setObjectForKey(metas.objectAtIndex(0), k);
			}
			/**
			 * Se non ci sono metadati li creiamo e rifacciamo il fetch
			 */
			if(theSEOMetaDatas == null || theSEOMetaDatas.allKeys().count() == 0) {
				// When no key matched, the metadata is created and saved in a separate editing
				// context before being read back.
				EOEditingContext ec = ERXEC.newEditingContext();
				XTContainer c = container().localInstanceIn(ec);
				c.createSEOMetaDatas(languageCode());
				ec.saveChanges();
				ec.dispose();
			}
			// Whatever the loop found is then replaced by the container's hidden metadata for the
			// language.
			theSEOMetaDatas = container().theHiddenMetaDatas(languageCode()).mutableClone();
		}
		return theSEOMetaDatas;
	}
	
 public WOActionResults saveChangesAction() {
	 	
		container().editingContext().saveChanges();
		return null;
	}
	
	
}
