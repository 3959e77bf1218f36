package it.belmedor.xtro.widget;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXComponent;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.XTContainer;

/**
 * Page that leafs through the pages of a container's PDF, converted to images, in one language.
 */
public class XTFlipBook extends ERXComponent {

	private XTContainer container;
	private String languageCode;

	public XTFlipBook(WOContext context) {
		super(context);
	}

	public void setContainer(XTContainer container) {
		this.container = container;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	/**
	 * The PDF's multimedia content in the language, which lists the page images (thePDFPages,
	 * thePDFHiResPages); null when the container has none.
	 */
	public LocalizedMultimediaContent book() {
		return container != null ? container.multimediaContent(languageCode) : null;
	}
}
