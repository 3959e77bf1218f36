/*
 * Admin tool that resizes one size variant (full, thumb or icon) of a multimedia container's file
 * for one language. The container comes from the request's id form value. The language comes from
 * the lang form value, or else the session's admin language. theSrc fills both the preview URL and
 * the disk path, which thePath reuses. resizeAction hands the path to the asynchronous image
 * service, then renews the timestamp and reloads the path and maximum dimensions through
 * selectSizeAction.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXApplication;
import er.extensions.appserver.ERXSession;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.service.XTImageServiceAsync;

import java.awt.Dimension;

public class XTMultimediaResizer extends ERXComponent {

	public XTMultimediaResizer(WOContext context) {
		super(context);
	}

	/**
	 * Clearing both caches forces theSrc to recompute for the currently selected size before the
	 * image dimensions are read into maxwidth and maxheight.
	 */
	public WOActionResults selectSizeAction() {
		theSrc = null;
		thePath = null;
		Dimension d = AppSupport.imageDimension(thePath());
		maxwidth = d.width;
		maxheight = d.height;
		return null;
	}

	private String languageCode;

	public String languageCode() {
		if(languageCode==null) {
			languageCode = context().request().stringFormValueForKey("lang");
			if(languageCode==null) {
				languageCode = XtroSession.handler(session()).adminLanguageCode();
			}
		}
		return languageCode;
	}

	private EOEditingContext editingContext;

	public EOEditingContext editingContext() {
		if(editingContext==null) {
			editingContext = ERXEC.newEditingContext();
		}
		return editingContext;
	}
	
	private String thePath;
	
	public String thePath() {
		// forza il calcolo di theSrc per ricavare anche thePath
		if(thePath==null) {
			theSrc(); 
		}
		return thePath; 
	}
	
	private String theSrc;

	public String theSrc() {
		// Each size name maps to a URL and path pair. A name other than full, thumb or icon leaves
		// both unset.
		if(theSrc==null && theContainer()!=null && selectedSize!=null) {
			LocalizedMultimediaContent obj = theContainer().multimediaContent(languageCode());

			if(obj!=null) {
				if(selectedSize.equalsIgnoreCase("full")) {
					theSrc = obj.theFileURL();
					thePath = obj.theFilePath();
				}
				if(selectedSize.equalsIgnoreCase("thumb")) {
					theSrc = obj.theThumbURL();
					thePath = obj.theThumbPath();
				}
				if(selectedSize.equalsIgnoreCase("icon")) {
					theSrc = obj.theIconURL();
					thePath = obj.theIconPath();
				}    		

			}    		
		} else if(theContainer()==null || selectedSize==null) {
			theSrc = null;
		}
		// Outside development mode the timestamp in milliseconds is appended, so "a.jpg" with ts
		// 1000 becomes "a.jpg?ts1000". A new ts after a resize therefore changes the preview URL.
		return theSrc != null ? theSrc + (!((ERXApplication) application()).isDevelopmentMode() ? ("?ts" +ts.getTime()): "" ): null;
	}

	public NSTimestamp ts = new NSTimestamp(); // variabile di istanza, poi resettata ad ogni edit, in modo da poterla aggiungere alla url della preview (in modo da permetterne il refresh)

	public String selectedSize;
	public String currentString;
	
	private XTContainer theContainer;
	public Integer maxwidth;
	public Integer maxheight;


	public WOActionResults resizeAction() {

		// Missing or zero limits fall back to 4096 pixels. Input and output paths are the same, so
		// the resized image replaces the source file.
		if(maxheight == null || maxheight == 0)
			maxheight = 4096;
		if(maxwidth == null || maxwidth == 0)
			maxwidth = 4096;


		XTImageServiceAsync.getInstance().resizeImageAsync(thePath(), thePath(), maxwidth!=null && maxwidth>0?maxwidth:4096, maxheight!=null && maxheight>0?maxheight:4096);
		ts = new NSTimestamp();
		selectSizeAction();
		return null;
	}

	public void setEditingContext(EOEditingContext ec) {
		editingContext = ec;
	}

	public NSArray<String> theMultimediaSizes() {
		return new NSArray("full",new String[] {"thumb","icon"});
	}

	public String currentStringLocalized() {
		return ((ERXSession) session()).localizer().localizedStringForKeyWithDefault("multimedia."+"size."+currentString);
	}

	public XTContainer theContainer() {
		if(theContainer==null) {
			Integer idXTContainer = null;

			if(context().request().stringFormValueForKey("id")!=null) {
				// A non-numeric id makes parseInt throw NumberFormatException. Without an id the
				// container stays null and is looked up again on the next call.
				idXTContainer = Integer.parseInt(context().request().stringFormValueForKey("id"));

				theContainer = XTContainer.fetchXTContainer(editingContext(), idXTContainer);
			}
		}
		return theContainer;
	}
}
