/*
 * Answers a request for a container's attached file. It picks the localized multimedia content
 * (requested language, then the alternative language, then the main language) and resolves the URL
 * and disk path of the file, its thumbnail or its icon. It then either redirects to the URL with
 * the configured status code or streams the file's bytes. Callers set the container, language
 * code, editing context and want* flags through setters before rendering, and reset() clears them
 * afterwards so the instance can serve the next request. A missing path or a missing file gives
 * 404; when streaming, the download name comes from the container's title and the content type
 * from the file extension.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOCookie;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.components.ERXStatelessComponent;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;
import it.belmedor.xtro.utilities.XTDAUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class XTRedirectPage extends ERXStatelessComponent implements XTBasicInterface {

	private static final Logger log = Logger.getLogger(XTRedirectPage.class);
	
	/**
	 * HTTP status used for the redirect; a value of zero or less skips both the redirect and the
	 * streaming branch, and reset() restores 301.
	 */
	private int code = 301;
	private String mimeType;
	private boolean wantContent, wantIcon = false, wantThumb = false;
	private boolean isLocalized = false;
	/**
	 * Three states: only true makes reset() dispose the editing context, while null or false only
	 * drop the reference.
	 */
	private Boolean disposeEditingContext = null;
	
	/** Getters and setters */
	public void setDisposeEditingContext(boolean disposeEditingContext) {
		this.disposeEditingContext = disposeEditingContext;
	}

	public Boolean disposeEditingContext() {
		return disposeEditingContext;
	}
	
	/** Object constructor */
    public XTRedirectPage(WOContext context) {
        super(context);
    }

	protected void checkAccess() throws SecurityException {
		
	}
	
	@Override
	public void reset() {
		// The flag is cleared before disposing, so the next request starts without it unless it is
		// set again.
		if(disposeEditingContext != null && disposeEditingContext) {
			disposeEditingContext = null;
			if(editingContext != null) {
		    	editingContext.dispose();
		    	editingContext = null;
			}
		}
		
		code = 301;
		mimeType = null;
		isLocalized = wantContent = wantIcon = wantThumb = false;
		finalDestination = finalDestinationPath = null;
		this._currentLocalizedMultimediaContent = null;
		isLocalized = wantContent = wantIcon = wantThumb = false;
		editingContext = null;
		code = 301;
		this._currentLocalizedMultimediaContent = null;
		errorStrings = null;
		finalDestination = finalDestinationPath = null;
		languageCode = mimeType = null;
		container = site = null;
		user = null;
		super.reset();
	}
	
	/** Computed variables */
	private LocalizedMultimediaContent _currentLocalizedMultimediaContent;
	
	/**
	 * Tries the requested language, then the alternative language code, then the container's main
	 * language, moving on whenever a result is null or has no content. The result is cached until
	 * reset(); it stays null without a container or a language code.
	 */
	public LocalizedMultimediaContent currentLocalizedMultimediaContent() {
		if (_currentLocalizedMultimediaContent == null) {
			if (container() != null && languageCode() != null) {
				_currentLocalizedMultimediaContent = container().multimediaContent(languageCode());
				if (_currentLocalizedMultimediaContent == null || !_currentLocalizedMultimediaContent.hasContent()) {
					if (alternativeLanguageCode() != null) _currentLocalizedMultimediaContent = container().multimediaContent(alternativeLanguageCode());
				}
				if (_currentLocalizedMultimediaContent == null || !_currentLocalizedMultimediaContent.hasContent()) {
					_currentLocalizedMultimediaContent = container().mainLanguageMultimediaContent();
				} 
			}
		}
		return _currentLocalizedMultimediaContent;
	}
	
	/** Setter methods */
	public void setCode(int code) {
		this.code = code;
	}
	
	public void setWantIcon(boolean wantIcon) {
		this.wantIcon = wantIcon;
	}
	
	public void setWantThumb(boolean wantThumb) {
		this.wantThumb = wantThumb;
	}
	
	public void setWantContent(boolean wantContent) {
		this.wantContent = wantContent;
	}
	
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	
	public void setFinalDestination(String finalDestination) {
		this.finalDestination = finalDestination;
	}
	
	private String finalDestination, finalDestinationPath;
    
	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		
		super.appendToResponse(response, context);
		
		// WOResponse.setHeader takes the value first and the key second; this default is replaced
		// when a file is streamed.
		response.setHeader("text/html", "content-type");

        if (container() != null && currentLocalizedMultimediaContent() != null && currentLocalizedMultimediaContent().hasTheFileAttached()) {
        	
        	// Clears any destination from an earlier request before resolving it from the selected
        	// content.
        	finalDestination = finalDestinationPath = null;
	        
	        if (currentLocalizedMultimediaContent() != null && currentLocalizedMultimediaContent().hasTheFileAttached()) {
	        	finalDestination = currentLocalizedMultimediaContent().theFileURL();
	        	finalDestinationPath = currentLocalizedMultimediaContent().theFilePath();
	        } else if (currentLocalizedMultimediaContent() != null && container().mainLanguageMultimediaContent() != null && container().mainLanguageMultimediaContent().equals(currentLocalizedMultimediaContent())) {
	        	NSArray<LocalizedMultimediaContent> localizedMultimediaContents = container().localizedMultimediaContents();
	        	for (LocalizedMultimediaContent lmmc : localizedMultimediaContents) {
	        		if (lmmc.hasContent()) {
	        			_currentLocalizedMultimediaContent = lmmc;
	        			break;
	        		} else {
	        			finalDestination = currentLocalizedMultimediaContent().theFileURL();
	        			finalDestinationPath = currentLocalizedMultimediaContent().theFilePath();
	    	        }
	        	}
	        }
	        
	        // The icon check runs after the thumbnail check, so if both flags are set the icon's
	        // URL and path win.
	        if (wantThumb && currentLocalizedMultimediaContent() != null && currentLocalizedMultimediaContent().hasTheFileAttached()) {
	        	finalDestination = currentLocalizedMultimediaContent().theThumbURL();
	        	finalDestinationPath = currentLocalizedMultimediaContent().theThumbPath();
	        }
	        if (wantIcon && currentLocalizedMultimediaContent() != null && currentLocalizedMultimediaContent().hasTheFileAttached()) {
	        	finalDestination = currentLocalizedMultimediaContent().theIconURL();
	        	finalDestinationPath = currentLocalizedMultimediaContent().theIconPath();
	        }
	        
	        log.debug("Final destination: "+finalDestination);

        }

        // No resolved path (no container, no content or no attached file) ends in 404, and nothing
        // else is written.
        if (finalDestinationPath == null) {
        	
    		response.setStatus(404);

        } else {
        	
        	File testFile = new File(finalDestinationPath);
        	boolean fileExists = testFile.exists();
        	
        	if (!fileExists) {
        		
        		response.setStatus(404);
        		
        	} else if (code > 0) {
        	
	    		// Streaming can also be asked for per request through the form value
	    		// "wantContent", which defaults to false.
	    		boolean wantContentParam = XTDAUtils.BooleanFormValueForKey("wantContent", false, context().request());
	    		this.wantContent = this.wantContent || wantContentParam;
	    		response.setStatus(this.code);
	    		
	    		// The Location header is set only when redirecting, not when the bytes are
	    		// streamed.
	    		if (this.finalDestination != null && this.wantContent == false) {
		    		response.setHeader(finalDestination, "location");
	    		}
	    		
	            // With no URL to redirect to, development mode points to a fixed toolbar image
	            // when the container's file for this language is missing; other modes answer 404.
	            if (this.finalDestination == null && this.wantContent == false) {
	            	if (XTApplication.isDevelopmentModeSafe()) {
		                File containerMainLanguageFile = new File(container().theFilePath(languageCode()));
		                if (!containerMainLanguageFile.exists()) {
		                	response.setHeader("/interface/iToolBar/48/delete-alt.png", "location");
		                } else {
		                	response.setHeader(finalDestination, "location");
		                }
	            	} else {
	            		response.setStatus(404);
	            	}
	            }

	    		if (this.finalDestinationPath != null && this.wantContent == true && container() != null) {
	    			
		            File theFile = new File(finalDestinationPath);
		            
		            FileInputStream bis = null;
		            int byteLength = 0;
		 
		            if(theFile != null) {
		                
		                try {
		                    bis = new FileInputStream(theFile); 
		                } catch (FileNotFoundException e) {
		                    log.error("ERROR creating stream for file");
		                    response.setStatus(404);
		                }
		 
		                if(bis != null) {

			                String extension = currentLocalizedMultimediaContent() != null ? currentLocalizedMultimediaContent().theExtension() : null;
			 
			                String docName = theFile.getName();
			                
			                if (container() != null) {
				                
			                    LocalizedTitle lt = container().title(languageCode(), alternativeLanguageCode());
			                    if (lt == null) {
			                    	lt = container().mainLanguageTitle();
			                    }
			                	if (lt != null && lt.theContent() != null) {
			                		// A title "Report" with extension "pdf" gives "Report.pdf"; a
			                		// title already ending in ".pdf", or a null extension, leaves
			                		// the title as it is.
			                		docName = (extension == null || lt.theContent().endsWith("."+extension)) ? lt.theContent() : lt.theContent() + "." + extension;
			                	}

			                	try {

			                	    // The byte count reported by available() becomes the declared
			                	    // content length.
			                	    byteLength = bis.available();

			                        // Falls back to a generic binary type unless a type was set; a
			                        // known extension then overrides it, matched without regard to
			                        // case, so "PDF" gives application/pdf.
			                        if (this.mimeType == null) this.mimeType = "application/octet-stream"; 
			                	    
			                	    if(extension != null) {
					                	// We try to determine the file mimeType in some ways
					                	if ("pdf".equalsIgnoreCase(extension)) this.mimeType = "application/pdf";
			
					                	if ("rtf".equalsIgnoreCase(extension)) this.mimeType = "application/rtf"; 

					                	if ("doc".equalsIgnoreCase(extension)) this.mimeType = "application/msword"; 

					                	if ("xls".equalsIgnoreCase(extension)) this.mimeType = "application/msexcel"; 

					                	if ("zip".equalsIgnoreCase(extension)) this.mimeType = "multipart/x-zip"; 
					                }

			                        response.setHeader(this.mimeType, "Content-Type");
			                        response.setHeader("inline; attachment; filename=\""+ docName +"\"",  "content-disposition");
			                        // The buffer size is capped at 100000 bytes while the full
			                        // length is still declared: a 250000-byte file gets buffer
			                        // 100000 and length 250000, and a 4000-byte file gets 4000 for
			                        // both.
			                        if(byteLength < 100000) {
					                    response.setContentStream((InputStream) bis, byteLength, (long) byteLength);
			                        } else {
					                    response.setContentStream((InputStream) bis, 100000, (long) byteLength);
			                        }
			 
			                    } catch (IOException e1) {
			                    	// The stream is closed when its size cannot be read.
			                    	try {
			                    		bis.close();
			                        } catch (IOException e) {
			                        }
			                        log.error("ERROR getting available byte count for file");
			                    }
				            }
		                	
		                }
	                
		            }
	            
		            if (bis != null) {
		            response.setStatus(200);
		            response.disableClientCaching();
		            response.removeHeadersForKey("Cache-Control");
		            response.removeHeadersForKey("pragma");
		            response.setHeader(mimeType, "content-type");
		            }

	    		}
	    	
        	}
        }
        
        // Without a session, the editing context reference is dropped at the end of the response.
        if(!hasSession()) {
            setEditingContext(null);
        }
        // errorStrings() makes a fresh list the next time it is read.
        errorStrings = null;
              
    }

	private XTContainer container;
	
	public XTContainer container() {
		return container;
	}
	
	private NSMutableArray<String> errorStrings = new NSMutableArray<String>();

	@Override
	public NSMutableArray<String> errorStrings() {
		if(errorStrings == null) errorStrings = new NSMutableArray<String>();
        return errorStrings;
	}


	private EOEditingContext editingContext;

	public EOEditingContext editingContext() {
		return editingContext;
	}
	
	private String languageCode;
	@Override
	public String languageCode() {
		return languageCode;
	}

	@Override
	public void setContainer(XTContainer container) {
		this.container = container;
	}

	@Override
	public void setEditingContext(EOEditingContext editingContext) {
		this.editingContext = editingContext;
	}

	@Override
	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}
	
	public String alternativeLanguageCode() {
		// One application-wide constant, the same for every request.
		return XTApplication.ALTERNATIVE_LANGUAGE_CODE;
	}
	
	private XTUser user;

	@Override
	public void setUser(XTUser user) {
		this.user = user;
	}

	private XTContainer site;

	@Override
	public XTContainer site() {
		// Fetched lazily through the current editing context; reset() clears it, so each request
		// fetches it again.
		if (site == null) site = XTApplication.Site(editingContext());
		return site;
	}

	@Override
	public XTUser user() {
		return user;
	}

	@Override
	public NSMutableDictionary<String, Object> userDictionary() {
		return null;
	}

	@Override
	public void addCookie(WOCookie cookie) {
	}
	
}
