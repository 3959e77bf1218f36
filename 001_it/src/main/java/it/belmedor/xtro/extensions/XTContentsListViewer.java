/*
 * Renders a list of content items as a stateless component that presents itself as a CONTENT-class
 * container and chooses the component that renders each item. Display flags follow the single-item
 * viewer's pattern: each showX reads its binding once, applies a default and caches the result.
 * Each currentShowX then combines that flag by OR with the enclosing container's flag. reset()
 * clears every cache because the shared instance is reused. theComponentName() picks the per-item
 * viewer from a binding, an application property or the XTContentViewer class name.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.utilities.XtroProperties;

public class XTContentsListViewer extends XTBaseComponent {

    public XTContentsListViewer(WOContext context) {
        super(context);
    }

    @Override
    public boolean isStateless() {
        return true;
    }

    public boolean synchronizeVariablesWithBindings() {
        return false;
    }

    /**
     * Reports the CONTENT constant's name as this component's container class.
     */
    @Override
    public String flagContainerClass() {
        return XTClass.CONTENT.name();
    }

    /**
     * A one-element array built once per instance. containerClasses() returns this same array on
     * every call.
     */
    private NSArray<String> containerClasses = new NSArray(XTClass.CONTENT.name());

    @Override
    public NSArray<String> containerClasses() {
        return containerClasses;
    }

    @Override
    public void reset() {
        // The superclass is reset first, then this class's own caches are cleared.
        // theComponentName is included so that the next use resolves it again.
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
     * True when either the own binding or the container enables the title; with no container only
     * the own flag counts.
     */
    public Boolean currentShowTitle() {
        return showTitle() ||
                container() != null && container().showTitle();
    }
    private Boolean showTitle;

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
    private Boolean showDates;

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
    private Boolean showWrapper;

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
    private Boolean showIntroduction;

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
    private Boolean showContent;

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
    private Boolean showImages;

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
    private Boolean showDraft;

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
    private Boolean showIcon;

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
    private Boolean showThumbnail;

    public Boolean currentShowDates() {
        return showDates() ||
                container() != null && container().showDates();
    }

    /**
     * Unlike the single-item viewer, only the container's showIntro() can enable the introduction
     * here.
     */
    public Boolean currentShowIntroduction() {
        return showIntroduction() ||
                container() != null && container().showIntro();
    }

    public Boolean currentShowContent() {
        return showContent();
    }

    /**
     * This uses the cached showImages(), so an own flag that is false or unbound still lets the
     * container turn images on.
     */
    public Boolean currentShowImages() {
        return showImages() ||
                container() != null && container().showImages();
    }

    public Boolean currentShowDraft() {
        return showDraft();
    }

    /**
     * An own showThumbnail of true wins. Otherwise thumbnails come from the container only when
     * showIcon() is false.
     */
    public Boolean currentShowThumbnail() {
        return showThumbnail() ||
                container() != null && container().showThumbnails() && !showIcon();
    }

    public Boolean currentShowIcon() {
        return showIcon();
    }

    public String dateformat() {
        return "%d/%m/%Y";
    }

/**
 * The name of the component used for viewing each content
 * <ul>
 *   <li>If set, the binding overrides any other default or property</li>
 *   <li>It uses the property <i>it.xtro.contentViewerComponentName</i> if it is set</li>
 *   <li>It defaults to XTContentViewer</li>
 * </ul>
 * @return a string representation of the name of the component
 * */
public String theComponentName() {
	// Resolution order: the binding with no default, then the property, then the viewer class
	// name. The result is cached until reset() or the setter replaces it.
	if (theComponentName == null) {
		theComponentName = stringValueForBinding("theComponentName");
	if (theComponentName == null) {
		// When the property is absent, the fully qualified XTContentViewer class name is used as
		// the default.
		theComponentName = XtroProperties.stringForKeyWithDefault("it.weltelix.contentViewerComponentName",
			XTContentViewer.class.getName());
	}
	}
	return theComponentName;
}

/**
 * Writes the cache directly, so the binding and the property are skipped until reset().
 */
public void setTheComponentName(String theComponentName) {
	this.theComponentName = theComponentName;
}

private String theComponentName;
}
