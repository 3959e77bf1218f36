/*
 * Renders one multimedia content of a container at icon, thumbnail or full size and supplies the
 * URLs and sizes its template needs. The record is held in this class's own field, replacing the
 * inherited accessor. Values come from the content localized for the current language unless the
 * record is user-managed or a draft, in which case URLs are built from an XTContainerAnchor page
 * for that record. Each URL is cached after its first computation unless noCaching is set.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;

public class ViewXTMultimediaContent extends XTContainerViewer {

////////////////////////     VARIABILI     /////////////////////

	protected XTContainer inEditingRecord;
	
	protected boolean showIcon = false;
	protected boolean showThumbnail = true;
	protected boolean showFull = false;
	protected boolean _addLink = false;
	protected boolean _allowExternalLink = false;

	public String elementClass;
	public String elementID;
	
	private String _theFileIconURL;
	private String _theFileURL;
	private String _theFileThumbURL;
	
	/**
	 * When true, each URL getter recomputes its value on every call instead of returning the
	 * cached one.
	 */
	public boolean noCaching = false;
	public boolean showDraft = false;

////////////////////////    COSTRUTTORE    /////////////////////

	public ViewXTMultimediaContent(WOContext context) {
		super(context);
	}

///////////////////////////    ACCESSORI   ///////////////////////

	public boolean addLink() {
		return _addLink;
	}

	protected String showDraftUrlPart() {
		// Appended to anchor-built URLs so that draft views keep the showDraft flag.
		if (showDraft) return "&showDraft=Y";
		else return "";
	}
	
	public boolean allowExternalLink() {
		// Needs both the allow flag and an external URL for the current language; either alone
		// gives false.
		if ((inEditingRecord().theExternalURL(languageCode()) != null) && (_allowExternalLink)) return true;
		else return false;
	}
	
	@Override
	public XTContainer inEditingRecord() {
		return inEditingRecord;
	}

	public boolean isMultimedia() {
		// This check and isInternetImage and isRenderable return false with no record or no
		// current localized content; isLocalized asks only whether the record has a main-language
		// content.
		if ((inEditingRecord() == null) || (currentLocalizedMultimediaContent() == null)) return false;
		else return (currentLocalizedMultimediaContent().isMultimedia());
	}

	public boolean isInternetImage() {
		if ((inEditingRecord() == null) || (currentLocalizedMultimediaContent() == null)) return false;
		else return(currentLocalizedMultimediaContent().isInternetImage());
	}

	public boolean isLocalized() {
		if ((inEditingRecord() == null) || (inEditingRecord().mainLanguageMultimediaContent() == null)) return false;
		else return true;
	}

	public boolean isRenderable() {
		if ((inEditingRecord() == null) || (currentLocalizedMultimediaContent() == null)) return false;
		else return(currentLocalizedMultimediaContent().isRenderable());
	}

	public void setAddLink(boolean aValue) {
		_addLink = aValue;
	}

	public void setAllowExternalLink(boolean aValue) {
		_allowExternalLink = aValue;
	}

	/**
	 * Clears the three size flags. A size setter calls it before setting its flag to true, so the
	 * flag bound to true is the only one set, also against the default thumbnail.
	 */
	protected void resetSizeFlags() {
		showIcon = false;
		showThumbnail = false;
		showFull = false;
	}
	
	@Override
	public void setInEditingRecord(XTContainer newInEditingRecord) {
		inEditingRecord = newInEditingRecord;
	}
	
	public void setShowFull(boolean newShowFull) {
		// Passing true clears the other two flags first; passing false only clears this one, which
		// can leave no size set, so all three getters then return false.
		if (newShowFull) resetSizeFlags();
		showFull = newShowFull;
	}
	
	public void setShowIcon(boolean newShowIcon) {
		if (newShowIcon) resetSizeFlags();
		showIcon = newShowIcon;
	}
	
	public void setShowThumbnail(boolean newShowThumbnail) {
		if (newShowThumbnail) resetSizeFlags();
		showThumbnail = newShowThumbnail;
	}
	
	/**
	 * The three size flags are mutually exclusive: each getter is true only when its flag is the
	 * only one set, which the setters keep. The default is thumbnail.
	 */
	public boolean showFull() {
		if (!showIcon && showFull && !showThumbnail) return true;
		else return false;
	}
	
	public boolean showIcon() {
		if (showIcon && !showFull && !showThumbnail) return true;
		else return false;
	}
	
	public boolean showThumbnail() {
		if (!showIcon && !showFull && showThumbnail) return true;
		else return false;
	}
	
	public Number theImageHeight() {
		// A record without a main-language content gives its own height; otherwise the current
		// localized content's height is used, or null if there is none. The width getter below
		// follows the same order.
		if ((inEditingRecord() != null) && (!isLocalized())) return inEditingRecord().theImageHeight();
		else if (currentLocalizedMultimediaContent() != null) return currentLocalizedMultimediaContent().theImageHeight();
		else return null;
	}
	
	public Number theImageWidth() {
		if ((inEditingRecord() != null) && (!isLocalized())) return inEditingRecord().theImageWidth();
		else if (currentLocalizedMultimediaContent() != null) return currentLocalizedMultimediaContent().theImageWidth();
		else return null;
	}
	
	public String theFileIconURL() {
		// For user-managed or draft records the URL goes through the anchor page: anchor URL U
		// becomes U&ICON_PREFIX=FLAG_YES, plus "&showDraft=Y" when showDraft is set. Otherwise the
		// localized content's icon URL is used, and the value stays null when there is no
		// localized content.
		if ((_theFileIconURL == null) || (noCaching)) {
			if (inEditingRecord().inheritUserManaged() || inEditingRecord().isDraft()) {
				XTContainerAnchor anAnchor = (XTContainerAnchor) pageWithName("XTContainerAnchor") ;
				anAnchor.setInEditingRecord(inEditingRecord()) ;
				_theFileIconURL = new StringBuilder(String.valueOf(anAnchor.theURL())).append("&").append(XTContainer.ICON_PREFIX).append("=").append(XTApplication.FLAG_YES).toString();
				anAnchor = null ;
				_theFileIconURL += showDraftUrlPart() ;
			}
			else {
				if (currentLocalizedMultimediaContent() != null) _theFileIconURL = currentLocalizedMultimediaContent().theIconURL();
			}
		}
		return _theFileIconURL;
	}
	
	public String theFileURL() {
		if ((_theFileURL == null) || (noCaching)) {
			// Same scheme as the icon URL but with no prefix parameter; here a null record skips
			// the anchor branch.
			if ((inEditingRecord() != null) && (inEditingRecord().inheritUserManaged() || inEditingRecord().isDraft())) {
				XTContainerAnchor anAnchor = (XTContainerAnchor) pageWithName("XTContainerAnchor") ;
				anAnchor.setInEditingRecord(inEditingRecord()) ;
				_theFileURL = anAnchor.theURL() ;
				anAnchor = null ;
				_theFileURL += showDraftUrlPart() ;
			}
			else {
				if (currentLocalizedMultimediaContent() != null) _theFileURL = currentLocalizedMultimediaContent().theFileURL();
			}
		}
		return _theFileURL;
	}
	
	public String theFileThumbURL() {
		// Same scheme as the icon URL, with THUMB_PREFIX in place of ICON_PREFIX.
		if ((_theFileThumbURL == null) || (noCaching)) {
			if (inEditingRecord().inheritUserManaged() || inEditingRecord().isDraft()) {
				XTContainerAnchor anAnchor = (XTContainerAnchor) pageWithName("XTContainerAnchor") ;
				anAnchor.setInEditingRecord(inEditingRecord()) ;
				_theFileThumbURL = new StringBuilder(String.valueOf(anAnchor.theURL())).append("&").append(XTContainer.THUMB_PREFIX).append("=").append(XTApplication.FLAG_YES).toString();
				anAnchor = null ;
				_theFileThumbURL += showDraftUrlPart() ;
			}
			else {
				if (currentLocalizedMultimediaContent() != null) _theFileThumbURL = currentLocalizedMultimediaContent().theThumbURL();
			}
		}
		return _theFileThumbURL;
	}
	
	public String theExternalURL() {
		// Null with no record; otherwise the record's external URL for the current language code.
		if (inEditingRecord() != null) return inEditingRecord().theExternalURL(languageCode());
		else return null;
	}

}
