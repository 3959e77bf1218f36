/*
 * Enumerates the kinds of content container, each carrying four display and search flags, and maps
 * a kind to the qualifiers, property lookups, direct-action names and icon classes the rest of the
 * application uses for it. Per-kind switches are read at call time from XtroProperties keys built
 * from the constant's name, so enabling a kind or allowing sub-containers is a matter of
 * properties, not code. Static arrays of name strings group kinds for columns, container choice
 * and search, and are kept separately from the flags.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.eocontrol.EOQualifier;

import er.extensions.foundation.ERXStringUtilities;
import er.extensions.localization.ERXLocalizer;
import er.extensions.qualifiers.ERXAndQualifier;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XtroProperties;

import org.apache.log4j.Logger;

public enum XTClass {

	/**
	 * Constructor arguments in order are hidden, uniqueToken, backendSearchable and
	 * visibleBackendColumns; PRODUCT_CATALOG, BRAND_WRAPPER, CATEGORY_WRAPPER, LIBRARY and
	 * FILE_REPOSITORY are the only kinds with hidden false, and SITE is the only kind with all
	 * four true.
	 */
	GENERIC(true,false,true,true),
	SECTION(true,false,true,true),
	BLOCK(true,false,true,true),
	BRAND(true,false,true,true),
	PRODUCT_CATALOG(false,true,false,false),
	BRAND_WRAPPER(false,true,false,false),
	CATEGORY_WRAPPER(false,true,false,false),
	CONTENT(true,false,true,true),
	NEWS(true,false,true,true),
	SITE(true,true,true,true),
	MULTIMEDIA_CONTENT(true,false,true,true),
	CATEGORY(true,false,true,true),
	PRODUCT(true,false,true,true),
	FILE(true,false,true,true),
	RESELLER(true,false,true,true),
	PHOTO_GALLERY(true,false,true,true),
	EVENT(true,false,true,true),
	LIBRARY(false,true,false,false),
	/**
	 * NEWSLETTER differs from the plain content kinds only in having visibleBackendColumns false.
	 */
	NEWSLETTER(true,false,true,false),
	FILE_REPOSITORY(false,true,false,false),
	PROMOTION(true,false,true,true);
		
	public boolean hidden;
	public boolean uniqueToken;
	public boolean backendSearchable;
	public boolean visibleBackendColumns;
	
	private static final Logger log = Logger.getLogger(XTClass.class);
	
	/**
	 * Filled lazily by localizerName() and reused on later calls.
	 */
	private String localizerName;
	
	
	/**
	 * Matches containers whose class flag equals this constant's name, deleted ones included.
	 */
	public EOQualifier qualifier() {
		return XTContainer.FLAG_CONTAINER_CLASS.is(name()); 
	}
	
	/**
	 * Same class match as qualifier() but also requires FLAG_DELETED to be false, so deleted
	 * containers drop out.
	 */
	public ERXAndQualifier beQualifier() {
		return XTContainer.FLAG_CONTAINER_CLASS.is(name()).and(XTContainer.FLAG_DELETED.isFalse());
	}
	
	private XTClass(boolean isHidden, boolean isUniqueToken,boolean isBackendSearchable, boolean isVisibleBackendColumns) {
		this.hidden=isHidden;
		this.uniqueToken=isUniqueToken;
		this.backendSearchable = isBackendSearchable;		
		this.visibleBackendColumns = isVisibleBackendColumns;  
	}

	/**
	 * The e-commerce list is classesForColumn plus BRAND, CATEGORY and the two wrapper kinds.
	 */
	public static final String[] classesForColumnEcommerce = {BRAND.name(),CATEGORY.name(),BRAND_WRAPPER.name(),CATEGORY_WRAPPER.name(),BLOCK.name(),SECTION.name(),CONTENT.name(),SITE.name(),MULTIMEDIA_CONTENT.name(),PRODUCT.name(),FILE.name(),RESELLER.name(),PHOTO_GALLERY.name(),EVENT.name(),NEWS.name()};
	public static final String[] classesForColumn = {SECTION.name(),BLOCK.name(),CONTENT.name(),SITE.name(),MULTIMEDIA_CONTENT.name(),PRODUCT.name(),FILE.name(),RESELLER.name(),PHOTO_GALLERY.name(),EVENT.name(),NEWS.name()};	
	/**
	 * Holds the name of every constant except GENERIC.
	 */
	public final static String[] containerClasses = {BLOCK.name(),BRAND_WRAPPER.name(),CATEGORY_WRAPPER.name(),BRAND.name(),SECTION.name(),CONTENT.name(),NEWS.name(),SITE.name(),MULTIMEDIA_CONTENT.name(),CATEGORY.name(),PRODUCT.name(),FILE.name(),RESELLER.name(),PHOTO_GALLERY.name(),EVENT.name(),PRODUCT_CATALOG.name(),LIBRARY.name(),NEWSLETTER.name(),FILE_REPOSITORY.name(),PROMOTION.name()};		
	public final static String[] searchableClasses = {SECTION.name(),CONTENT.name(),NEWS.name(),SITE.name(),MULTIMEDIA_CONTENT.name(),CATEGORY.name(),PRODUCT.name(),FILE.name(),RESELLER.name(),PHOTO_GALLERY.name(),EVENT.name()};
	
	
    public boolean permittSubContainersOfClass(XTClass c) {
    	return permittSubContainersOfClass(c.name());
    }

    /**
     * Returns true only when this kind is enabled and XT.DEFAULT.<NAME>.allowSub<Plural> equals
     * the yes flag ignoring case; a missing property means false.
     */
    public boolean permittSubContainersOfClass(String subContainerClass) {
    	if(!isEnabled()) {
    		return false;
    	}
    	// Builds the plural camel-case suffix: for FILE, if the English plural is FILES, this
    	// yields files, then Files, so SITE checks XT.DEFAULT.SITE.allowSubFiles.
    	String plural_subContainerClass=ERXLocalizer.englishLocalizer().plurifiedString(subContainerClass, 10).toLowerCase();
    	plural_subContainerClass = ERXStringUtilities.underscoreToCamelCase(plural_subContainerClass, true);
    	plural_subContainerClass = plural_subContainerClass.substring(0,1).toUpperCase()+plural_subContainerClass.substring(1);
    	String propKey = "XT.DEFAULT."+this.name()+".allowSub"+plural_subContainerClass;
    	String propertyValue = XtroProperties.stringForKey(propKey);
    	log.debug(propKey+"="+propertyValue);
    	if(propertyValue!=null) {
    		return propertyValue.equalsIgnoreCase(AppSupport.FLAG_YES);
    	}
    	return false;
    }

    /**
     * Converts the name to upper camel case once and caches it: PHOTO_GALLERY becomes
     * photo_gallery and ends as PhotoGallery, the last step forcing the first letter up.
     */
    public String localizerName() {
    	if(localizerName==null) {
    		localizerName = name().toLowerCase();
        	localizerName = ERXStringUtilities.underscoreToCamelCase(localizerName, true);
        	localizerName = localizerName.substring(0,1).toUpperCase()+localizerName.substring(1);
    	}    	
    	return localizerName;
    }
	
    /**
     * A kind is enabled only when XT.ENABLE.<NAME> equals the yes flag ignoring case; an absent
     * property means disabled.
     */
    public boolean isEnabled() {
    	String propertyValue = XtroProperties.stringForKey("XT.ENABLE."+name());
    	if(propertyValue!=null) {
    		return propertyValue.equalsIgnoreCase(AppSupport.FLAG_YES);
    	}
    	return false;
    }
    
    /**
     * SITE, GENERIC, the two wrappers, LIBRARY, FILE_REPOSITORY and PRODUCT_CATALOG cannot be
     * duplicated; every other kind can.
     */
    public boolean isDuplicable() {
    	switch (this) {
			case SITE:
			case GENERIC:
			case BRAND_WRAPPER:
			case CATEGORY_WRAPPER:
			case LIBRARY:
			case FILE_REPOSITORY:
			case PRODUCT_CATALOG:  
				return false;
	
			default:
				return true;
		}
    }

    /**
     * Uses the same seven exclusions as isDuplicable, so a new kind has to be placed in both
     * switches.
     */
    public boolean isDeletable() {
    	switch (this) {
			case SITE:
			case GENERIC:
			case BRAND_WRAPPER:
			case CATEGORY_WRAPPER:
			case LIBRARY:
			case FILE_REPOSITORY:
			case PRODUCT_CATALOG:  
				return false;
	
			default:
				return true;
		}
    }

	/**
	 * Names the direct action that views a container of this kind; NEWSLETTER and PROMOTION have
	 * no branch and get the generic view.
	 */
	public String theDefaultDirectAction() {
		if(equals(XTClass.GENERIC)) {
			return "viewContainer";
		} else if(equals(XTClass.PRODUCT_CATALOG)) {
			return "viewProductCatalog";
		} else if(equals(XTClass.BRAND_WRAPPER)) {
			return "viewBrandsWrapper";
		} else if(equals(XTClass.CATEGORY_WRAPPER)) {
			return "viewCategoriesWrapper";
		} else if(equals(XTClass.BRAND)) {
			return "viewBrand";
		} else if(equals(XTClass.SECTION)) {
			return "viewSection";
		} else if(equals(XTClass.SITE)) {
			return "viewSite";
		} else if(equals(XTClass.RESELLER)) {
			return "viewReseller";
		} else if(equals(XTClass.MULTIMEDIA_CONTENT)) {
			return "viewMultimediaContent";
		} else if(equals(XTClass.PHOTO_GALLERY)) {
			return "viewPhotoGallery";
		} else if(equals(XTClass.CATEGORY)) {
			return "viewCategory";
		} else if(equals(XTClass.CONTENT)) {
			return "viewContent";
		} else if(equals(XTClass.FILE)) {
			return "viewFile";
		} else if(equals(XTClass.EVENT)) {
			return "viewEvent";
		} else if(equals(XTClass.PRODUCT)) {
			return "viewProduct";
		} else if(equals(XTClass.FILE_REPOSITORY)) {
			return "viewFileRepository";
		} else if(equals(XTClass.LIBRARY)) {
			return "viewLibrary";
		} else if(equals(XTClass.NEWS)) {
			return "viewNews";
		} else if(equals(XTClass.BLOCK)) {
			return "viewBlock";
		} else {
			return "view";
		}
	}
	
	
	/**
	 * Returns Font Awesome class names; PRODUCT_CATALOG, CATEGORY_WRAPPER and PRODUCT share the
	 * archive icon, and NEWSLETTER and PROMOTION fall through to the question mark.
	 */
	public String theIconClass() {
		if(equals(XTClass.GENERIC)) {
			return "fa fa-circle";
		} else if(equals(XTClass.PRODUCT_CATALOG)) {
			return "fa fa-archive";
		} else if(equals(XTClass.BRAND_WRAPPER)) {
			return "fa fa-tags";
		} else if(equals(XTClass.CATEGORY_WRAPPER)) {
			return "fa fa-archive";
		} else if(equals(XTClass.BRAND)) {
			return "fa fa-tag";
		} else if(equals(XTClass.SECTION)) {
			return "far fa-folder";
		} else if(equals(XTClass.SITE)) {
			return "fa fa-globe";
		} else if(equals(XTClass.RESELLER)) {
			return "fa fa-home";
		} else if(equals(XTClass.MULTIMEDIA_CONTENT)) {
			return "fa fa-file-image";
		} else if(equals(XTClass.PHOTO_GALLERY)) {
			return "fa fa-images";
		} else if(equals(XTClass.CATEGORY)) {
			return "fa fa-certificate";
		} else if(equals(XTClass.CONTENT)) {
			return "fa fa-file-alt";
		} else if(equals(XTClass.FILE)) {
			return "fa fa-file";
		} else if(equals(XTClass.EVENT)) {
			return "fa fa-calendar";
		} else if(equals(XTClass.PRODUCT)) {
			return "fa fa-archive";
		} else if(equals(XTClass.FILE_REPOSITORY)) {
			return "fa fa-briefcase";
		} else if(equals(XTClass.LIBRARY)) {
			return "fa fa-bank";
		} else if(equals(XTClass.NEWS)) {
			return "fa fa-newspaper";
		} else if(equals(XTClass.BLOCK)) {
			return "fa fa-cube";
		} else {
			return "fa fa-question";
		}
	}

	
}
