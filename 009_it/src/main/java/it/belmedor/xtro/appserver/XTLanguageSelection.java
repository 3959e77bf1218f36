/*
 * A language menu as a stateless WebObjects component. Each display setting is read from its
 * binding on first use, falls back to a fixed default or a system property, and is cached in a
 * field until reset(). availableLanguages() turns each label from XTApplication.Languages() into
 * an XPLanguage through XPLanguageServices. The template iterates that list and sets
 * currentLanguage for each item, and the per-item methods build the label, CSS classes and flag
 * URL from it. The selected language is matched against each item to mark the active entry.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.localization.ERXLocalizer;

import it.belmedor.extensions.XPLanguage;
import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.extensions.XTBaseComponent;

import java.util.Enumeration;

public class XTLanguageSelection extends XTBaseComponent {

    /**
     * Set by the template for each item while it iterates availableLanguages(). languageLabel,
     * languageSelectedCssClass, currentLanguageLabel, currentLanguageKeyPath and flagSource all
     * read it.
     */
    public XPLanguage currentLanguage;
    private XPLanguage selectedLanguage;
    private String menuWrapperTag;
    private String menuItemTag;
    private String menuWrapperCssClass;
    private String menuItemCssClass;
    private String menuWrapperCssID;
    private XTContainer selectedContainer;
    /**
     * These are Boolean wrappers so that null can mean the binding has not been read yet. The
     * accessors fill them on first use.
     */
    private Boolean showFlags;
    private Boolean useForm;
    private Boolean showLabels;
    private String baseFlagURL;
    private String baseFlagExtension;
    private NSMutableArray<XPLanguage> availableLanguages;
    private NSArray<String> usableLanguages;
    private Boolean useCode;

    public XTLanguageSelection(final WOContext context) {
	super(context);
    }

    @Override
    public boolean isStateless() {
	return true;
    }

    @Override
    public boolean synchronizesVariablesWithBindings() {
	return false;
    }

    public NSArray<XPLanguage> availableLanguages() {
	// Built once and cached. reset() does not clear it, so the list stays the same for the life of
	// this instance.
	if (availableLanguages == null) {
	    availableLanguages = new NSMutableArray<>();
	    final Enumeration<String> e = this.usableLanguages().objectEnumerator();

	    while (e.hasMoreElements()) {
		final String currentLang = e.nextElement();
		// Labels with no code are skipped, and when several codes match only the first is used.
		final NSArray<String> l = XPLanguageServices.codeByLabel(currentLang);

		if (l != null && l.count() > 0) {
		    final String currentCode = l.objectAtIndex(0);
		    final XPLanguage aLanguage = XPLanguageServices.languageByCode(currentCode);

		    availableLanguages.addObject(aLanguage);
		}
	    }

	}

	return availableLanguages;
    }

    public NSArray<String> usableLanguages() {
	// Defaults to the application's language list. Nothing in this class sets it from a binding.
	if (usableLanguages == null) {
	    usableLanguages = XTApplication.Languages();
	}
	return usableLanguages;
    }

    @Override
    public void reset() {
	// Clears the caches that come from bindings so the next use reads them again.
	// availableLanguages, usableLanguages and currentLanguage are left untouched.
	selectedLanguage = null;
	menuWrapperTag = null;
	menuItemTag = null;
	menuWrapperCssClass = null;
	menuItemCssClass = null;
	menuWrapperCssID = null;
	selectedContainer = null;
	showFlags = null;
	useForm = null;
	showLabels = null;
	useCode = null;
	baseFlagURL = null;
	baseFlagExtension = null;

	super.reset();
    }

    public XPLanguage selectedLanguage() {
	// The binding may hold an XPLanguage or a string. A string makes the cast throw, and the
	// fallback then looks the string up by "lc3". Any failure in the fallback is swallowed and
	// leaves null, so the lookup is tried again on the next call.
	if (selectedLanguage == null) {
	    try {
		selectedLanguage = (XPLanguage) this.valueForBinding("selectedLanguage");
	    } catch (final Exception e) {
		try {
		    final String lang = (String) this.valueForBinding("selectedLanguage");

		    if (lang != null) {
			selectedLanguage = XPLanguage.fetchXPLanguage(this.editingContext(), "lc3", lang);
		    }
		} catch (final Exception e1) {
		}
	    }
	}

	return selectedLanguage;
    }

    public void setSelectedLanguage(final XPLanguage l) {
	selectedLanguage = l;
    }

    public String baseFlagURL() {
	// The binding comes first, then the XT.DEFAULT.BASE_LANGUAGE_FLAG_URL property. If neither is
	// set the result stays null and flagSource() uses each language's own flag URL.
	if (baseFlagURL == null) {
	    baseFlagURL = (String) this.valueForBinding("baseFlagURL");

	}

	if (baseFlagURL == null) {
	    baseFlagURL = System.getProperty("XT.DEFAULT.BASE_LANGUAGE_FLAG_URL");

	}

	return baseFlagURL;
    }

    public void setBaseFlagURL(final String v) {
	baseFlagURL = v;
    }

    public String baseFlagExtension() {
	// Same order as baseFlagURL(), but the property lookup defaults to "png", so the result is
	// never null.
	if (baseFlagExtension == null) {
	    baseFlagExtension = (String) this.valueForBinding("baseFlagExtension");
	}

	if (baseFlagExtension == null) {
	    baseFlagExtension = System.getProperty("XT.DEFAULT.BASE_LANGUAGE_FLAG_EXTENSION", "png");

	}

	return baseFlagExtension;
    }

    public void setBaseFlagExtension(final String v) {
	baseFlagExtension = v;
    }

    public String menuWrapperTag() {
	// Like the other tag, class and ID accessors: the bound value, else a fixed default, cached
	// until reset().
	if (menuWrapperTag == null) {
	    menuWrapperTag = (String) this.valueForBinding("menuWrapperTag");
	}
	if (menuWrapperTag == null) {
	    menuWrapperTag = "ul";
	}
	return menuWrapperTag;
    }

    public void setMenuWrapperTag(final String v) {
	menuWrapperTag = v;
    }

    public String menuItemTag() {
	if (menuItemTag == null) {
	    menuItemTag = (String) this.valueForBinding("menuItemTag");
	}
	if (menuItemTag == null) {
	    menuItemTag = "li";
	}
	return menuItemTag;
    }

    public void setMenuItemTag(final String v) {
	menuItemTag = v;
    }

    public String menuWrapperCssClass() {
	if (menuWrapperCssClass == null) {
	    menuWrapperCssClass = (String) this.valueForBinding("menuWrapperCssClass");
	}
	if (menuWrapperCssClass == null) {
	    menuWrapperCssClass = "xt_languages";
	}
	return menuWrapperCssClass;
    }

    public void setMenuWrapperCssClass(final String v) {
	menuWrapperCssClass = v;
    }

    public String menuItemCssClass() {
	if (menuItemCssClass == null) {
	    menuItemCssClass = (String) this.valueForBinding("menuItemCssClass");
	}
	if (menuItemCssClass == null) {
	    menuItemCssClass = "xt_language";
	}
	return menuItemCssClass;
    }

    public void setMenuItemCssClass(final String v) {
	menuItemCssClass = v;
    }

    public String menuWrapperCssID() {
	if (menuWrapperCssID == null) {
	    menuWrapperCssID = (String) this.valueForBinding("menuWrapperCssID");
	}
	if (menuWrapperCssID == null) {
	    menuWrapperCssID = "xt_language";
	}
	return menuWrapperCssID;
    }

    public void setMenuWrapperCssID(final String v) {
	menuWrapperCssID = v;
    }

    @Override
    public void setSelectedContainer(final XTContainer v) {
	// Writes the container directly, so a later selectedContainer() returns it without reading the
	// binding.
	this.setContainer(v);
    }

    @Override
    public XTContainer selectedContainer() {
	// Resolution order: a container already set, then the "selectedContainer" binding, then the
	// site.
	if (selectedContainer == null) {
	    selectedContainer = (XTContainer) this.valueForBinding("selectedContainer");
	}

	if (this.container() == null) {
	    this.setContainer(selectedContainer);
	}

	if (this.container() == null) {
	    this.setContainer(this.site());
	}

	return this.container();
    }

    public String languageLabel() {

	// With useCode the item shows lc3, otherwise its label. "not available" is returned only when
	// no current language is set.
	if (this.useCode() && currentLanguage != null) {

	    return currentLanguage.lc3();

	} else if (currentLanguage != null) {

	    return currentLanguage.label();
	}

	return "not available";
    }

    public String languageSelectedCssClass() {
	// Each part gets a leading space. Example: the default item class, a language whose lc2
	// matches the selected one, and the last position give " xt_language <CLASS_SELECTED> last".
	String currentClass = "";

	if (this.menuItemCssClass() != null) {
	    currentClass += " " + this.menuItemCssClass();
	}

	// The selection is compared by lc2, not by object identity.
	if (this.selectedLanguage() != null && this.selectedLanguage().lc2().equals(currentLanguage.lc2())) {
	    currentClass += " " + XTApplication.CLASS_SELECTED;
	}

	// The last item is found by its position in availableLanguages().
	if (availableLanguages().indexOf(currentLanguage) == availableLanguages().count() - 1) {
	    currentClass += " last";
	}

	if (currentClass.length() > 0) {
	    return currentClass;
	}

	return null;
    }

    public Boolean showFlags() {
	// Defaults to false when unbound. A bound value must be a Boolean, or the cast fails.
	if (showFlags == null) {
	    showFlags = (Boolean) this.valueForBinding("showFlags");
	}

	if (showFlags == null) {
	    showFlags = false;
	}

	return showFlags;
    }

    public void setShowFlags(final Boolean showFlags) {
	this.showFlags = showFlags;
    }

    public String selectedContainerURL() {
	// Creates an XTContainerAnchor only to compute the URL of the container that
	// selectedContainer() resolves.
	final XTContainerAnchor p = (XTContainerAnchor) this.pageWithName("XTContainerAnchor");

	p.setInEditingRecord(this.selectedContainer());
	return p.theURL();
    }

    public boolean useForm() {
	if (useForm == null) {
	    useForm = (Boolean) this.valueForBinding("useForm");
	}

	if (useForm == null) {
	    useForm = false;
	}

	return useForm;
    }

    public void setUseForm(final boolean useForm) {
	this.useForm = useForm;
    }

    public boolean useCode() {
	if (useCode == null) {
	    useCode = (Boolean) this.valueForBinding("useCode");
	}

	if (useCode == null) {
	    useCode = false;
	}

	return useCode;
    }

    public void setUseCode(final boolean useCode) {
	this.useCode = useCode;
    }

    public String currentLanguageLabel() {

	// labels are always localized through the Italian localizer
	final NSArray<String> languages = new NSArray<>("Italian");

	// useCode wins and returns lc3. Otherwise the localized label is used, falling back to the raw
	// label when the lookup gives null or an empty string.
	String label = ERXLocalizer.localizerForLanguages(languages).localizedStringForKey(currentLanguage.label());

	if (label == null) {
	    label = currentLanguage.label();
	}

	if (this.useCode() || label == null || !(label.length() > 0)) {

	    if (this.useCode()) {

		return currentLanguage.lc3();
	    }

	    return currentLanguage.label();
	}

	return label;
    }

    public String currentLanguageKeyPath() {
	// Example: a label "English" gives "session.localizer.English", which the template resolves
	// against the session's localizer.
	return "session.localizer." + currentLanguage.label();
    }

    public boolean showLabels() {
	if (showLabels == null) {
	    showLabels = (Boolean) this.valueForBinding("showLabels");
	}

	if (showLabels == null) {
	    // Unlike the other flags, this one defaults to true when unbound.
	    showLabels = true;
	}

	return showLabels;
    }

    public void setShowLabels(final boolean showLabels) {
	this.showLabels = showLabels;
    }

    public String flagSource() {
	// Example: base URL "/flags" with no trailing slash, lc3 "abc" and extension "png" give
	// "/flags/abc.png". With no base URL, or an empty one, the language's stored flagURL is used.
	if (this.baseFlagURL() != null && this.baseFlagURL().length() > 0) {

	    String url = this.baseFlagURL();

	    if (!url.endsWith("/")) {
		url += "/";
	    }
	    url += currentLanguage.lc3() + "." + this.baseFlagExtension();
	    return url;
	}

	return currentLanguage.flagURL();
    }

}
