/*
 * Renders one container's content as a stateless component. Each show flag is read lazily from its
 * binding, given a default and cached in a field until reset() clears it for the next use of the
 * shared instance. The currentShow* methods merge these flags with the flags of the container from
 * the base class, so a part can be turned on either by this component's binding or by the
 * container. The class also builds the wrapper CSS class and chooses the component that renders
 * the multimedia part. It reports whether the container has a title, subtitle or introduction in
 * the current language.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.LocalizedTitle;

public class XTContentViewer extends XTBaseComponent {
	public XTContentViewer(WOContext context) {
		super(context);
	}

	/**
	 * Each flag stays null until it is first read; null means "not looked up yet", not false.
	 */
	private Boolean showTitle;
	private Boolean showDates;
	private Boolean showIntroduction;
	private Boolean showContent;
	private Boolean showImages;
	private Boolean showDraft;
	private Boolean showIcon;
	private Boolean showThumbnail;
	private Boolean showWrapper;
	
	
	private String currentContainerContentWrapperClass;

	/**
	 * Stateless means one instance is shared across uses, which is why every cached field has to
	 * be cleared in reset().
	 */
	@Override
	public boolean isStateless() {
		return true;
	}

	public boolean synchronizeVariablesWithBindings() {
		return false;
	}

	@Override
	public void reset() {
		showTitle = null;
		showDates = null;
		showIntroduction = null;
		showContent = null;
		showImages = null;
		showDraft = null;
		showIcon = null;
		showThumbnail = null;
		showWrapper = null;
		currentContainerContentWrapperClass = null;
		theMultimediaContentComponentName = null;
		super.reset();
	}

	/**
	 * Uses the binding value first and false when the binding is absent; the result is cached, so
	 * only the setter can change it during one use.
	 */
	public Boolean showTitle() {
		if (showTitle == null) {
			showTitle = (Boolean) valueForBinding("showTitle");
		}
		if (showTitle == null) {
			showTitle = false;
		}
		return showTitle;
	}

	public void setShowTitle(Boolean showTitle) {
		this.showTitle = showTitle;
	}

	/**
	 * True when this binding asks for the title or, failing that, when a container exists and its
	 * title flag is set; with no container only the binding counts.
	 */
	public Boolean currentShowTitle() {
		if (showTitle() == false && (container() == null || container().showTitle() == false))
			return false;
		return true;
	}

	public Boolean showDates() {
		if (showDates == null) {
			showDates = (Boolean) valueForBinding("showDates");
		}
		if (showDates == null) {
			showDates = false;
		}
		return showDates;
	}

	public void setShowDates(Boolean showDates) {
		this.showDates = showDates;
	}

	public Boolean showIntroduction() {
		if (showIntroduction == null) {
			showIntroduction = (Boolean) valueForBinding("showIntroduction");
		}
		if (showIntroduction == null) {
			showIntroduction = false;
		}
		return showIntroduction;
	}

	public void setShowIntroduction(Boolean showIntroduction) {
		this.showIntroduction = showIntroduction;
	}

	/**
	 * Unlike most flags here, content is shown by default when the binding is absent.
	 */
	public Boolean showContent() {
		if (showContent == null) {
			showContent = (Boolean) valueForBinding("showContent");
		}
		if (showContent == null) {
			showContent = true;
		}
		return showContent;
	}

	public void setShowContent(Boolean showContent) {
		this.showContent = showContent;
	}

	public Boolean showImages() {
		if (showImages == null) {
			showImages = (Boolean) valueForBinding("showImages");
		}
		if (showImages == null) {
			showImages = false;
		}
		return showImages;
	}

	public void setShowImages(Boolean showImages) {
		this.showImages = showImages;
	}

	public Boolean showDraft() {
		if (showDraft == null) {
			showDraft = (Boolean) valueForBinding("showDraft");
		}
		if (showDraft == null) {
			showDraft = false;
		}
		return showDraft;
	}

	public void setShowDraft(Boolean showDraft) {
		this.showDraft = showDraft;
	}

	public Boolean showIcon() {
		if (showIcon == null) {
			showIcon = (Boolean) valueForBinding("showIcon");
		}
		if (showIcon == null) {
			showIcon = false;
		}
		return showIcon;
	}

	public void setShowIcon(Boolean showIcon) {
		this.showIcon = showIcon;
	}

	public Boolean showThumbnail() {
		if (showThumbnail == null) {
			showThumbnail = (Boolean) valueForBinding("showThumbnail");
		}
		if (showThumbnail == null) {
			showThumbnail = false;
		}
		return showThumbnail;
	}

	public void setShowThumbnail(Boolean showThumbnail) {
		this.showThumbnail = showThumbnail;
	}

	public Boolean currentShowDates() {
		if (showDates() == false && (container() == null || container().showDates() == false))
			return false;
		return true;
	}

	public Boolean currentShowIntroduction() {
		// The container can enable the introduction through either of two flags, so it is hidden
		// only when the binding and both container flags are false.
		if (showIntroduction() == false && (container() == null || (container().showContentIntro() == false && container().showIntro() == false)))
			return false;
		return true;
	}

	public Boolean currentShowContent() {
		return this.showContent();
	}

	/**
	 * Three cases: a binding of true shows images, and a binding of false hides them even if the
	 * container would show them. Only a missing binding defers to the container's showImages().
	 * For example, no binding with a container value of true gives true, while a false binding
	 * with a container value of true gives false.
	 */
	public Boolean currentShowImages() {
		if (((Boolean) valueForBinding("showImages")) != null && ((Boolean) valueForBinding("showImages")) == true)
			return true;
		if (((Boolean) valueForBinding("showImages")) == null && container() != null && container().showImages())
			return true;
		return false;
	}

	public Boolean currentShowDraft() {
		return this.showDraft();
	}

	public Boolean currentShowThumbnail() {
		return this.showThumbnail();
	}

	public Boolean currentShowIcon() {
		return this.showIcon();
	}

	public String dateformat() {
		return "%d/%m/%Y";
	}

	/**
	 * The title block is needed when either the dates or the title will be shown.
	 */
	public boolean showTitleWrapper() {
		if (this.currentShowDates() == false && this.currentShowTitle() == false)
			return false;
		return true;
	}

	/**
	 * Built once per use from the fixed base class, then the container's classes, then the
	 * containerWrapperClass binding, joined by spaces; container classes "wide" and binding "dark"
	 * give "xt-container-content-wrapper wide dark".
	 */
	public String currentContainerContentWrapperClass() {
		if (this.currentContainerContentWrapperClass == null) {
			this.currentContainerContentWrapperClass = "xt-container-content-wrapper";
			String containerWrapperClass = (String) valueForBinding("containerWrapperClass");
			this.currentContainerContentWrapperClass += ((container() != null && container().theClasses() != null) ? (" " + container().theClasses()) : "");
			this.currentContainerContentWrapperClass += ((containerWrapperClass != null) ? (" " + containerWrapperClass) : "");
			this.currentContainerContentWrapperClass = this.currentContainerContentWrapperClass.trim(); 
			if (this.currentContainerContentWrapperClass.length() == 0)
				this.currentContainerContentWrapperClass = null;
		}
		return this.currentContainerContentWrapperClass;
	}

	/**
	 * Defaults to true, so the wrapper is rendered unless the binding turns it off.
	 */
	public Boolean showWrapper() {
		if (showWrapper == null) {
			showWrapper = (Boolean) valueForBinding("showWrapper");
		}
		if (showWrapper == null) {
			showWrapper = true;
		}
		return showWrapper;
	}

	public void setShowWrapper(Boolean showWrapper) {
		this.showWrapper = showWrapper;
	}

	/**
	 * A placeholder appears only when no container is available and the showPlaceholder binding is
	 * true; that binding defaults to false.
	 */
	public boolean showPlaceHolder() {
		if (this.container() == null && this.valueForBooleanBinding("showPlaceholder",false)) {
			return true;
		}
		return false;
	}

	private String theMultimediaContentComponentName;
	/**
	 * The binding wins, with XTMultimedia's class name as its default. The container's own
	 * component class is used only if that lookup still yields null and the container's direct
	 * action differs, ignoring case, from its standard one.
	 */
	public String theMultimediaContentComponentName() {
		if (theMultimediaContentComponentName == null) {
			theMultimediaContentComponentName = this.stringValueForBinding("theMultimediaContentComponentName", XTMultimedia.class.getName());
		}
		if (theMultimediaContentComponentName == null && container().theDirectAction().equalsIgnoreCase(container().theStandardDirectAction()) == false) {
			@SuppressWarnings("rawtypes")
			Class clazz = container().theComponentClass(context());
			theMultimediaContentComponentName = clazz.getName();
		}
		return this.theMultimediaContentComponentName;
	}
	public void setTheComponentName(String theComponentName) {
		this.theMultimediaContentComponentName = theComponentName;
	}
	/**
	 * Returns the container's flagContainerID only when showID is bound to true; otherwise null.
	 */
	public String id() {
		if (this.valueForBooleanBinding("showID", false)) {
			return container().flagContainerID();
		}
		return null;
	}
	/**
	 * Looks up the introduction for the current language code, and a present but empty localized
	 * value counts as none. This check and the two below call container() directly, so they need a
	 * container to be present.
	 */
	public boolean hasIntro() {
		LocalizedContent intro = container().introduction(languageCode());
		if (intro != null && intro.hasContent()) {
			return true;
		}
		return false;
	}
	
	public boolean hasSubtitle() {
		LocalizedTitle title = container().subtitle(languageCode());
		if (title != null && title.hasContent()) {
			return true;
		}
		return false;
	}
	public boolean hasTitle() {
		LocalizedTitle title = container().title(languageCode());
		if (title != null && title.hasContent()) {
			return true;
		}
		return false;
	}
}
