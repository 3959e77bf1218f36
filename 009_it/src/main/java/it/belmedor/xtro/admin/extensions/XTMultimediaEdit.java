/*
 * Holds the state of an editor for a container's localized multimedia entry. The entry is fetched
 * lazily from the container for the current language code and cached until either the container or
 * the code is set again. The class also builds a localizer for the language named by the code and
 * keeps three file path strings that are set through bindings.
 */
package it.belmedor.xtro.admin.extensions;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import er.extensions.localization.ERXLocalizer;

import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.XTContainer;

public class XTMultimediaEdit extends WOComponent {

	public XTMultimediaEdit(WOContext context) {
		super(context);
	}

	
	private LocalizedMultimediaContent multimediaContent;
	public LocalizedMultimediaContent multimediaContent() {
		// The container must be set before the first read, because the lookup calls it directly.
		if (multimediaContent==null)
			multimediaContent = container().multimediaContent(languageCode(), true);	
		return multimediaContent;
	}
	
	private String languageCode;
	public String languageCode() {
		return languageCode;
	}
	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
		this.multimediaContent = null;
	}
	
	
	// LOCALIZER
	private ERXLocalizer _localizer;
    public ERXLocalizer localizer() {
        // Built once and not dropped when the language code changes, so it keeps the language that
        // was current at first use.
        if (_localizer == null) {
        	String language = "Italian";
        	// If the label lookup throws, "Italian" is used; any value the lookup returns replaces
        	// it, null included.
        	try {
        		language = XPLanguageServices.labelForCode(languageCode());
        	} catch (Exception e) {}
            _localizer = ERXLocalizer.localizerForLanguages(new NSArray<String>(language));
        }
        return _localizer;
    }	
	
	private XTContainer container;
	public XTContainer container() {
		return container;
	}
	public void setContainer(XTContainer container) {
		this.container = container;
		this.multimediaContent = null;
	}
    private String fullFileFinalFilePath;
    public String fullFileFinalFilePath() {
		return fullFileFinalFilePath;
	}
	public void setFullFileFinalFilePath(String fullFileFinalFilePath) {
		this.fullFileFinalFilePath = fullFileFinalFilePath;
	}
	/**
	 * Returns null, so the action leaves the current page in place instead of navigating.
	 */
	public WOActionResults nothingAction() {
		return null;
	}
    
    private String thumbFileFinalFilePath;
    public String thumbFileFinalFilePath() {
		return thumbFileFinalFilePath;
	}
	public void setThumbFileFinalFilePath(String thumbFileFinalFilePath) {
		this.thumbFileFinalFilePath = thumbFileFinalFilePath;
	}

	private String iconFileFinalFilePath;
	public String iconFileFinalFilePath() {
		return iconFileFinalFilePath;
	}
	public void setIconFileFinalFilePath(String iconFileFinalFilePath) {
		this.iconFileFinalFilePath = iconFileFinalFilePath;
	}

}
