/*
 * Renders the newsletter page. It resolves the first image of cc(), following an alias one level,
 * records whether that image has Italian content, and turns the current container's multimedia
 * position into layout flags and a margin style. The header, body, footer and button styles embed
 * absolute resource URLs, and date() gives the month and year in Italian. The image and its flag
 * are cached together and cleared by flushCurrentContainerCaches().
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXApplication;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.utilities.XTClass;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.commons.lang.WordUtils;

public class Newsletter extends VWBaseComponent {
	
	public Newsletter(WOContext context) {
		super(context);
		// Makes the URLs generated in this context complete rather than relative.
		context.generateCompleteURLs();
	}

	//#################################################################
	// Slideshow
	//#################################################################

	private Boolean hasContentCCImage = null;
    private XTContainer ccFirstImage;

	/**
	 * hasContentCCImage is always set inside this branch, so the three flag accessors below rely
	 * on this method to fill it.
	 */
	public XTContainer ccFirstImage(){

		if (ccFirstImage == null){
			ccFirstImage = (XTContainer)cc().valueForKeyPath("first.image");

			if (ccFirstImage != null && ccFirstImage.aliasContainer() != null) {
				ccFirstImage = ccFirstImage.aliasContainer();	
			}
				
			// Content is checked with the fixed code "ita", not with languageCode().
			hasContentCCImage = XTContainerHelper.hasContent(ccFirstImage, "ita");
		}
		return ccFirstImage;

		
	}
	
	
	/**
	 * All three flag accessors return the same cached value; left and right are not told apart.
	 */
	public Boolean hasContentCCImage(){

		if (hasContentCCImage == null) 
			ccFirstImage();
		
		return hasContentCCImage ;
	}
	
	public Boolean hasContentCCLeftImage(){

		if (hasContentCCImage == null) 
			ccFirstImage();

		return hasContentCCImage;
	}

	public Boolean hasContentCCRightImage(){
		if (hasContentCCImage == null) 
			ccFirstImage();
		return hasContentCCImage;
	}
	

	public String ccContentStyle(){
	
		// The order is left, right, then center, and the first true flag wins. For example,
		// position "right" with image content gives "margin-right:10px;", and no image content
		// gives null.
		if (ccShowImagesLeft())
			return "margin-left:10px;";
		else if (ccShowImagesRight())
			return "margin-right:10px;";
		else if (ccShowImagesCenter())
			return "margin-top:10px;";
		else 
			return null;
	}
	
	public boolean ccShowImagesLeft(){
		// hasContentCCImage() is unboxed here. It is non-null because ccFirstImage() sets it on
		// the first call. The position must be present and is compared ignoring case.
		if (hasContentCCImage() && currentContainer().theMultimediaContentsPosition() != null && currentContainer().theMultimediaContentsPosition().equalsIgnoreCase("Left"))
			return true;
		else
			return false;
	}
	
	public boolean ccShowImagesRight(){
		if (hasContentCCImage() && currentContainer().theMultimediaContentsPosition() != null && currentContainer().theMultimediaContentsPosition().equalsIgnoreCase("Right"))
			return true;
		else
			return false;
	}

	public boolean ccShowImagesCenter(){
		if (hasContentCCImage() && currentContainer().theMultimediaContentsPosition() != null && currentContainer().theMultimediaContentsPosition().equalsIgnoreCase("Center"))
			return true;
		else
			return false;
	}
	
	//#################################################################
	
	public boolean isLeftImage() {
		// Unlike ccShowImagesLeft, this does not require image content; a null position gives
		// false.
		return "Left".equalsIgnoreCase(currentContainer().theMultimediaContentsPosition());
	}
	

	private XTContainer banner;
	public XTContainer banner() {
	
		// The banner is cached and is not cleared by flushCurrentContainerCaches().
		if (banner == null) 
			banner = container().firstContainer(user(), XTClass.MULTIMEDIA_CONTENT.name());
		return banner;
	}
	

	private final Locale italianLocale = new Locale("it");
	/**
	 * The formatter belongs to each component instance and uses Italian month names.
	 */
	private final SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMM yyyy", italianLocale);

	public String date() {

		String date = dateFormatter.format(new NSTimestamp());
		// The formatter yields a lowercase Italian month name, which is capitalised here, so
		// "gennaio" becomes "Gennaio".
		return WordUtils.capitalize(date);
	}



	public String headerStyle() {
		// The header, body and footer share the same 607px width and are centred with auto
		// margins.
		return "background: url('" + headerPNG() + "') no-repeat center center; width:607px; height:166px; margin:0 auto;";
	}

	public String footerStyle() {
		return "background: url('" + footerPNG() + "') no-repeat center center; width:607px; height:163px; margin:0 auto;";
	}

	public String bodyStyle() {
		return "background: url('" + bodyPNG() + "') top center repeat-y; width:607px; margin:0 auto; overflow:hidden;";
	}

	public String scopriButtonStyle() {
		// The large negative text-indent pushes the link text out of view, so only the background
		// image shows as the button.
		return "background: url('" + scopriButtonPNG() + "') top center no-repeat; width:144px; height:30px; display:block; text-indent:-10000px;";
	}

	public String headerPNG() {
		// The URL is resolved through the application's resource manager for the current request,
		// with no framework or language list.
		return ERXApplication.erxApplication().resourceManager().urlForResourceNamed("newsletter/header.png", null, null, request());
	}


	public String png05() {
		return ERXApplication.erxApplication().resourceManager().urlForResourceNamed("newsletter/g/__05.png", null, null, request());
	}
	
	public String style05(){
		return "background-image: url(" + png05() + "); background-repeat: repeat-y no-repeat;";
	}


	public String style07(){
		return "background-image: url(" + png07() + "); background-repeat: repeat-y no-repeat;";
	}

	public String png07() {
		return ERXApplication.erxApplication().resourceManager().urlForResourceNamed("newsletter/g/__07.png", null, null, request());
	}

	public String  scopriButtonPNG() {
		return ERXApplication.erxApplication().resourceManager().urlForResourceNamed("newsletter/scopri-di-piu.png", null, null, request());
	}

	public String footerPNG() {
		return ERXApplication.erxApplication().resourceManager().urlForResourceNamed("newsletter/footer.png", null, null, request());
	}

	public String bodyPNG() {
		return ERXApplication.erxApplication().resourceManager().urlForResourceNamed("newsletter/main-body.png", null, null, request());
	}



	@Override
	public void flushCurrentContainerCaches() {
		// Clearing both fields together makes the next access recompute the image and its flag as
		// a pair.
		ccFirstImage = null;

		hasContentCCImage = null;
		super.flushCurrentContainerCaches();
	}



}
