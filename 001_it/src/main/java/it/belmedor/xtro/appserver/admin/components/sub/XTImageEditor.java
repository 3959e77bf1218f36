package it.belmedor.xtro.appserver.admin.components.sub;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXResponse;
import er.extensions.appserver.ERXResponseRewriter;
import er.extensions.appserver.ERXWOContext;
import er.extensions.components.ERXComponent;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.admin.XTBEDirectAction;
import it.belmedor.xtro.appserver.admin.tools.ImageProcessor;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.helper.XTContainerHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.codec.binary.Base64;

public class XTImageEditor extends ERXComponent {

    public XTImageEditor(WOContext aContext) {
        super(aContext);
    }
	
	/**
	 * Fetched in the session's default editing context; stays null when no id is sent, and a
	 * non-numeric id makes Integer.parseInt throw.
	 */
	private XTContainer container;
	public XTContainer container() {
		if (container == null) {
			String id = context().request().stringFormValueForKey("id");
			if (id != null) {
				container = XTContainer.fetchXTContainer(session().defaultEditingContext(), Integer.parseInt(id));
			}
		}
		return container;
	}
	
	public String languageCode() {
		return XtroSession.handler(session()).adminLanguageCode();
	}
	
	private String mimeType;
	/**
	 * Like the getters below, this needs container() to be non-null.
	 */
	public String mimeType() {
		if (mimeType == null) {
			mimeType = container().theMimeType(languageCode());
		}
		
		return mimeType;
	}
	
	private String fileURL;
	public String fileURL() {
		if (fileURL == null) {
			LocalizedMultimediaContent mc = container().multimediaContent(languageCode());
			fileURL = mc.theImageEditorFileURL();
		}
		return fileURL;
	}
	
	
	private Integer width;
	/**
	 * Width and height each call AppSupport.imageDimension on the same path separately.
	 */
	public Integer width() {
		
		if (width == null) {
			width = AppSupport.imageDimension(container().theFilePath(languageCode())).width; 
		}
		return width;
	}
	
	private Integer height;
	public Integer height() {
		
		if (height == null) {
			height = AppSupport.imageDimension(container().theFilePath(languageCode())).height;
		}
		return height;
	}
	
	
    @Override
    public String frameworkName() {
        return AppSupport.xtroFrameworkName();
    }
    
    @Override
    public void appendToResponse(WOResponse r, WOContext c) {
       super.appendToResponse(r, c);
       ERXResponseRewriter.addStylesheetResourceInHead(r, c, frameworkName(), "xt-image-editor/ui.css");
    }
	
    /**
     * Posted image as data URL text: a header up to the first comma, then base64 data.
     */
    public String base64;
    
    public WOActionResults updateImageAction() {
		
    	if (base64 != null) {
    		
    		// With no comma, indexOf gives -1, indx becomes 0 and the whole string is decoded.
    		int indx = base64.indexOf(",") + 1; // skip the data URL prefix up to the comma.
    		String hex = base64.substring(indx);
    		byte[] bytes = Base64.decodeBase64(hex);
    	    try {

    	    	String ext = XTContainerHelper.fileExtension(container(), languageCode());
    	    	String title = XTContainerHelper.title(container(), languageCode());
    	    	// For example, title photo with extension png becomes photo.png, while photo.png
    	    	// stays as it is.
    	    	if (!title.endsWith("."+ext)) {
    	    		title += "."+ext;
    	    	}

    	        // create a temporary file
    	    	File tmp = File.createTempFile("import", ".tmp"); 

    	        FileOutputStream fos = new FileOutputStream(tmp);
    	        try {
    	        	fos.write(bytes);
    	        } finally {
    	        	fos.close();
    	        }
    	        
    	        // Pending changes are saved before processing and again after it, storing whatever
    	        // the processing changed in that context.
    	        container().editingContext().saveChanges();
    	        ImageProcessor p = new ImageProcessor(container());
    	        p.waitProcess(tmp.getAbsolutePath(), title, languageCode());
    	        container().editingContext().saveChanges();
    	        
    	        // The temporary file is removed once the processor has finished.
    	        if (tmp.exists()) { tmp.delete(); }
    	        p = null;
    	        
    	        // The redirect carries the container key as id and the session id as wosid, so the
    	        // reloaded editor finds the same container.
    	        NSMutableDictionary<String, Object> d = new NSMutableDictionary<String, Object>(container().primaryKey(), "id" );
    	        d.setObjectForKey(session().sessionID(), "wosid");
    	        String url = ERXWOContext.directActionUrl(context(), XTBEDirectAction.class.getSimpleName()+"/imageEditor", d, Boolean.FALSE, true);
    	        ERXResponse r = new ERXResponse(301); // set permanent as the redirect.
    	        r.setHeader(url, "Location");
    			return r;
    	        
    	    } catch (IOException e) {
    	        // An I/O failure is printed and null is returned, so the current page is rendered
    	        // again.
    	        e.printStackTrace();
    	        return null;
    	    }
    	}

		
    	return null;    	
    }
    
}
