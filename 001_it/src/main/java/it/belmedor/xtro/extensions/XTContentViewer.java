/*
 * Renders one content item as a stateless WebObjects component and decides which parts appear:
 * title, dates, introduction, body, images, thumbnail, icon and draft. Each showX accessor reads
 * its binding once, falls back to a default and caches the result in a field. The matching
 * currentShowX methods then combine that flag with the enclosing container(), so either side can
 * switch a part on. Because the instance is stateless and shared, reset() must clear every cached
 * field between uses, or one rendering's flags and wrapper classes would leak into the next.
 * Title, subtitle and introduction checks read the container's localized text for languageCode().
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
     * Returning true lets WebObjects share one instance and call reset() between uses.
     * synchronizeVariablesWithBindings() returns false, so bindings are not pulled automatically
     * and each accessor calls valueForBinding itself.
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
        // Every cache field must be nulled here. A cached field left out of this list would keep
        // the value from the previous rendering.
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
     * Lazy lookup: the binding is read first, false is used when it is unbound, and the result is
     * cached until reset(). The setter writes the cache directly and bypasses the binding.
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
     * Either side can enable the title. With the binding false and container().showTitle() true
     * the result is true, and with no container only the own flag counts.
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

    /**
     * Unlike most flags this defaults to true when unbound, so the body shows unless a binding
     * turns it off.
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
     * The container can enable the introduction through either showContentIntro() or showIntro().
     */
    public Boolean currentShowIntroduction() {
        return showIntroduction() ||
                container() != null && (container().showContentIntro() || container().showIntro());
    }

    public Boolean currentShowContent() {
        return showContent();
    }

    /**
     * This reads the binding on every call instead of the cached showImages(), so an explicit
     * false overrides the container. Bound true gives true, and bound false gives false even when
     * the container shows images. Unbound falls through to container().showImages(), which gives
     * false when there is no container.
     */
    public Boolean currentShowImages() {
        return ((Boolean) valueForBinding("showImages") != null && ((Boolean) valueForBinding("showImages")) ||
                (Boolean) valueForBinding("showImages") == null && container() != null && container().showImages());
    }

    public Boolean currentShowDraft() {
        return showDraft();
    }

    /**
     * An icon suppresses only container-driven thumbnails. An own showThumbnail of true always
     * wins. With the own flag false, the container showing thumbnails and showIcon true, the
     * result is false.
     */
    public Boolean currentShowThumbnail() {
        return showThumbnail() ||
                container() != null && container().showThumbnails() && !showIcon();
    }

    public Boolean currentShowIcon() {
        return showIcon();
    }
    
    /**
     * A day/month/four-digit-year pattern written with strftime-style % codes.
     */
    public String dateformat() {
        return "%d/%m/%Y";
    }
    
    /**
     * The title wrapper is rendered when either dates or the title are visible.
     */
    public boolean showTitleWrapper() {
        return (currentShowDates() || currentShowTitle());
    }
    
    /** Space-separated css classes of the content wrapper, or null if there are none
     */
    public String currentContainerContentWrapperClass() {
        // The class string is built once per use, starting with the fixed class, then the
        // container's classes, then the containerWrapperClass binding. For example, container
        // classes "a b" and a binding "c" give "xt-container-content-wrapper a b c".
        if (currentContainerContentWrapperClass == null) {
            currentContainerContentWrapperClass = "xt-container-content-wrapper";
            String containerWrapperClass = (String) valueForBinding("containerWrapperClass");
            currentContainerContentWrapperClass += (container() != null && container().theClasses() != null) ? (" " + container().theClasses()) : "";
            currentContainerContentWrapperClass += (containerWrapperClass != null) ? (" " + containerWrapperClass) : "";
            currentContainerContentWrapperClass = currentContainerContentWrapperClass.trim();
            if (currentContainerContentWrapperClass.length() == 0)
                currentContainerContentWrapperClass = null;
        }
        return currentContainerContentWrapperClass;
    }
    private String currentContainerContentWrapperClass;

    /**
     * Defaults to true when unbound, so the wrapper is drawn unless a binding turns it off.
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
    private Boolean showWrapper;

    /**
     * A placeholder appears only when there is no container and the showPlaceholder binding is
     * true. The binding defaults to false.
     */
    public boolean showPlaceHolder() {
        return (container() == null &&
                valueForBooleanBinding("showPlaceholder", false));
    }

    public String theMultimediaContentComponentName() {
        // The binding wins, otherwise the XTMultimedia class name is passed as the default. The
        // cache is cleared in reset().
        if (theMultimediaContentComponentName == null) {
            theMultimediaContentComponentName = stringValueForBinding("theMultimediaContentComponentName",
                    XTMultimedia.class.getName());
        }
        // This step runs only when the first step left the name null and the container's direct
        // action differs, ignoring case, from its standard one. It then uses the class the
        // container resolves for the current context.
        if (theMultimediaContentComponentName == null &&
                !container().theDirectAction().equalsIgnoreCase(container().theStandardDirectAction())) {
            Class clazz = container().theComponentClass(context());
            theMultimediaContentComponentName = clazz.getName();
        }
        return theMultimediaContentComponentName;
    }
    /**
     * Writes the same cache as theMultimediaContentComponentName(), so a value set here is
     * returned without consulting the binding until reset().
     */
    public void setTheComponentName(String theComponentName) {
        theMultimediaContentComponentName = theComponentName;
    }
    private String theMultimediaContentComponentName;

    /**
     * The container's flagContainerID is returned only when the showID binding is true; otherwise
     * the result is null.
     */
    public String id() {
        if (valueForBooleanBinding("showID", false))
            return container().flagContainerID();
        return null;
    }
    private String id;

    /**
     * hasIntro, hasSubtitle and hasTitle look up the localized value for languageCode() and return
     * true only when it exists and reports content. They call container() without a null check, so
     * they need a container.
     */
    public boolean hasIntro() {
        LocalizedContent intro = container().introduction(languageCode());
        return (intro != null && intro.hasContent());
    }

    public boolean hasSubtitle() {
        LocalizedTitle title = container().subtitle(languageCode());
        return (title != null && title.hasContent());
    }

    public boolean hasTitle() {
        LocalizedTitle title = container().title(languageCode());
        return (title != null && title.hasContent());
    }
}
