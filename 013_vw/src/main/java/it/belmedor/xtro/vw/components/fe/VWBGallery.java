/*
 * Supplies a gallery's embedded iframe source, parsed from the current container's description in
 * the current language, and its slideshow of multimedia children. The iframe source is cached per
 * container and cleared whenever the current container changes.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.XTContainer;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class VWBGallery extends VWBaseComponent {

	public VWBGallery(WOContext context) {
		super(context);
	}
	
	private String iframesrc;
	public String iframesrc() {
		if (iframesrc==null) {
			String html = currentContainer().description(languageCode()).theContent();
			if (html==null)
				return null;
			Document el = Jsoup.parse(html);
			// jsoup's attr on the selection gives the first iframe's src, or an empty string when
			// there is none.
			iframesrc = el.select("iframe").attr("src");
		}
		
		return iframesrc;
	}
	
    @Override
    public void setCurrentContainer(XTContainer value) {
    	iframesrc = null;
    	super.setCurrentContainer(value);
    }
	
	/**
	 * True only with two or more slides.
	 */
	public boolean hasMultipleMultimediaContents() {
		return slideShowElements()!=null && slideShowElements().count()>1;
	}
	
    private NSArray<XTContainer> slideShowElements;
    public NSArray<XTContainer> slideShowElements() {
        if (slideShowElements == null) {
            slideShowElements = (NSArray) c().children().multimedia();
        }
        return slideShowElements;
    }

	public void setSlideShowElements(NSArray<XTContainer> slideShowElements) {
		this.slideShowElements = slideShowElements;
	}
	
}
