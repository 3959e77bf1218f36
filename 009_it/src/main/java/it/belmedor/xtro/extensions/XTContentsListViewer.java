/*
 * Lists content containers by fixing the container class filter to the content class and naming
 * the component used to render each item. Its show flags follow the same lazy pattern as the
 * single-item viewer: the binding is read first, a default is applied, and the result is cached.
 * The currentShow* methods combine each binding with the container's flags. Being stateless, the
 * component relies on reset() to drop every cached value between uses.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import er.extensions.foundation.ERXProperties;

import it.belmedor.xtro.XTContainer;

public class XTContentsListViewer extends XTBaseComponent {
	public XTContentsListViewer(WOContext context) {
		super(context);
	}

	private Boolean showTitle;
	private Boolean showDates;
	private Boolean showIntroduction;
	private Boolean showContent;
	private Boolean showImages;
	private Boolean showDraft;
	private Boolean showIcon;
	private Boolean showThumbnail;
	private Boolean showWrapper;


	@Override
	public boolean isStateless() {
		return true;
	}

	public boolean synchronizeVariablesWithBindings() {
		return false;
	}

	/**
	 * Returns the content class constant regardless of any binding, in place of the base class's
	 * value.
	 */
	@Override
	public String flagContainerClass() {
		return XTContainer.CLASS_CONTENT;
	}
	/**
	 * A single one-element array built with the instance; reset() leaves it alone because it never
	 * changes.
	 */
	private NSArray<String> containerClasses = new NSArray<String>(XTContainer.CLASS_CONTENT);
	@Override
	public NSArray<String> containerClasses() {
		return containerClasses;
	}
	
	@Override
	public void reset() {
		super.reset();
		showTitle = null;
		showDates = null;
		showIntroduction = null;
		showContent = null;
		showImages = null;
		showDraft = null;
		showIcon = null;
		showThumbnail = null;
		showWrapper = null;
		theComponentName = null;
	}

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
	 * Shown when either this binding or the container's title flag is on; with no container only
	 * the binding decides.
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

	/**
	 * Wrapper and content default to true when unbound, while the other flags default to false.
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

	/**
	 * Here the container is consulted only through showIntro(), so either that flag or the binding
	 * enables the introduction.
	 */
	public Boolean currentShowIntroduction() {
		if (showIntroduction() == false && (container() == null || container().showIntro() == false))
			return false;
		return true;
	}

	public Boolean currentShowContent() {
		return this.showContent();
	}

	/**
	 * Images follow the same either-or rule, so a false binding is still overridden when the
	 * container's showImages() is true.
	 */
	public Boolean currentShowImages() {
		if (showImages() == false && (container() == null || container().showImages() == false))
			return false;
		return true;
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

	/**
	 * Unlike the single-item viewer's format string, this pattern uses letter fields for day,
	 * month and year.
	 */
	public String dateformat() {
		return "dd/MM/yyyy";
	}

	private String theComponentName;
	/**
	 * Lookup order: the binding, then the property "it.weltelix.contentViewerComponentName", then
	 * XTContentViewer's class name.
	 */
	public String theComponentName() {
		// Cached after the first lookup; setTheComponentName replaces the value until the next
		// reset().
		if (theComponentName == null) {
			theComponentName = stringValueForBinding("theComponentName");
			if(theComponentName == null)
				theComponentName = ERXProperties.stringForKeyWithDefault("it.weltelix.contentViewerComponentName", XTContentViewer.class.getName());
		}
		return this.theComponentName;
	}
	
	public void setTheComponentName(String theComponentName) {
		this.theComponentName = theComponentName;
	}
	
}
