/*
 * Edits one container record in a WebObjects page and works out its language, editing context and
 * user by asking an enclosing XTEditingComponent first, then a binding, then the session. The
 * template reads the flags and CSS class names exposed here. Setting the record re-resolves the
 * language and adds that language's contents through the session helper when it is not the main
 * language. Most derived values are cached lazily in fields. setInEditingRecord clears only the
 * language code and setLanguageCode clears only the current flag URL; categories, site, editing
 * context and the introduction flag keep their first computed value. saveTemplate writes the
 * record's localized content to a uniquely named HTML file in the editor template folder.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;

import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.admin.XTEditingComponent;
import it.belmedor.xtro.appserver.tools.AppSupport;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Implements XTEditingComponent so that nested editors can take their language, record, user and
 * editing context from this component as their parent.
 */
public class EditXTContainer extends ERXComponent implements
		XTEditingComponent {
	public EditXTContainer(WOContext context) {
		super(context);
	}

	public int index;
	
	/**
	 * Both defaults are read from system properties when the instance is created, falling back to
	 * the given names; the setters below replace them for this instance only.
	 */
	private String introTextAreaClass = System.getProperty("XT.DEFAULT.INTRO_TEXT_AREA_CLASS", "xtSimpleEditor");
	private String descriptionTextAreaClass = System.getProperty("XT.DEFAULT.DESCRIPTION_TEXT_AREA_CLASS", "xtAdvancedEditor");
	public XTContainer currentCategory, currentSubCategory;
	public void setExtraOptions(Boolean extraOptions) {
		this.extraOptions = extraOptions;
	}


	public Boolean getExtraOptions() {
		return extraOptions;
	}
    
   /**
    * True only when extra options are on (the default), a record is set, and that record is a
    * section or a content.
    */
   public boolean allowTitlePublishing()  {
    	if (
			(getExtraOptions() && inEditingRecord() != null) &&    	
    		(inEditingRecord().isSection() || inEditingRecord().isContent()) 
    		) {
    	return true;
    	}
    	else return false;
    }

    /**
     * Only the current-language flag URL is reset; the main-language URL stays cached.
     */
    public void clearCaches() {
    	_currentLanguageflagURL = null;
    }
	private Boolean extraOptions = true;
    public String descriptionTextAreaClass() {
        return this.descriptionTextAreaClass;
    }
    

    public String introTextAreaClass() {
        return this.introTextAreaClass;
    }

	public void setIntroTextAreaClass(String value) {
		this.introTextAreaClass = value;
	}

    public void setDescriptionTextAreaClass(String descriptionTextAreaClass) {
    	this.descriptionTextAreaClass = descriptionTextAreaClass;
    }
    private String _mainLanguageflagURL, _currentLanguageflagURL;
    /**
     * Nothing is inserted between the folder and the code, so the folder property needs its own
     * trailing slash; with the property unset and code "ita" the result is
     * "/interface/flags/16/ita.png".
     */
    public String flagCurrentLanguageURL() {
    	if (_currentLanguageflagURL == null) {
    		_currentLanguageflagURL = new StringBuilder("/")
    				.append(System.getProperty("belmedor.flagFolderURL", "interface/flags/16/"))
    				.append(languageCode())
    				.append(".png").toString();
    	}
    	return _currentLanguageflagURL;
	}
    
	public String flagMainLanguageURL() {
		if (_mainLanguageflagURL == null) {
    		_mainLanguageflagURL = new StringBuilder("/")
    				.append(System.getProperty("belmedor.flagFolderURL", "interface/flags/16/"))
    				.append(AppSupport.MainLanguageCode())
    				.append(".png").toString();
    	}
    	return _mainLanguageflagURL;
	}

	
	
 	/**
 	 * A record must be set, since its advanced-editor flag is read whenever the session has not
 	 * already disabled the editor.
 	 */
 	public boolean noEditor()  {
    	if (((XTSession) session()).noAdvancedEditor() || ! inEditingRecord().flagAllowAdvancedEditor()) return true;
    	else return false;
    }


    private String languageCode;
    
    /**
     * Resolution order: a parent editing component is asked only when there is no languageCode
     * binding; then the binding; then the session's editing language, or "ita" when that is null.
     * The result is cached until setInEditingRecord or setLanguageCode resets it.
     */
    public String languageCode()  {
    	if (languageCode == null) { 
    		if ( ! this.bindingKeys().contains("languageCode") 
    			&& this.parent() instanceof XTEditingComponent) {
    			languageCode = ((XTEditingComponent) parent()).getLanguageCode();
    			if (languageCode != null) return languageCode;
    			}
    		if (this.bindingKeys().contains("languageCode")) {
    			languageCode = (String) valueForBinding("languageCode");
    			if (languageCode != null) return languageCode;
    		}
    		// Reached only when neither the parent nor the binding gave a non-null code.
    		languageCode = (xtSession().inEditingLanguage() != null) ? 
    				xtSession().inEditingLanguage().lc3() : "ita";
    	}
    	return languageCode;
    }
    
	
	private NSArray<XTContainer> categories;

	/**
	 * Selects containers of the category class whose allowed-classes list contains the edited
	 * record's class, sorted by ascending position; the first call needs a record set, and the
	 * result is not refreshed if the record changes later.
	 */
	public NSArray<XTContainer> categories() {
		if ( categories == null) {
			EOQualifier qualifier = ERXQ.and(new EOQualifier[]{
					ERXQ.equals(XTContainer.FLAG_CONTAINER_CLASS_KEY,
					         XTContainer.CLASS_CATEGORY),
					 ERXQ.contains(XTContainer.THE_ALLOWED_CLASSES_FOR_RELATIONSHIP_KEY, 
						inEditingRecord().flagContainerClass())});
			categories = site()._containers(qualifier,
					ERXS.ascs(XTContainer.THE_POSITION_KEY),false);
		}
		return categories;
	}
	public boolean hasCategories() {
		if (categories() == null || categories().isEmpty()) return false;
		return true;
	}
	
	private XTContainer site;
	
	public XTContainer site() {
		// The site is looked up once through whatever editing context is current at first use.
		if (site==null) site = XTApplication.Site(getEditingContext());
		return site;
	}
    
    public XTSession xtSession() {
    	return (XTSession) super.session();
    }
    
    public void setCurrentTitle(LocalizedTitle title) {
    }

    

    private XTContainer inEditingRecord; 
    /**
     * The cached language code is cleared first so languageCode() resolves again for the new
     * record.
     */
    public void setInEditingRecord (XTContainer newInEditingRecord){
        this.languageCode = null;
    	// The record is stored before the helper runs because getUser() reaches
    	// getEditingContext(), which takes the editing context from this record when none is
    	// cached yet.
    	this.inEditingRecord = newInEditingRecord;
    	// aggiunge i contenuti nella lingua corrente solo se diversa dalla lingua principale
    	if (inEditingRecord != null && languageCode() != null && languageCode().equals(AppSupport.MainLanguageCode()) == false) {
    		XTSession.addLanguageContentsToContainer(getUser(), languageCode(), inEditingRecord);
    		}
    }
    public XTContainer inEditingRecord() {return this.inEditingRecord;}

    
    @Override
    public void setLanguageCode(String aValue) {
        this.clearCaches();
        languageCode = aValue;
    }
    

    public void setNoEditor(boolean aValue) {
        ((XTSession) session()).setNoAdvancedEditor(aValue);
    }
    
    /**
     * Flips the session-wide editor setting; returning null keeps the current page, which is how
     * WebObjects handles a null action result.
     */
    public WOActionResults toggleEditor() {
    	if (noEditor()) setNoEditor(false);
    	else setNoEditor(true);
    	return null;
    }
    
    public String currentIntroTextAreaClass() {
    	// With the defaults this yields "noEditor_xtSimpleEditor" for the intro and
    	// "noEditor_xtAdvancedEditor" for the description.
    	if (noEditor()) return new StringBuilder("noEditor_").append(this.introTextAreaClass()).toString();
    	else return this.introTextAreaClass();
    }
    public String currentDescriptionTextAreaClass() {
    	if (noEditor()) return new StringBuilder("noEditor_").append(this.descriptionTextAreaClass()).toString();
    	else return this.descriptionTextAreaClass();
    }
    
    
    private String introductionDivisionClasses = "introduction introduction-data-entry hidden";
    public String introductionDivisionClasses() {
    	return introductionDivisionClasses;
    }
    
    public void setIntroductionDivisionClasses(String introductionDivisionClasses) {
    	this.introductionDivisionClasses = introductionDivisionClasses;
    }
    
    private Boolean showTitleFileUpload = true;
    public Boolean showTitleFileUpload() {
    	return showTitleFileUpload;
    }
    
    public void setShowTitleFileUpload(Boolean showTitleFileUpload) {
    	this.showTitleFileUpload = showTitleFileUpload;
    }
    
    private Boolean disableIntroduction;
    public Boolean getDisableIntroduction() {
    	// A null value counts as false and is stored, so later calls return that false.
    	if (disableIntroduction == null) disableIntroduction = false;
    	return disableIntroduction;
    }
    public void setDisableIntroduction(Boolean disableIntroduction) {
    	this.disableIntroduction = disableIntroduction;
    }
    
    private Boolean allowContentIntroductions;
    
    /**
     * Computed once from the record and the disable flag as they are at first call, then cached;
     * the setter overrides it.
     */
    public boolean allowContentIntroductions() {
    	if (allowContentIntroductions == null && inEditingRecord() != null) {    	
        	allowContentIntroductions = (inEditingRecord().allowContentIntroductions() && !getDisableIntroduction());    	
    	}
    	return allowContentIntroductions;
    }
    
    public void setAllowContentIntroductions(boolean allowContentIntroductions) {
    	this.allowContentIntroductions = allowContentIntroductions;
    }
    
    public WOActionResults saveTemplate() throws IOException {
    	LocalizedTitle t = inEditingRecord().title(languageCode());
    	LocalizedContent c = inEditingRecord().content(languageCode());
    	// Falls back to the container id when the localized title has no content.
    	String title = (t.hasContent()) ? title = t.theContent() : inEditingRecord().idXTContainer().toString();
    	title = XTApplication.removeAccents(title);
    	String filePath =  new StringBuilder(String.valueOf(XTApplication.EditorTemplateFolderPath()))
    			.append("/").append(title).append(".html").toString();
    	int i = 0;
    	File file = new File(filePath);
    	// aggiunge un numero progressivo finché il nome del file è già in uso
    	while (file.exists()) {
    		i++;
        	
    		filePath =  new StringBuilder(String.valueOf(XTApplication.EditorTemplateFolderPath()))
        			 .append("/").append(title).append(i).append(".html").toString();
    		file = new File(filePath);
    	}
    	// Checked on the final name after the loop, so a title that resolves outside the template
    	// folder, for example through "..", raises an IOException and creates no file.
    	ensureInsideFolder(file, String.valueOf(XTApplication.EditorTemplateFolderPath()));
    	file.createNewFile();
    	writeContent(c.theContent(), file);
    	// Returning null keeps the current page.
    	return null;
    }
    
    /**
     * PrintWriter does not throw on write errors, so checkError after close is what turns a failed
     * write into an IOException; FileWriter encodes with the platform default charset.
     */
    private static void writeContent(String content, File f) throws IOException {
    	PrintWriter out = new PrintWriter(new FileWriter(f));
    	try {
    		out.print(content);
    	} finally {
    		out.close();
    	}
    	if (out.checkError()) throw new IOException("Could not write template: " + f.getName());
    }
    
    private static void ensureInsideFolder(File file, String folderPath) throws IOException {
    	// The separator is appended so a sibling folder that shares the prefix, such as
    	// "templates2" next to "templates", does not count as inside.
    	String base = new File(folderPath + "/").getCanonicalPath();
    	if (!base.endsWith(File.separator)) base = base + File.separator;
    	if (!file.getCanonicalPath().startsWith(base)) {
    		throw new IOException("Invalid template name: " + file.getName());
    	}
    }
    
    /**
     * An IOException from opening the file is printed and not rethrown, and print errors are not
     * checked, so callers get no signal that the write failed.
     */
    public static void WriteContentFile (String content,File f) {
    	try {
			FileWriter outFile = new FileWriter(f);
			PrintWriter out = new PrintWriter(outFile);
			out.print(content);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    
    public boolean htmlTemplatesEnabled() {
    	return XTApplication.EnableTemplates();
    }

    
    private Boolean allowTextEditorSelection = true;
    
    public Boolean allowTextEditorSelection() {
    	// Needs a record set; true only when the local switch is on and the record allows the
    	// advanced editor.
    	if (allowTextEditorSelection && inEditingRecord().flagAllowAdvancedEditor()) {
    		return true;
    	}
    	else return false;
    }
    public void setAllowTextEditorSelection(Boolean allowTextEditorSelection) {
    	this.allowTextEditorSelection = allowTextEditorSelection;
    }
    
    public boolean showTitle = true;
    public boolean showSubtitle = true;
    public boolean showIntroduction = true;
    public boolean showContent = true;
    public boolean showKeywords = true;
    public boolean showStylesheet = true;
    
    
	public boolean allowRelatedCategories() {
		// Returns false only when categories are not forced on and the record is missing, is a
		// product, or disallows related categories; with showCategories true it is always true.
		if ((inEditingRecord() == null 
				|| inEditingRecord().isProduct() 
				|| ! inEditingRecord().allowRelatedCategories() 
			) && !getShowCategories())
			return false;
		else return true;
	}
    
	private Boolean showCategories = false;
	
	public Boolean getShowCategories() {
		return showCategories;
	}
	public void setShowCategories(Boolean showCategories) {
		this.showCategories = showCategories;
	}

    
    
    /*********
     * XTEditingComponent implementation
     ********************************/
    
    @Override
    public String getLanguageCode() {return languageCode();}
    
	@Override
	public XTContainer getSelectedRecord() {return this.inEditingRecord();}
	
    private XTUser user;

	@Override
	public XTUser getUser() {
		// The session's admin user is copied into this component's editing context and cached;
		// when there is no admin user, null is returned and not cached, so the next call tries
		// again.
		if (user == null && xtSession().adminUser() != null) 
			user = xtSession().adminUser().localInstanceIn(getEditingContext());
		return user;
	}
	
	@Override
	public void setSelectedRecord(XTContainer c) {
        	setInEditingRecord(c);
    }
	@Override
	public void setUser(XTUser u) {
		// Storing the local instance keeps the user in the same editing context as the edited
		// record.
		if (u != null) user = u.localInstanceIn(getEditingContext());
		else user = null;
		}


	private EOEditingContext editingContext;

    
		
	@Override
	public EOEditingContext getEditingContext() {
		// Order: the selected record's own context, then the parent's when there is no
		// editingContext binding, otherwise the binding; a null result is not cached and is
		// resolved again on the next call.
		if (editingContext == null) {
			if (getSelectedRecord() != null) {
				editingContext = getSelectedRecord().editingContext();
				return editingContext;
			}
			if (! this.bindingKeys().contains("editingContext") 
	    			&& this.parent() instanceof XTEditingComponent) {
	    		editingContext = ((XTEditingComponent) parent()).getEditingContext();
	    	} else if (this.bindingKeys().contains("editingContext")) {
	    		editingContext = (EOEditingContext) valueForBinding("editingContext");
	    	}
	    	return editingContext;
		}
		else return editingContext;
	}
	
	@Override
	public void setEditingContext(EOEditingContext ec) {
		editingContext = ec;
	}
   
	public boolean showTitleDraftFlag = true;
    public String theTitleLabel;
    public String theDescriptionLabel;
	private NSMutableArray errorsStrings;
	
	@Override
	public NSMutableArray errorsStrings() {
			if (errorsStrings == null) errorsStrings = new NSMutableArray();
			return errorsStrings;
	}
   
	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		// A new list is created at the start of every render, so it holds only messages added
		// during this rendering.
		errorsStrings = new NSMutableArray();
		super.appendToResponse(response, context);
	}
}
