/*
 * Component that streams a file as the response body. After the normal render it opens the file
 * and takes the content type from the given mime type or from the file name's extension. It sets
 * content-disposition with the file name and hands the stream to the response with its available
 * byte count. Without a file, nothing changes after super.
 */
package it.belmedor.xtro.appserver.tools;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

import it.belmedor.xtro.appserver.XTApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.activation.MimetypesFileTypeMap;

import org.apache.log4j.Logger;

public class XTFileDownload extends WOComponent {
	
	private File theFile;
	private String theFileName;
	Logger log = Logger.getLogger(XTFileDownload.class);
	private String mimeType;

	public XTFileDownload(WOContext context) {
		super(context);
	}
	
	public File getTheFile() {
		return this.theFile;
	}
	
	public void setTheFile(File theFile) {
		this.theFile = theFile;
	}
	
	public String getTheFileName() {
		return this.theFileName;
	}
	
	public void setTheFileName(String theFileName) {
		this.theFileName = theFileName;
	}
	
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	
	public String getMimeType() {
		return this.mimeType;
	}
	
	@Override
	public void appendToResponse(WOResponse aResponse, WOContext aContext) {
		super.appendToResponse(aResponse, aContext);
		
		FileInputStream inStream = null;
		int i = 0;
		
		if (this.theFile != null) {
			try {
				inStream = new FileInputStream(this.theFile);
		    } catch (FileNotFoundException e) {
				e.printStackTrace();
				log.error("ERROR creating stream file");
			}
			// The extension is the text after the last dot; with no dot, lastIndexOf gives -1, so
			// "report" yields "report" while "a.pdf" yields "pdf".
			String extension = "bin";
			if (this.theFileName != null) {
				extension = this.theFileName.substring(theFileName.lastIndexOf(".") + 1, this.theFileName.length());
			}
			if (this.mimeType == null) {
				// Derived only when no mime type was set, and kept in the field afterwards.
				this.mimeType = MimetypesFileTypeMap.getDefaultFileTypeMap().getContentType(extension);
			}
			if (inStream != null) {
				try {
					// available() serves as the length passed to setContentStream.
					i = inStream.available();
					aResponse.setHeader(this.mimeType, "Content-Type");
					aResponse.setHeader("inline; attachment; filename=\"" + getTheFileName() + "\"", "content-disposition");
		            aResponse.setContentStream((InputStream)inStream, i, (long)i);
		    	} catch (IOException e) {
					// On failure the stream is closed and nulled, so the status below becomes 404.
					try {
						inStream.close();
					} catch (IOException e1) {
					}
					inStream = null;
					log.error("ERROR getting available byte count for file");
		    	}
			}
			// These run even when the stream could not be opened; a missing file answers 404.
			aResponse.setStatus(inStream != null ? 200 : 404);
			aResponse.disableClientCaching();
			aResponse.removeHeadersForKey("Cache-Control");
			aResponse.removeHeadersForKey("pragma");
			
			((XTApplication)application()).contentTypeModified = true;
		}
	}
}
