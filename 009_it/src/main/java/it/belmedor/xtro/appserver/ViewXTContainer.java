/*
 * Renders one container record as a page fragment and backs the actions a viewer can trigger on
 * it. Tag and class names for the content and intro blocks come from system properties when the
 * component is created, while display flags arrive through setters or public fields. The style
 * rules and the multimedia class string are built from the edited record on first request and then
 * kept in fields. Actions either flip local state and save through the inherited save path, or
 * hand the same record to a browser page.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUsersGroup;

public class ViewXTContainer extends XTContainerViewer {
	
	private String _languageCode;

	public XTContainer currentContainer;
	
	/**
	 * Each of these four falls back to a div tag and the xt_content or xt_intro class when its
	 * system property is unset; they are read once per instance.
	 */
	public String contentTag = System.getProperty("XT.DEFAULT.CONTENT_TAG","div");
	public String contentClass = System.getProperty("XT.DEFAULT.CONTENT_CLASS","xt_content");
	public String introTag = System.getProperty("XT.DEFAULT.INTRO_TAG","div");
	public String introClass = System.getProperty("XT.DEFAULT.INTRO_CLASS","xt_intro");
	
	public String contentID = null;
	public String introID = null;
	/**
	 * Cache for multimediaContentsStyle; once non-null it is returned as is for the life of the
	 * instance.
	 */
	public String _theStyle = null;
	
	public boolean showHeader;
	/**
	 * Null when the XT.CSS_URL property is not set.
	 */
	private String _cssUrl = System.getProperty("XT.CSS_URL");
	
	protected boolean showFull;
	protected boolean showIcon;
	protected boolean showThumbnail;
	protected boolean showMultimediaContents;
	protected boolean allowMultimediaContentExternalLink ;
	
	public boolean displayComponentContentOnTop = false;
	
	private String multimediaContentClasses;
	public String multimediaContentBaseClass = "xtComponentContent";
	
	public boolean showContent = true;
	
	public XTUsersGroup currentUsersgroup;
	
////////////////////////    COSTRUTTORE    ///////////////////////
	public ViewXTContainer(WOContext context) {
        super(context);
        
    }    

/////////////////////////   ACCESSORI   /////////////////////////
	
    public String jsLinkEditContainer() {
    	// Builds a call to a per-record script function, e.g. ID "ab12" gives
    	// "javascript:editContainerab12();"; returns null when there is no record or it has no
    	// alphanumeric ID.
    	if(inEditingRecord()!=null && inEditingRecord().alphanumericID()!=null) return new StringBuilder("javascript:editContainer").append(inEditingRecord().alphanumericID()).append("();").toString();
    	else return null;
    }
    
	public boolean allowMultimediaContentExternalLink() {
		return allowMultimediaContentExternalLink;
	}

	@Override
	public WOComponent saveRecord() {
		return saveChanges(null);
	}

	public String hideShowString() {
		if (showContent) return localizeStringWithStringsKey("Hide", null);
		else return localizeStringWithStringsKey("Show", null);
	}

	public String cssUrl() {
		return _cssUrl;
	}

	/**
	 * Flips showContent, which hideShowString reads to pick its Hide or Show label, then saves
	 * through the inherited saveChanges path.
	 */
	public WOComponent toggleView() {
		if (showContent) showContent = false;
		else showContent = true;
		return saveRecord();
	}

	public XTContainerBrowser editContainer() {
		// Opens the browser on the same record with its header and left bar hidden.
		XTContainerBrowser nextPage = (XTContainerBrowser) pageWithName("XTContainerBrowser") ;
		nextPage.putInEditingRecord(inEditingRecord()) ;
		nextPage.setShowHeader(false);
		nextPage.setShowLeftBar(false);
		return nextPage ;
	}

	public void togglePublishing() {
		if (inEditingRecord().isPublished()) inEditingRecord().setIsPublished(false);
		else inEditingRecord().setIsPublished(true);
	}
	
	public String multimediaContentClasses() {
		// Built once from the base class and the record ID, e.g. "xtComponentContent ab12"; a
		// later change of multimediaContentBaseClass is not reflected.
		if (multimediaContentClasses==null) multimediaContentClasses = new StringBuilder(String.valueOf(multimediaContentBaseClass)).append(" ").append(inEditingRecord().alphanumericID()).toString();
		return multimediaContentClasses;
	}
	
	
	public String multimediaContentsStyle() {
		// Built only when a record exists, it has sorted published contents and nothing is cached
		// yet; otherwise the cached value, or null, is returned. Example with ID "ab12", left
		// placement, full size and default properties: a rule for div.xtComponentContent.ab12
		// holding float:left and width:640px.
		if ((inEditingRecord() != null) && (hasSortedPublishedMultimediaContents()) && (_theStyle == null)) {
			
			_theStyle = new StringBuilder("div.").append(multimediaContentBaseClass).append(".").append(inEditingRecord().alphanumericID()).append(" {\n").toString();
			if (inEditingRecord().showMultimediaContentsOnLeft()) _theStyle += "	float:left;";
			if (inEditingRecord().showMultimediaContentsOnRight()) _theStyle += "	float:right;";
			// A width is added only for side placement; full size uses XT.FULL_MAX_SIZE (default
			// 640) and thumbnail uses XT.THUMB_MAX_SIZE (default 128).
			if (inEditingRecord().showMultimediaContentsOnRight() || inEditingRecord().showMultimediaContentsOnLeft()) {
				if (showFull()) _theStyle += new StringBuilder("\n	width:").append(System.getProperty("XT.FULL_MAX_SIZE","640")).append("px;").toString();
				if (showThumbnail()) _theStyle += new StringBuilder("\n	width:").append(System.getProperty("XT.THUMB_MAX_SIZE","128")).append("px;").toString();
			}
			if (inEditingRecord().showMultimediaContentsBlock()) _theStyle += "		float:none; display:block;";
			
			_theStyle += "\n}";

			// Vertical and horizontal layouts add a second rule that makes images and objects
			// inside the block display as block or inline.
			if (inEditingRecord().showMultimediaContentsVertically()) _theStyle += new StringBuilder("\ndiv.").append(multimediaContentBaseClass).append(".").append(inEditingRecord().alphanumericID()).append(" img, div.").append(multimediaContentBaseClass).append(".").append(inEditingRecord().alphanumericID()).append(" object {\n	display:block;\n}").toString();
			if (inEditingRecord().showMultimediaContentsHorizontally()) _theStyle += new StringBuilder("\ndiv.").append(multimediaContentBaseClass).append(".").append(inEditingRecord().alphanumericID()).append(" img, div.").append(multimediaContentBaseClass).append(".").append(inEditingRecord().alphanumericID()).append(" object {\n	display:inline;\n}").toString();
			
		}
		return _theStyle;
	}
    
	public void setAllowMultimediaContentExternalLink(boolean newAllowMultimediaContentExternalLink) {
		allowMultimediaContentExternalLink = newAllowMultimediaContentExternalLink;
	}

	public void setShowFull(boolean aValue) {
		showFull = aValue;
	}

	public void setShowIcon(boolean aValue) {
		showIcon = aValue;
	}

	public void setShowMultimediaContents(boolean aValue) {
		showMultimediaContents = aValue;
	}

	public void setShowThumbnail(boolean aValue) {
		showThumbnail = aValue;
	}

	public boolean showFull() {
		return showFull;
	}

	public boolean showIcon() {
		return false;
	}

	public boolean showMultimediaContents() {
    	// True only when sorted published contents exist and either the record asks for images or
    	// the showMultimediaContents flag is set.
    	if (((inEditingRecord()!=null && inEditingRecord().showImages()) || showMultimediaContents) && hasSortedPublishedMultimediaContents()) return true;
    	else return false;
    }
	
	public boolean showThumbnail() {
		return showThumbnail;
	}
  
}
