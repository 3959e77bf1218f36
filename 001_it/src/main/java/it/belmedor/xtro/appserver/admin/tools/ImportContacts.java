/*
 * Web page component that imports contacts in a background Importer thread started from an
 * uploaded file or a remote URL, then reports the outcome. Each action opens an InputStream and
 * hands it to startImport, which keeps the running thread in threadedImporter. awake and
 * appendToResponse poll that thread: once it has terminated, its error and notice are copied onto
 * the page and the reference is dropped. Messages are cleared after each render, so they are shown
 * once.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

import er.extensions.appserver.ERXApplication;
import er.extensions.components.ERXComponent;
import er.extensions.foundation.ERXFileUtilities;

import it.belmedor.xtro.utilities.importer.Importer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Imports contacts from vCard, XLS or XML sources.
 */
public class ImportContacts extends ERXComponent {

    public String filePath;

    public String fileName;

    private String _excelFileURL;
    
    public String _url;

    public String error;
    
    public String notice;
    
    /**
     * Recomputed from the thread state on every awake and render, so it is true only while
     * threadedImporter has not yet terminated.
     */
    public boolean importInProgress;
    
    @Override
    public void awake() {
    	checkThreadStatus();
    	super.awake();
    }
    
    /**
     * A terminated importer is reported and discarded at the first poll; a second call then finds
     * no importer and reports no progress.
     */
    public void checkThreadStatus() {
    	if(threadedImporter!=null) {
	    	if(threadedImporter.getState()==Thread.State.TERMINATED) {
	    		this.error = threadedImporter.error();
	    		this.notice = threadedImporter.notice();
	    		importInProgress = false;
	    		threadedImporter = null;
	    	} else
	    		importInProgress = true;
    	} else
    		importInProgress = false;
    }

    public ImportContacts(WOContext context) {
        super(context);
    }

    /**
     * The suffix check is case-sensitive, so "photo.VCF" or an .xml name returns null and leaves
     * the page unchanged.
     */
    public WOActionResults importAction() throws IOException {
    	if (fileName != null && filePath != null) {
			if (fileName.endsWith(".vcf")) {
				return importVCardAction();
			} else if (fileName.endsWith(".xls")) {
				return importXLSAction();
			}
    	}
    	return null;
    }

    /**
     * Processes a VCard file and imports it into the database.
     * 
     * @return current page
     * @throws IOException I/O exception
     */
    public WOActionResults importVCardAction() throws IOException {
        InputStream is = null;
        try {
        	is = new FileInputStream(new File(filePath));
        	String ext = ERXFileUtilities.fileExtension(fileName);
        	// filePath is cleared before the import starts, so a later submit needs a new upload.
        	filePath = null;
        	// valueOf needs an enum constant named exactly like the extension; through
        	// importAction the extension is always "vcf".
        	startImport(is, Importer.ImportType.valueOf(ext));
        } catch (IOException e) {
            e.printStackTrace();
            this.error = "Importazione fallita";
            if(e.getMessage() != null) {
            	this.error += ": "+e.getMessage();
            }
        }
        return context().page();
    }

    /**
     * Processes a XML file and imports it into the database.
     * 
     * @return current page
     */
    public WOActionResults importXMLAction() {
        InputStream is = null;
        try {
        	if (_url != null) {
				URL remoteURL = new URL(_url);
				String protocol = remoteURL.getProtocol();
				// Only http and https URLs are opened; any other scheme raises an IOException that
				// the catch below turns into the page error.
				if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
					throw new IOException("Protocollo non supportato: " + protocol);
				}
				URLConnection connection = remoteURL.openConnection();
				is = connection.getInputStream();
        	} else {
        		is = new FileInputStream(filePath);
                filePath = null;
        	}
        	startImport(is, Importer.ImportType.xml);
        } catch (IOException e) {
            e.printStackTrace();
            this.error = "Importazione fallita";
            if(e.getMessage() != null) {
            	this.error += ": "+e.getMessage();
            }
        }
        
        return context().page();
    }
    
    public String excelFileURL() {
    	if (_excelFileURL == null) {
    		// The URL is resolved once per component instance and then reused.
    		_excelFileURL = ERXApplication.application().resourceManager().urlForResourceNamed("Utenti.xls", "xtro41", null, context().request());
    	}
    	return _excelFileURL;
    }

    public Importer threadedImporter = null;
    
    public WOActionResults importXLSAction() {
        InputStream is = null;
        try {
        	is = new FileInputStream(new File(filePath));
        	String ext = ERXFileUtilities.fileExtension(fileName);
        	// The extension is lowercased before valueOf, so "XLS" and "xls" map to the same
        	// constant.
        	startImport(is, Importer.ImportType.valueOf(ext.toLowerCase()));
            // Unlike the vCard path, filePath is cleared only after startImport has returned.
            filePath = null;
        } catch (IOException e) {
            e.printStackTrace();
            this.error = "Importazione fallita";
            if(e.getMessage() != null) {
            	this.error += ": "+e.getMessage();
            }
        }
        
        return context().page();
    }
    
    /**
     * The Importer receives the stream and runs on its own thread; if construction or start
     * throws, only the error message is set and importInProgress is not set to true here.
     */
    protected void startImport(InputStream is, Importer.ImportType type) {
        try {
        	threadedImporter = new Importer(is, type);
           	threadedImporter.start();
           	importInProgress = true;
        } catch (Exception e) {
        	this.error = "Importazione fallita";
            if(e.getMessage() != null) {
            	this.error += ": "+e.getMessage();
            }
        }
    }
    
	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		checkThreadStatus();
		super.appendToResponse(response, context);
		// The thread status is refreshed before rendering, and the messages are cleared afterwards
		// so each one appears in a single response.
		error = null;
		notice = null;
	}
}
