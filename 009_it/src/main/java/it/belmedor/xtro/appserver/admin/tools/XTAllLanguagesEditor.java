/*
 * Editor component for one container in one language, with record, language and user set through
 * the XTEditingComponent setters. Text-area CSS classes come from system properties and switch to
 * a "noEditor_" variant through a session flag. The language row, the multimedia content, its
 * renderability and a preview thumbnail URL are computed lazily and cached. setSelectedRecord and
 * setLanguageCode clear the caches that depend on them. The thumbnail URL also carries the current
 * user's id and confirmation code.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;

import it.belmedor.appserver.XPBasicComponent;
import it.belmedor.extensions.XPLanguage;
import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XTDirectAction;
import it.belmedor.xtro.appserver.XTSession;
import it.belmedor.xtro.appserver.admin.XTEditingComponent;
import it.belmedor.xtro.appserver.enduser.XTBasicDirectAction;

public class XTAllLanguagesEditor extends XPBasicComponent implements XTEditingComponent {

	
 /**
  * Read once, when the component instance is created.
  */
 public NSArray<String> languages =  XTApplication.LanguageCodes();
 /**
  * The XT.DEFAULT.INTRO_TEXT_AREA_CLASS and XT.DEFAULT.DESCRIPTION_TEXT_AREA_CLASS properties
  * override these defaults, and the setters can replace them per component.
  */
 private String introTextAreaClass = System.getProperty("XT.DEFAULT.INTRO_TEXT_AREA_CLASS","xtSimpleEditor");
 private String descriptionTextAreaClass = System.getProperty("XT.DEFAULT.DESCRIPTION_TEXT_AREA_CLASS","xtAdvancedEditor");	
 private String languageCode;
 private XTContainer selectedRecord;
 private XPLanguage currentLanguage;
 
	@Override
	public String getLanguageCode() {
	 return languageCode;
	}
	
	public XPLanguage currentLanguage() {
		if (currentLanguage==null && getLanguageCode()!=null) {
			try {
				// Looks up the language by its lc3 attribute. Any exception leaves the cache null,
				// so the fetch runs again on the next call.
				currentLanguage = XPLanguage.fetchXPLanguage(getEditingContext(), "lc3", languageCode);
			} catch (Exception e) {
			}
		}
		return currentLanguage;
	}

	public String descriptionTextAreaClass() {
	 return descriptionTextAreaClass;
	}
	
	public String introTextAreaClass() {
		return introTextAreaClass;
	}

	public void setIntroTextAreaClass(String value) {
	 introTextAreaClass = value;
	}
	
	public void setDescriptionTextAreaClass(String descriptionTextAreaClass) {
	 this.descriptionTextAreaClass = descriptionTextAreaClass;
	}

	@Override
	public void setLanguageCode(String languageCode) {
		// The cached values depend on the language, so they are reset
		currentLanguage = null;
		multimediaContentRenderable = null;
		_theMultimediaContentThumbUrl = null;
		currentMultimediaContent = null;
		this.languageCode = languageCode;
	}

	@Override
	public XTContainer getSelectedRecord() {
		return selectedRecord;
	}

	@Override
	public void setSelectedRecord(XTContainer selectedRecord) {
		// The cached values depend on the record, so they are reset
		multimediaContentRenderable = null;
		_theMultimediaContentThumbUrl = null;
		currentMultimediaContent = null;
		this.selectedRecord = selectedRecord;
	}

	private XTUser user;
	
	@Override
	public XTUser getUser() {
		return user;
	}

	@Override
	public void setUser(XTUser user) {
		this.user = user;
	}

	public XTAllLanguagesEditor(WOContext context) {
		super(context);
	}	
	

	public boolean noEditor() {
		
		// The flag is kept in the session, so it carries over to other editors in the same
		// session.
		return ((XTSession)session()).noAdvancedEditor();
	}
	
	public void setNoEditor(boolean aValue) {
		((XTSession)session()).setNoAdvancedEditor(aValue);
	}

	/*
	 * Changes the flag without posting the record
	 */
	public WOActionResults toggleEditor() {
		// Returning null redisplays the current page.
		if (noEditor()) {
			setNoEditor(false);
		} else {
			setNoEditor(true);
		}
		return null;
	}


	public String currentIntroTextAreaClass() {
		if(noEditor()) {
			// For example, "xtSimpleEditor" becomes "noEditor_xtSimpleEditor" when the advanced
			// editor is turned off.
			return "noEditor_"+introTextAreaClass();
		}
		else {
			return introTextAreaClass();
		}
	}
	

	public String currentDescriptionTextAreaClass() {
		if(noEditor()) {
			return "noEditor_"+descriptionTextAreaClass();
		}
		else {
			return descriptionTextAreaClass();
		}
	}	
	
	  public XTContainer currentContainer; // this is a reference to the object for create a recursive list
	  public int thePosition() {
		  // A null stored position is shown as 1.
		  return (currentContainer.thePosition()!=null ? currentContainer.thePosition():0)+1; // positions are shown starting from 1
	  }
	  
	  public int pathLevel() {
		  // Path count minus one: a path of three containers gives level 2.
		  return currentContainer.thePath().count()-1;
	  }
	  
	  private String _theMultimediaContentThumbUrl;
		public String theMultimediaContentThumbUrl() {
				if (_theMultimediaContentThumbUrl==null) {
				  XTContainer container = getSelectedRecord();
				  // The thumbnail, the content and the renderability check all use the alias
				  // container when the selected record has one. This requires selectedRecord and
				  // user to be set.
				  if (getSelectedRecord().aliasContainer()!=null) {
					  container=getSelectedRecord().aliasContainer();
				  }

		  		  String lang = getLanguageCode();
		  		  String idXTUser = getUser().idXTUser().toString();
		  		  String theConfirmationCode = getUser().theConfirmationCode();
		  		
		  		  NSMutableDictionary<String, Object> queryDictionary = new NSMutableDictionary<String, Object>();
		  		  queryDictionary.setObjectForKey(lang, "lang");
		  		  queryDictionary.setObjectForKey(container.idXTContainer().toString(), "id");
		  		  queryDictionary.setObjectForKey(idXTUser, XTUser.ID_XT_USER_KEY);
		  		  queryDictionary.setObjectForKey(theConfirmationCode, XTUser.THE_CONFIRMATION_CODE_KEY);
		  		  
		  		  // Links to the previewMultimediaContent direct action with lang, id, the user id
		  		  // and the confirmation code as query values. The result is cached until the
		  		  // record or language changes.
		  		  _theMultimediaContentThumbUrl = XTDirectAction.HyperlinkForDirectActionNamed(
		  				  "previewMultimediaContent", 		
		  				  XTBasicDirectAction.class.getSimpleName(),
		  				  queryDictionary
		  		);
			}
			return _theMultimediaContentThumbUrl;
		}

		private LocalizedMultimediaContent currentMultimediaContent;
		
		public LocalizedMultimediaContent currentMultimediaContent() {
			if (currentMultimediaContent==null){
				XTContainer c = getSelectedRecord();
				if (getSelectedRecord().aliasContainer()!=null) {
					c=getSelectedRecord().aliasContainer();
				}
				
				// A null result is not cached, so the lookup repeats on every call until content
				// exists.
				currentMultimediaContent = c.multimediaContentForLanguage(getLanguageCode());
			}
			return currentMultimediaContent;
		}
		
		
		private Boolean multimediaContentRenderable;
		
		public boolean multimediaContentRenderable() {
			 if (multimediaContentRenderable==null) {
				 XTContainer c = getSelectedRecord();
				 if (getSelectedRecord().aliasContainer()!=null) {
					c=getSelectedRecord().aliasContainer();
				 }

				  LocalizedMultimediaContent mc = currentMultimediaContent();
				  if (mc != null) {
					  // True only when the content is renderable, the container is a multimedia
					  // container and the content has data. Missing content gives false. The
					  // Boolean cache keeps false as well as true.
					  multimediaContentRenderable = mc.isRenderable() 
					  && c.isMultimediaContent()
					  && mc.hasContent();
				  } else {
					  multimediaContentRenderable = false;
				  }
			 }

			 return multimediaContentRenderable;
		}
	
}
