/*
 * Streams a file to the browser as a download, filling in the content type from the file name's
 * extension when none is given. When no file is set it adds nothing beyond the component's own
 * content. A file that cannot be opened or measured gives a 404 response.
 */
package it.belmedor.xtro.appserver.tools;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

import it.belmedor.xtro.appserver.interfaces.XtroApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.activation.MimetypesFileTypeMap;

import org.apache.log4j.Logger;

public class XTFileDownload extends WOComponent {

	public XTFileDownload(WOContext context) {
		super(context);
	}
	
	private File theFile;
	private String theFileName;
	Logger log = Logger.getLogger(XTFileDownload.class);
	private String mimeType;

	public File getTheFile() {
		return theFile;
	}

	public void setTheFile(File theFile) {
		this.theFile = theFile;
	}

	public String getTheFileName() {
		return theFileName;
	}

	public void setTheFileName(String theFileName) {
		this.theFileName = theFileName;
	}
	
	public void setMimeType(String value) {
		mimeType = value;
	}
	
	public String getMimeType() {
		return mimeType;
	}
		
	/**
	 * Opens the stream before the headers so that a missing file can still be answered with a 404
	 * status.
	 */
	public void appendToResponse(WOResponse aResponse, WOContext aContext) {
		super.appendToResponse(aResponse, aContext);
		FileInputStream inStream = null;
		int i = 0;
		if (theFile != null) {
			try {
				inStream = new FileInputStream(theFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				log.error("ERROR creating stream file");
			}
		
			String extension = "bin";
			if (theFileName != null) {
				// Takes the text after the last dot, so "report.pdf" gives "pdf"; a name with no
				// dot gives the whole name, because lastIndexOf returns -1 and the start becomes
				// 0.
				extension = theFileName.substring(theFileName.lastIndexOf(".") + 1, theFileName.length());	
			}
			
			if (mimeType == null) {
				// A caller-supplied mime type is kept; it is looked up only when none was set.
				mimeType = MimetypesFileTypeMap.getDefaultFileTypeMap().getContentType(extension);
			}
			
			if (inStream != null) {
				try {
					// available() is used as the content length, and the stream is handed to the
					// response, which then reads it.
					i = inStream.available();
					aResponse.setHeader(mimeType, "Content-Type");
					aResponse.setHeader("attachment; filename=\"" + getTheFileName() + "\"", "content-disposition");
					aResponse.setContentStream(inStream, i, i);
				} catch (IOException e1) {
					try {
						inStream.close();
					} catch (IOException e) {
					}
					inStream = null;
					log.error("ERROR getting available byte count for file");
				}
			}		
			// inStream is null here when opening failed or available() threw, so both cases give
			// 404.
			aResponse.setStatus(inStream != null ? 200 : 404);
			aResponse.disableClientCaching();
			aResponse.removeHeadersForKey("Cache-Control");
			aResponse.removeHeadersForKey("pragma");
			((XtroApplication)application()).support().contentTypeModified = true;
		}
	}
}
