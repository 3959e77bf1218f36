/*
 * Drives the flip-book panel for one container and language. The parent sets inEditingRecord and
 * languageCode, and each query looks up that language's multimedia content, answering false when
 * there is none. createBooklet starts the PDF-to-JPEG work, and flippingBookInProgress reports its
 * state as a small JSON-like response for polling. viewFlippingBook opens the result page.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;

import er.extensions.appserver.ERXResponse;
import er.extensions.components.ERXComponent;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.widget.XTFlipBook;

public class XTBEFlippingBookCreation extends ERXComponent {

	public XTBEFlippingBookCreation(WOContext context) {
        super(context);
    }	
	
	private XTContainer inEditingRecord;
	private String languageCode;
	
	public XTContainer inEditingRecord() {
		return inEditingRecord;
	}
	public void setInEditingRecord(XTContainer inEditingRecord) {
		this.inEditingRecord = inEditingRecord;
	}
	
	public String languageCode() {
		return languageCode;
	}
	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}
	
	public boolean isPDF() {
		LocalizedMultimediaContent cont = inEditingRecord().multimediaContent(languageCode());
		if (cont != null) {
			return cont.isPDF();
		}
		return false;
	}

	/**
	 * Returning null redisplays the current page after calling createJPEG on the content. When the
	 * language has no content, nothing is started.
	 */
	public WOActionResults createBooklet()  {
		LocalizedMultimediaContent cont = inEditingRecord().multimediaContent(languageCode());
		if (cont != null) {
			cont.createJPEG();
		}
		return null;
	}
	
	public boolean isPDFToJPEGConversionInProgress() {
		LocalizedMultimediaContent cont = inEditingRecord().multimediaContent(languageCode());
		if (cont != null) {
			return cont.isPDFToJPEGConversionInProgress();
		}
		return false;
	}
	
	public boolean hasPages() {
		LocalizedMultimediaContent cont = inEditingRecord().multimediaContent(languageCode());
		if (cont != null) {
			return cont.hasThePDFPages();
		}
		return false;
	}
	
	/**
	 * True if either the application-wide conversion flag or the shared lock on the content class
	 * is set.
	 */
	public boolean flippingBookCreationLocked() {
		if ( (XTApplication.thePDFToJPEGConversionInProgress()) || (LocalizedMultimediaContent.LockForPDFToJPEGConversion.isLocked())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Any exception during the lookup is printed and reported as not in progress. The body is the
	 * boolean wrapped in parentheses, for example ({"inProgress":true}), sent with status 200.
	 */
	public WOActionResults flippingBookInProgress() {
		boolean flippingBookInProgress = false;
		try {
			LocalizedMultimediaContent cont = inEditingRecord().multimediaContent(languageCode());
			if (cont != null) {
				flippingBookInProgress = cont.isPDFToJPEGConversionInProgress();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return new ERXResponse("({\"inProgress\":" + flippingBookInProgress + "})",200);
		
	}
	
	public WOActionResults viewFlippingBook() {
		XTFlipBook page = pageWithName(XTFlipBook.class);
		page.setContainer(inEditingRecord);
		page.setLanguageCode(languageCode);
		return page;
	}
	
}
