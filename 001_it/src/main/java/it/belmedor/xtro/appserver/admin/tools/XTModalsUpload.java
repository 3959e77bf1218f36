/*
 * Stateless upload modal that exposes the maximum file size as a string and a catch-all file
 * filter. reset clears the cached size so each reuse recomputes it.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

import it.belmedor.xtro.appserver.tools.AppSupport;

public class XTModalsUpload extends ERXStatelessComponent {

	public XTModalsUpload(WOContext context) {
        super(context);
    }
  
	private String maxFileSize;
	
	public String maxFileSize() {
		// If the lookup throws, the exception is swallowed and null is returned. The next call
		// tries again.
		if(maxFileSize==null) {
			try {
				maxFileSize = ""+AppSupport.maxFileSize();
			} catch (Exception e) {
			}
		}
		return maxFileSize; 
	}
	
	public String fileFilters() {
		return "*";
	}
	
	@Override
	public void reset() {
		maxFileSize = null;
	}
}
