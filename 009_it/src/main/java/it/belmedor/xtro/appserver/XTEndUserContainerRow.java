/*
 * Row component for a container that also exposes the first of its sorted published multimedia
 * contents.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;

public class XTEndUserContainerRow extends XTContainerViewer {
	
	public XTEndUserContainerRow(WOContext context) {
        super(context);
    }
	
	
	private XTContainer _firstPublishedMultimediaContent;
	
	/**
	 * When sorted published multimedia contents exist, index 0 is stored and returned. When there
	 * are none, the field keeps whatever an earlier call stored, which is null until then.
	 */
	public XTContainer firstPublishedMultimediaContent(){
		if ( hasSortedPublishedMultimediaContents() )
			_firstPublishedMultimediaContent = sortedPublishedMultimediaContents().objectAtIndex(0);
		return _firstPublishedMultimediaContent;
	}

}
