/*
 * Renders the component's own content, then either streams a file from disk into that same
 * response or turns the response into a redirect. To send a file, a caller sets filePath and sets
 * attachContentToResponse to true. To redirect, a caller calls setFinalDestination. A non-null
 * filePath takes priority, so the destination is ignored whenever a path is set. The download name
 * and MIME type are optional and fall back to the file's own name and a generic binary type.
 */
package it.belmedor.appserver;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class XPRedirectPage extends WOComponent {
	public XPRedirectPage(WOContext context) {
		super(context);
	}
	
	/**
	 * Defaults to false. While it is false, a set filePath yields only the rendered template, and
	 * the redirect branch is skipped as well.
	 */
	private Boolean attachContentToResponse = false;
	private String fileName;
	private String filePath;
	private String mimeType;
	
	public Boolean getAttachContentToResponse() {
		return attachContentToResponse;
	}

	public void setAttachContentToResponse(Boolean attachContentToResponse) {
		this.attachContentToResponse = attachContentToResponse;
	}
	
	
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	
	@Override
	public void appendToResponse(WOResponse aResponse, WOContext aContext) {
		
		// The template is rendered first; the file or redirect handling below then changes the
		// status and headers of that same response.
		super.appendToResponse(aResponse, aContext);
		
		
		
		if (this.getFilePath() != null) {
			
			
			
			if (this.getAttachContentToResponse()) {
				aResponse.setStatus(200);
				aResponse.disableClientCaching();
				aResponse.removeHeadersForKey("Cache-Control");
				aResponse.removeHeadersForKey("pragma");
				FileInputStream inStream = null;
				
				File theFile = new File(this.getFilePath());
				
				// When the file does not exist, the response keeps status 200 and carries only the
				// template content.
				if (theFile.exists()) {
					int length = 0;
					
					if (theFile != null) {
						try {
							inStream = new FileInputStream(theFile);
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
							// The open can still fail even after exists() returned true, for
							// example on a file that cannot be read; the status then becomes 500
							// and nothing is streamed.
							aResponse.setStatus(500);
						}
						if (inStream != null) {
							
							String fileName = this.getFileName();
							
							if (fileName == null) {
								// Without an explicit name, the last path element is used, e.g. a
								// path /tmp/r.pdf gives r.pdf.
								fileName = theFile.getName();
							}
							
							try {
								// The length comes from available(), read right after opening and
								// before any byte is consumed.
								length = inStream.available();
								if (this.getMimeType() == null) {
									this.setMimeType("application/octet-stream");
								}
								// WOResponse.setHeader takes the value first and the header name
								// second.
								aResponse.setHeader(this.getMimeType(), "Content-Type");
								aResponse.setHeader("inline; filename=\"" + fileName + "\"", "content-disposition");
						        // The open stream is handed to the response and is closed here
						        // only on failure.
						        aResponse.setContentStream(inStream, length, length);

							} catch (IOException e) {
								try {
									// On an IOException the stream is closed before the status is
									// set to 500.
									inStream.close();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
								e.printStackTrace();
								aResponse.setStatus(500);
							}
						}
					}
				}
				
			}
		} else if (this.finalDestination() != null) {
			
			
			// temporary redirect to the final destination
		    aResponse.setStatus(307);
		    // The destination is placed verbatim in the location header; status 307 tells the
		    // client to repeat the request with the same method.
		    aResponse.setHeader(this.finalDestination(), "location");
		    
		}
	}
	
	/* this is the final destination URL set from the caller
	 */
	private String finalDestination = null;
	
	public void setFinalDestination(String value) {
		this.finalDestination = value;
	}

	public String finalDestination() {
		return finalDestination;
	}

}
