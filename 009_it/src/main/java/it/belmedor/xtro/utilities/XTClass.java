/*
 * Lists the container kinds and maps each to a query qualifier, a default direct action and an
 * icon class. Both qualifiers match a container's class flag against the constant's name, and the
 * lookups fall back to a generic value for kinds without a branch.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.eocontrol.EOQualifier;

import er.extensions.qualifiers.ERXAndQualifier;
import er.extensions.qualifiers.ERXKeyValueQualifier;

import it.belmedor.xtro.XTContainer;

public enum XTClass {
	BLOCK,SECTION,PRODUCT_CATALOG, CONTENT, SITE, MULTIMEDIA_CONTENT, CATEGORY, PRODUCT, FILE, RESELLER,
	PHOTO_GALLERY, EVENT, LIBRARY, NEWSLETTER, FILE_REPOSITORY, PROMOTION;
	
	/**
	 * Matches containers whose class flag equals this constant's name, such as "PHOTO_GALLERY".
	 */
	public ERXKeyValueQualifier qualifier() {
		return XTContainer.FLAG_CONTAINER_CLASS.is(this.name());
	}
	
	/**
	 * Adds the visible and not-deleted conditions to the class match.
	 */
	public ERXAndQualifier beQualifier() {
		return XTContainer.FLAG_CONTAINER_CLASS.is(this.name())
				.and(new EOQualifier[]{XTQ.beVisible(), XTQ.notDeleted()});
	}
	
	/**
	 * NEWSLETTER and PROMOTION have no branch and get the generic "view".
	 */
	public String theDefaultDirectAction() {
		if (this.equals(BLOCK)) {
			return "viewBlock";
		} else if (this.equals(PRODUCT_CATALOG)) {
			return "viewProductCatalog";
		} else if (this.equals(SECTION)) {
			return "viewSection";
		} else if (this.equals(SITE)) {
			return "viewSite";
		} else if (this.equals(RESELLER)) {
			return "viewReseller";
		} else if (this.equals(MULTIMEDIA_CONTENT)) {
			return "viewMultimediaContent";
		} else if (this.equals(PHOTO_GALLERY)) {
			return "viewPhotoGallery";
		} else if (this.equals(CATEGORY)) {
			return "viewCategory";
		} else if (this.equals(CONTENT)) {
			return "viewContent";
		} else if (this.equals(FILE)) {
			return "viewFile";
		} else if (this.equals(EVENT)) {
			return "viewEvent";
		} else if (this.equals(PRODUCT)) {
			return "viewProduct";
		} else if (this.equals(FILE_REPOSITORY)) {
			return "viewFileRepository";
		} else if (this.equals(LIBRARY)) {
			return "viewLibrary";
		} else {
			return "view";
		}
	}
	
	/**
	 * PRODUCT_CATALOG and PRODUCT share the archive icon; NEWSLETTER and PROMOTION fall back to
	 * the question icon.
	 */
	public String theIconClass() {
		if (this.equals(PRODUCT_CATALOG)) {
			return "fa fa-archive";
		} else if (this.equals(BLOCK)) {
			return "fa fa-cube";
		} else if (this.equals(SECTION)) {
			return "fa fa-folder-o";
		} else if (this.equals(SITE)) {
			return "fa fa-globe";
		} else if (this.equals(RESELLER)) {
			return "fa fa-home";
		} else if (this.equals(MULTIMEDIA_CONTENT)) {
			return "fa fa-file-image-o";
		} else if (this.equals(PHOTO_GALLERY)) {
			return "fa fa-picture-o";
		} else if (this.equals(CATEGORY)) {
			return "fa fa-certificate";
		} else if (this.equals(CONTENT)) {
			return "fa fa-file-text-o";
		} else if (this.equals(FILE)) {
			return "fa fa-file-o";
		} else if (this.equals(EVENT)) {
			return "fa fa-calendar";
		} else if (this.equals(PRODUCT)) {
			return "fa fa-archive";
		} else if (this.equals(FILE_REPOSITORY)) {
			return "fa fa-briefcase";
		} else if (this.equals(LIBRARY)) {
			return "fa fa-bank";
		} else {
			return "fa fa-question";
		}
	}
}
