/*
 * Renders the site's languages as a menu of plain labels, labels with flags, or form entries.
 * availableLanguages builds the language list once and caches it, and the template loops over it
 * by setting the public currentLanguage field. The per-item methods (labels, CSS classes, flag
 * source) all read that field. Each binding-backed accessor reads its binding with valueForBinding
 * on first use, falls back to a fixed default or an XtroProperties value, and caches the result in
 * a field. reset clears those fields so the shared stateless instance reads its bindings again on
 * the next use.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.localization.ERXLocalizer;

import it.belmedor.extensions.XPLanguage;
import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTBaseComponent;
import it.belmedor.xtro.utilities.XtroProperties;

import java.util.Enumeration;

/*
 * Allows to display site available languages in different forms
 * - plain text
 * - text+flag
 * - inside a form
 *  
 * Flag is taken from the configured base flag URL (lc3 code + extension),
 * otherwise from the language's own flag URL.
 */
@Deprecated
public class XTLanguageSelection extends XTBaseComponent {

	public XTLanguageSelection(WOContext context) {
		super(context);
	}
	
	/**
	 * A stateless component may be shared between uses, and WebObjects calls reset after each use,
	 * which is why every cached binding value below must be cleared there.
	 */
	@Override
	public boolean isStateless() {
		return true;
	}
	
    /**
     * With automatic sync off, bindings are only pulled by the accessors through valueForBinding,
     * and nothing set here is pushed back to the parent.
     */
    @Override
	public boolean synchronizesVariablesWithBindings() {
        return false;
    }

    /**
     * Set by the template's repetition over availableLanguages, so languageLabel,
     * languageSelectedCssClass, currentLanguageLabel and flagSource are meaningful only inside
     * that loop.
     */
    public XPLanguage currentLanguage;
    
    private XPLanguage selectedLanguage;

    // menu layout bindings
   
    private String menuWrapperTag;
    private String menuItemTag;
    private String menuWrapperCssClass;
    private String menuItemCssClass;
    private String menuWrapperCssID;
    
    
    private XTContainer selectedContainer;
    
    private Boolean showFlags;
    private Boolean useForm;
    private Boolean showLabels;
    
    private String baseFlagURL;
    private String baseFlagExtension;
    
    /**
     * Built once by availableLanguages and cleared by reset; usableLanguages caches the labels it
     * is built from.
     */
    private NSMutableArray<XPLanguage> availableLanguages; 
    private NSArray<String> usableLanguages;
    
    /**
     * Each usable label is turned into codes by codeByLabel, and only the first code is used to
     * fetch the language. A label whose lookup returns null or an empty array is skipped, so the
     * result can be shorter than usableLanguages. Order follows usableLanguages.
     */
    public NSArray<XPLanguage> availableLanguages(){
        if(availableLanguages==null){
            availableLanguages = new NSMutableArray<XPLanguage>();
            Enumeration<String> e = usableLanguages().objectEnumerator();
            while (e.hasMoreElements()) {
                String currentLang = e.nextElement();
                NSArray<String> codes = XPLanguageServices.codeByLabel(currentLang);
                if(codes !=null && codes.count()>0){
                    String currentCode = codes.objectAtIndex(0);
                    XPLanguage aLanguage = XPLanguageServices.languageByCode(editingContext(), currentCode);
                    availableLanguages.addObject(aLanguage);
                }
            }
        }
        return availableLanguages;
    }
    
    
    /**
     * Fetched from AppSupport on first call; reset does not clear this field, so later calls reuse
     * the first list.
     */
    public NSArray<String> usableLanguages(){
        if(usableLanguages==null){
            usableLanguages = AppSupport.Languages();
        }
        return usableLanguages;
    }
    
    /**
     * Nulls each cached binding value before super.reset, so the next render reads the parent's
     * bindings afresh instead of the previous use's values.
     */
    @Override
    public void reset() {
        this.selectedLanguage = null;
        this.menuWrapperTag = null;
        this.menuItemTag = null;
        this.menuWrapperCssClass = null;
        this.menuItemCssClass = null;
        this.menuWrapperCssID = null;
        this.selectedContainer = null;
        this.showFlags = null;
        this.useForm = null;
        this.showLabels = null;
        this.useCode = null;
        this.baseFlagURL = null;
        this.baseFlagExtension = null;
        this.availableLanguages = null;
        super.reset();
    }
    
    /**
     * The binding may hold an XPLanguage or a String. If the cast to XPLanguage fails, the value
     * is read again as a String and fetched by its LC3 code. Any failure there is swallowed,
     * leaving null, and since null is not cached the lookup is retried on the next call.
     */
    public XPLanguage selectedLanguage(){
        if(selectedLanguage==null){
            try{
                selectedLanguage = (XPLanguage)valueForBinding("selectedLanguage");
            } catch (Exception e){
                try{
                    String lang = (String)valueForBinding("selectedLanguage");
                    if(lang!=null){
                        selectedLanguage = XPLanguage.fetchXPLanguage(editingContext(), XPLanguage.LC3_KEY, lang);
                    }
                } catch (Exception e1){}
            }            
        }
        return selectedLanguage;
    }
    
    public void setSelectedLanguage(XPLanguage l){
        selectedLanguage = l;
    }
    
    /**
     * Precedence is the cached value, then the binding, then the XT.DEFAULT.BASE_LANGUAGE_FLAG_URL
     * property. If all are null, this returns null and flagSource uses the language's own flag
     * URL.
     */
    public String baseFlagURL(){
        if(baseFlagURL==null){
            baseFlagURL = (String)valueForBinding("baseFlagURL");
        }
        if(baseFlagURL == null){
            baseFlagURL = XtroProperties.stringForKey("XT.DEFAULT.BASE_LANGUAGE_FLAG_URL");
        }
        return baseFlagURL;
    }
    
    public void setBaseFlagURL(String v){
        baseFlagURL = v;
    }
    
    /**
     * Same precedence as baseFlagURL, but the property lookup supplies "png" when the key is
     * unset, so the result is not null unless the property itself yields null.
     */
    public String baseFlagExtension(){
        if(baseFlagExtension == null){
            baseFlagExtension = (String)valueForBinding("baseFlagExtension");
        }
        if(baseFlagExtension == null){
            baseFlagExtension = XtroProperties.stringForKeyWithDefault("XT.DEFAULT.BASE_LANGUAGE_FLAG_EXTENSION","png");
        }
        return baseFlagExtension;
    }
    public void setBaseFlagExtension(String v){
        baseFlagExtension = v;
    }
    
    /**
     * The layout accessors share one pattern: binding first, then a fixed default (wrapper "ul",
     * item "li", classes "xt_languages" and "xt_language", wrapper ID "xt_language").
     */
    public String menuWrapperTag(){
        if(menuWrapperTag==null){
            menuWrapperTag = (String)valueForBinding("menuWrapperTag");
        }
        if(menuWrapperTag==null){
            menuWrapperTag = "ul";
        }
        return menuWrapperTag;
    }
    public void setMenuWrapperTag(String v){
        menuWrapperTag = v;
    }
    public String menuItemTag(){
        if(menuItemTag==null){
            menuItemTag = (String)valueForBinding("menuItemTag");
        }
        if(menuItemTag==null){
            menuItemTag = "li";
        }
        return menuItemTag;
    }
    public void setMenuItemTag(String v){
        menuItemTag = v;
    }
    
    public String menuWrapperCssClass(){
        if(menuWrapperCssClass==null){
            menuWrapperCssClass = (String)valueForBinding("menuWrapperCssClass");
        }
        if(menuWrapperCssClass==null){
            menuWrapperCssClass = "xt_languages";
        }
        return menuWrapperCssClass;
    }
    public void setMenuWrapperCssClass(String v){
        menuWrapperCssClass = v;
    }
    
    public String menuItemCssClass(){
        if(menuItemCssClass==null){
            menuItemCssClass = (String)valueForBinding("menuItemCssClass");
        }
        if(menuItemCssClass==null){
            menuItemCssClass = "xt_language";
        }
        return menuItemCssClass;
    }
    public void setMenuItemCssClass(String v){
        menuItemCssClass = v;
    }
    
    public String menuWrapperCssID(){
        if(menuWrapperCssID==null){
            menuWrapperCssID = (String)valueForBinding("menuWrapperCssID");
        }
        if(menuWrapperCssID==null){
            menuWrapperCssID = "xt_language";
        }
        return menuWrapperCssID;
    }
    public void setMenuWrapperCssID(String v){
        menuWrapperCssID = v;
    }
    
    /**
     * Stores the value through setContainer rather than the selectedContainer field, which only
     * caches the binding value.
     */
    @Override
	public void setSelectedContainer(XTContainer v){
        setContainer(v);
    }
    @Override
	public XTContainer selectedContainer(){
        if(selectedContainer==null){
            selectedContainer = (XTContainer)valueForBinding("selectedContainer");
        }
        if(container()==null){
            setContainer(selectedContainer);
        }
        if(container()==null){
            setContainer(site());
        }
        return container();
    }
    
    /**
     * Shows the LC3 code when useCode is on and the label otherwise; "not available" covers a call
     * made outside the loop.
     */
    public String languageLabel(){
        if(useCode() && currentLanguage!=null){
            return currentLanguage.lc3();
        }
        if(currentLanguage!=null){
            return currentLanguage.label();
        }
        return "not available";
    }
    
    /**
     * Builds a space-separated class list with a leading space. It contains the item class, the
     * selected class when the LC2 codes of the selected and current language match, and "last" for
     * the final entry. Example: the second of two languages, currently selected, gives "
     * xt_language" + " " + CLASS_SELECTED + " last".
     */
    public String languageSelectedCssClass(){
        String currentClass = "";
        if(menuItemCssClass()!=null){
            currentClass+=" " +menuItemCssClass();
        }
        if(selectedLanguage()!=null && selectedLanguage().lc2().equals(currentLanguage.lc2())){
            currentClass+=" " + AppSupport.CLASS_SELECTED;
        }
        // Position is found with indexOf, so if a language appeared twice only its last
        // occurrence's check could match the final index.
        if(this.availableLanguages().indexOf(currentLanguage)==this.availableLanguages().count()-1){
            currentClass+=" last";
        }
        if(currentClass.length()>0){
            return currentClass;
        }
        return null;
    }
    
    /**
     * Defaults to false when the binding is unset.
     */
    public Boolean showFlags() {
        if(showFlags==null){
            showFlags = (Boolean) valueForBinding("showFlags");
        }
        if(showFlags==null){
            showFlags = false;
        }
        return showFlags;
    }

    public void setShowFlags(Boolean showFlags) {
        this.showFlags = showFlags;
    }
    
    /**
     * Borrows an XTContainerAnchor page only to compute the URL of the container resolved by
     * selectedContainer.
     */
    public String selectedContainerURL(){
        XTContainerAnchor p = (XTContainerAnchor)pageWithName("XTContainerAnchor");
        p.setInEditingRecord(selectedContainer());
        return p.theURL();
    }

    public boolean useForm() {
        if(useForm==null){
            useForm = (Boolean)valueForBinding("useForm");
        }
        if(useForm==null){
            useForm = false;
        }
        return useForm;
    }

    public void setUseForm(boolean useForm) {
        this.useForm = useForm;
    }
    
    /**
     * Tri-state cache: null means the binding has not been read yet; reset returns it to null.
     */
    private Boolean useCode;
    public boolean useCode(){
        if(useCode==null){
            useCode =(Boolean) valueForBinding("useCode");
        }
        if(useCode==null){
            useCode = false;
        }
        return useCode;
    }
    
    public void setUseCode(boolean useCode){
        this.useCode = useCode;
    }
    
    /**
     * The label is localized through a localizer for "Italian" whatever the session language is,
     * and falls back to the raw label when no string is found. The second !useCode branch only
     * runs when that label is empty. With useCode on, the LC3 code is returned.
     */
    public String currentLanguageLabel(){
        NSArray<String> languages = new NSArray<String>("Italian");
        String label = ERXLocalizer.localizerForLanguages(languages).localizedStringForKey(this.currentLanguage.label());
        
        if(label==null){
            label = this.currentLanguage.label();
        }
        if(!useCode() && label!=null && label.length()>0){
            return label;
        }
        if(!useCode()){
            return this.currentLanguage.label();
        }
        return this.currentLanguage.lc3();
    }
    
    /**
     * Key path into the session's localizer, so the label is resolved in each session's own
     * language by the template.
     */
    public String currentLanguageKeyPath() {
        return "session.localizer." + currentLanguage.label();
    }
    
    /**
     * Unlike showFlags, useForm and useCode, this defaults to true.
     */
    public boolean showLabels() {
        if(showLabels == null){
            showLabels = (Boolean) valueForBinding("showLabels");
        }
        if(showLabels==null){
            showLabels=true;
        }
        return showLabels;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }
    
    /**
     * Example: base "/img/flags", code "ita", extension "png" gives "/img/flags/ita.png". A slash
     * is added only when missing, and an empty or null base falls back to the language's own flag
     * URL.
     */
    public String flagSource(){
        if (baseFlagURL()!=null && baseFlagURL().length()>0) {
            String url = baseFlagURL();
            if(!url.endsWith("/")){
                url+="/";
            }
            return url + currentLanguage.lc3()+"."+baseFlagExtension();
        }
        
        return currentLanguage.flagURL(); 
    }


}
