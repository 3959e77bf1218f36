/*
 * Builds image alt texts and a caption flag from the titles and subtitles of the page container,
 * its current sub-container and its "Center" multimedia container. Each value is computed once and
 * cached. Only imageAlt is cleared, through flushCurrentSubContainerCaches, because only it
 * depends on the current sub-container.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ProductTech extends SteamBaseComponent {

	public ProductTech(WOContext context) {
		super(context);
	}
	
	private String firstImageAlt;
	private String imageAlt ;
	/**
	 * A Boolean wrapper, so that null can mean not yet computed.
	 */
	private Boolean showDida;
	
	/**
	 * A null language code gives false, because equalsIgnoreCase returns false for null.
	 */
	public boolean isEnglish() {
		return "eng".equalsIgnoreCase(languageCode());
	}

	/**
	 * Depends only on the page container, so it is never flushed. For example, title "Pro" with no
	 * subtitle gives "Pro - Medical & Beauty", and a null title leaves "".
	 */
	public String firstImageAlt() {
		if (firstImageAlt == null) {
			firstImageAlt="";
			String title=XTContainerHelper.title(container(), languageCode(), true);
			String subtitle=XTContainerHelper.subtitle(container(), languageCode(), true);
			if (title!=null) {
				firstImageAlt=(subtitle!=null ? subtitle+": " : "")+title+" - Medical & Beauty";
			}
		}
		return firstImageAlt;
	}

	@Override
	public void flushCurrentSubContainerCaches() {
		super.flushCurrentSubContainerCaches();
		imageAlt=null;
	}
	
	/**
	 * Adds the current sub-container's subtitle between the title and the suffix. For example,
	 * subtitle "Laser", title "Pro" and image subtitle "Front" give "Laser: Pro - Front - Medical
	 * & Beauty". Without an image subtitle the middle part is dropped, and a null title gives "".
	 */
	public String imageAlt(){
		if (imageAlt==null){
			imageAlt="";
			
			
			String title=XTContainerHelper.title(container(), languageCode(),true);
			String subtitle=XTContainerHelper.subtitle(container(), languageCode(),true);
			String imagesubtitle=XTContainerHelper.subtitle(currentSubContainer(), languageCode(),true);
			
			
			if (title!=null && imagesubtitle!=null) {
				imageAlt=(subtitle!=null ? subtitle+": " : "")+title+" - "+imagesubtitle+" - Medical & Beauty";
			}else if (title!=null) {
				imageAlt=(subtitle!=null ? subtitle+": " : "")+title+" - Medical & Beauty";
			}
			
		}
		return imageAlt;
	}
	
	/**
	 * True only when the first "Center" multimedia container of the page container has a subtitle.
	 * The result is cached for the component's life and is not cleared by any flush.
	 */
	public Boolean showDida(){
		if (showDida==null){
			XTContainer img=container().firstContainer(user(), XTClass.MULTIMEDIA_CONTENT.name(), "Center");
			String mainimagesubtitle=XTContainerHelper.subtitle(img, languageCode(),true);
			
			
			
			if (mainimagesubtitle==null) {
				showDida=false;
			}else {
				showDida=true;
			}
			
		}
		return showDida;
	}

}
