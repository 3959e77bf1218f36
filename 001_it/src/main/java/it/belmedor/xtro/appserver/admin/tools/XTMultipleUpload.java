/*
 * Handles a multi-file upload into the selected container. The page supplies parallel filenames
 * and filepaths arrays. processUploadAction creates one child container per file, using the
 * multimedia class for common image extensions and the file class otherwise, then imports the file
 * through ImageProcessor. jsArrayFileFilters builds a JavaScript-style array of filter objects
 * from what the selected container allows and from the two allow flags. The result message is held
 * in alertMessage and alertClass for one render, then cleared after appendToResponse.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXSession;
import er.extensions.components.ERXComponent;
import er.extensions.foundation.ERXFileUtilities;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;

/**
 * XTMultipleUpload component. Implements multiple file uploader UI. <br>
 * Creates a new container under the selected record for each uploaded file.
 * 
 */
public class XTMultipleUpload extends ERXComponent {


	/**
	 * Creates a new <code>XTMultipleUpload</code> component.
	 * 
	 * @param context
	 *            the context
	 */
	public XTMultipleUpload(WOContext context) {
		super(context);
	}

	private XTContainer selectedRecord;

	public XTContainer selectedRecord() {
		return selectedRecord;
	}

	protected XTUser user;

	public XTUser user() {
		if(user==null && hasSession()) {
			user = XtroSession.handler(session()).adminUser();
		}
		return user;
	}

	public void setUser(XTUser user) {
		this.user = user;
	}


	public NSArray<String> allowedFileExtensions = XTContainer.FileExtensions();
	private String jsArrayFileFilters;

	public void setJsArrayFileFilters(String jsArrayFileFilters) {
		this.jsArrayFileFilters = jsArrayFileFilters;
	}

	/**
	 * The array is built only once a record is set, then cached until setJsArrayFileFilters
	 * replaces it. Filters A and B give "[A,B]", and no filters give "[]".
	 */
	public String jsArrayFileFilters() {
		if(jsArrayFileFilters==null && selectedRecord()!=null) {
			jsArrayFileFilters = "[";

			NSArray<String> filters = fileFilters(selectedRecord());

			int i=0;
			for (String string : filters) {
				jsArrayFileFilters += (i>0?",":"")+string;
				i++;
			}
			jsArrayFileFilters += "]";
		}
		return jsArrayFileFilters;
	}

	public boolean allowFileClassUpload = true;
	public boolean allowMultimediaContentClassUpload = true;
	

	/**
	 * The document filter checks whether the container's class permits file children, while the
	 * image filter asks the container itself. Extensions are comma-joined, so pdf and doc give
	 * "pdf,doc".
	 */
	private NSArray<String> fileFilters(XTContainer container) {
		NSMutableArray<String> fileFilters = new NSMutableArray();
		// file
		if((container.theClass().permittSubContainersOfClass(XTClass.FILE) || container.isFile()) && allowFileClassUpload) {
			int i=0;
			String ext = "";
			for (String string : allowedFileExtensions) {
				ext += (i>0?",":"")+string;
				i++;
			}    			
			fileFilters.addObject("{'title' : 'Documenti', 'extensions' : '"+ext+"'}");
		}
		// multimedia content
		if((container.permittSubContainersOfClass(XTClass.MULTIMEDIA_CONTENT) || container.isMultimediaContent()) && allowMultimediaContentClassUpload) {
			NSArray<String> imagesExt = XTContainer.MultimediaContentExtensions;
			int i=0;
			String ext = "";
			for (String string : imagesExt) {
				ext += (i>0?",":"")+string;
				i++;
			}
			fileFilters.addObject("{'title' : 'Immagini', 'extensions' : '"+ext+"'}");	    			
		}   		

		return fileFilters;
	}

	public Long maxFileSizeMB() {
		// Integer division truncates, so 5,000,000 bytes gives 4.
		return AppSupport.MaxFileSize() / 1024 / 1024;
	}

	private String languageCode;


	/**
	 * Falls back from an explicitly set value to the session's admin language, then to the
	 * application's main language.
	 */
	public String languageCode() {
		if(languageCode==null && hasSession() &&  XtroSession.handler(session()).adminLanguageCode()!=null) {
			languageCode = XtroSession.handler(session()).adminLanguageCode();
		}
		if(languageCode==null) {
			languageCode = AppSupport.MainLanguageCode();
		}
		return languageCode;
	}


	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public void setSelectedRecord(XTContainer c) {
		selectedRecord = c;
	}

	public boolean publish =false;
	public NSArray<String> filenames;
	public NSArray<String> filepaths;

	public WOActionResults processUploadAction() {
		XTContainer c = selectedRecord();


		if(filepaths!=null) {

			int i = 0;
			for (String filepath : filepaths) {
				// filenames must be at least as long as filepaths, since each path takes the name
				// at the same index.
				String filename = filenames.objectAtIndex(i);

				// verifica extension:
				String fileext = ERXFileUtilities.fileExtension(filename);


				XTClass clazz = XTClass.FILE;

				// This fixed extension list decides the class, independently of the multimedia
				// extensions offered in the upload filter.
				if(fileext.equalsIgnoreCase("jpg") || fileext.equalsIgnoreCase("webp") || fileext.equalsIgnoreCase("svg") || fileext.equalsIgnoreCase("svgz") || fileext.equalsIgnoreCase("jpeg") || fileext.equalsIgnoreCase("gif") || fileext.equalsIgnoreCase("png")) {
					clazz = XTClass.MULTIMEDIA_CONTENT;					
				}

				// Each file gets its own container and its own save, so files processed before a
				// failure stay saved.
				XTContainer newContainer = c.createContainer(clazz, "Center", true, user());

				ImageProcessor p = new ImageProcessor(newContainer);

				// importa il file tramite ImageProcessor
				p.process(filepath, filename, languageCode(), true, false);			

				newContainer.editingContext().saveChanges();

				i++;
			}

			// Clearing the arrays keeps a later submit without new files from importing the same
			// paths again.
			filenames = null;
			filepaths = null;
			return success("<span class=\"fa fa-check\"></span> Upload completato!");	
		}

		return null;
	}

	public String alertMessage;
	public String alertClass;

	protected WOActionResults success(String msg){
		alertMessage = msg;
		alertClass = "alert alert-success";
		return null;
	}

	protected WOActionResults error(String msg){
		alertMessage = msg;
		alertClass = "alert alert-danger";
		return null;
	}

	public XTContainer currentContainer;

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		// The alert fields are cleared after rendering, so a message appears on one response only.
		super.appendToResponse(response, context);
		alertClass = null;
		alertMessage = null;
	}

	private String uiLanguageCode;

	public String uiLanguageCode() {
		if(uiLanguageCode==null) {
			if(hasSession()) {
				uiLanguageCode = ((ERXSession) session()).localizer().languageCode();
			} else {
				// Without a session the UI language defaults to "it".
				uiLanguageCode = "it";
			}
		}
		return uiLanguageCode;
	}
}
