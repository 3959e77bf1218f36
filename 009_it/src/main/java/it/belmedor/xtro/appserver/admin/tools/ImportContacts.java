package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

import er.extensions.components.ERXComponent;

import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.utilities.importer.Importer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Handle user-led importation of data
 */
public class ImportContacts extends ERXComponent {
	private String _filePath;

    /** temporary file to hold the intermediate file */
    public String finalFilePath;
    /** natural name of the uploaded file */
    public String fileName;
    /** URL to import data from */
    public String _url;
    
    private String _excelFileURL;

    /** error message to attach to the error label */
    public String error;
    public String notice;

    /** whether an import is in progress */
    public boolean importInProgress;
    
    /**
     * we override the awake() method to check for the status of any
     * importation thread that may be running
     */
    @Override
	public void awake() {
      checkThreadStatus();
      super.awake();
    }
    
    /**
     * checks the thread status for the presence of errors
     */
    public void checkThreadStatus() {
      if (threadedImporter != null) {
        if (threadedImporter.getState() == Thread.State.TERMINATED) {
          error = threadedImporter.error();
          notice = threadedImporter.notice();

          importInProgress = false;
          threadedImporter = null;
          try {
			if (_filePath != null) new File(_filePath).delete();
			File tempFile = File.createTempFile("upload", ".tmp");
			tempFile.deleteOnExit();
			_filePath  = tempFile.getAbsolutePath();
	       } catch (IOException e) {
	       e.printStackTrace();
	       }         
        }
        else {
          importInProgress = true;
        }

      }

      else {
        importInProgress = false;
      }
    }


    public ImportContacts(WOContext context) {
        super(context);
        try {
			File tempFile = File.createTempFile("upload", ".tmp");
			tempFile.deleteOnExit();
			_filePath  = tempFile.getAbsolutePath();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }        
    }
    
    public String filePath() {
    	return _filePath;
    }
 
   public WOActionResults importVCardAction() throws IOException {
	    InputStream is = null;
	    try {
	    	is = new FileInputStream(new File(_filePath));
	    	
	    	startImport(is,"vCard");
	    } catch (IOException e) {
	    	e.printStackTrace();
	    	error = "Importazione fallita";
	    	if (e.getMessage() != null)
	    		error+=": "+e.getMessage();
	    }
	   
	   	return context().page();
	}    

	   public WOActionResults importXMLAction() {
		    InputStream is = null;
		    try {
		    	if (_url != null) { // if the url is not null we will use this url 
		    		URL remoteURL = new URL(_url);
		    		String protocol = remoteURL.getProtocol();
		    		if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
		    			throw new IOException("Protocollo non supportato: " + protocol);
		    		}
		    		URLConnection connection = remoteURL.openConnection();
		    		is = connection.getInputStream();		    		
		    	}
		    	else { // otherwise we will use the uploaded file 
				is = new FileInputStream(_filePath);
		    	}
		    	
				startImport(is,"xml");	    
			} catch (IOException e) {
		    	e.printStackTrace();
		    	error = "Importazione fallita";
		    	if (e.getMessage() != null)
		    		error+=": "+e.getMessage();
		    }
		   	return context().page();
		}

	public String excelFileURL() {
		if (_excelFileURL==null) {
			_excelFileURL = XTApplication.application().resourceManager().urlForResourceNamed("Utenti.xls", "XTCms",null, context().request());
		}
		return _excelFileURL;
	}
	
    public Importer threadedImporter = null;

	   public WOActionResults importXLSAction() {
		    InputStream is = null;
		    try {
		    	is = new FileInputStream(new File(_filePath));
		    	
		    	startImport(is,"xls");	    	
		    } catch (IOException e) {
		    	e.printStackTrace();
		    	error = "Importazione fallita";
		    	if (e.getMessage() != null)
		    		error+=": "+e.getMessage();

		    }
		   	return context().page();
		}
	   
	   protected void startImport(InputStream is,String type) {
				try {
					threadedImporter = new Importer(is,type);
					threadedImporter.start();
					importInProgress = true;
				} catch (Exception e1) {
						error = "Importazione fallita";
						if (e1.getMessage() != null)
							error += ": " + e1.getMessage();
				}
	   }

	    /**
	     * we override appendToResponse to try to check the threaded importation status and hide the
	     * initial form or handle the messages accordingly
	     */
	    @Override
		public void appendToResponse(WOResponse response, WOContext context) {
	      checkThreadStatus();
	      super.appendToResponse(response, context);
	      error = null;
	      notice = null;
	    }
	  
}
