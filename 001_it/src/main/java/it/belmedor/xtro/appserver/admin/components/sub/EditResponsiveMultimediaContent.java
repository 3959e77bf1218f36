/*
 * Upload handlers for a container's localized multimedia content, one per file slot (md, sm, lg),
 * each with its own temporary path and original name fields. Once its temporary file exists, a
 * handler fetches the content for languageCode, bumps its version and records the extension of the
 * uploaded name. It then moves the file to the slot's path on the content and saves. The id
 * helpers give each slot's upload field an id that differs per slot and per container.
 */
package it.belmedor.xtro.appserver.admin.components.sub;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXComponent;
import er.extensions.foundation.ERXFileUtilities;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;

import java.io.File;
import java.io.IOException;

public class EditResponsiveMultimediaContent extends ERXComponent {

    public EditResponsiveMultimediaContent(WOContext context) {
        super(context);
    }
    
    private XTContainer selectedRecord;
    public XTContainer selectedRecord() {
		return selectedRecord;
	}
    public void setSelectedRecord(XTContainer selectedRecord) {
		this.selectedRecord = selectedRecord;
	}
    
    /**
     * Language of the content that every upload writes to; the content is looked up with true as
     * the second argument.
     */
    public String languageCode;
    
    public String md_filepath;
    public String md_filename;
    public WOActionResults uploadMDAction() 
    		throws IOException, InterruptedException{
    	// Does nothing when no file came in. A path whose file is missing is only cleared, with no
    	// version bump or save.
    	if(md_filepath != null){
    		File md = new File(md_filepath);
    		if (md.exists()){
    			// The extension is taken from the original client file name, not from the
    			// temporary path.
    			String md_ext = ERXFileUtilities.fileExtension(md_filename);
    			
    			LocalizedMultimediaContent mc = selectedRecord().multimediaContent(languageCode, true);
    			// Every successful upload raises theVersion by one and sets the extension, before the
    			// destination path is read.
    			mc.setTheVersion(mc.theVersion() + 1);
    			mc.setTheExtensionMD(md_ext);
    			String md_filedest = mc.theThumbPath();

    			AppSupport.moveFile(md_filepath, md_filedest);
    			mc.editingContext().saveChanges();

    			// Deletes the temporary file if the move left it in place.
    			if(md.exists()){
    				md.delete();
    			}
    		}
    		md_filepath = null;
    	}
    	
    	return null;
    }
    
    public String sm_filepath;
    public String sm_filename;

    /**
     * Same steps as uploadMDAction, but sets the SM extension and moves the file to theIconPath().
     */
    public WOActionResults uploadSMAction() 
			throws IOException, InterruptedException{
    	if(sm_filepath != null){
    		File sm = new File(sm_filepath);
    		if (sm.exists()){
    			String sm_ext = ERXFileUtilities.fileExtension(sm_filename);
    			
    			LocalizedMultimediaContent mc = selectedRecord().multimediaContent(languageCode, true);
    			mc.setTheVersion(mc.theVersion() + 1);
    			mc.setTheExtensionSM(sm_ext);
    			String sm_filedest = mc.theIconPath();

    			AppSupport.moveFile(sm_filepath, sm_filedest);
    			mc.editingContext().saveChanges();

    			if(sm.exists()){
    				sm.delete();
    			}
    		}
    		sm_filepath = null;
    	}
    	
    	return null;
    }
    
    public String lg_filepath;
    public String lg_filename;
    /**
     * Same steps again for the main file: it sets the plain extension and moves the file to
     * theFilePath().
     */
    public WOActionResults uploadLGAction() 
    		throws IOException, InterruptedException{
    	if(lg_filepath != null){
    		File lg = new File(lg_filepath);
    		if (lg.exists()){
    			String lg_ext = ERXFileUtilities.fileExtension(lg_filename);
    			
    			LocalizedMultimediaContent mc = selectedRecord().multimediaContent(languageCode, true);
    			mc.setTheVersion(mc.theVersion() + 1);
    			mc.setTheExtension(lg_ext);
    			String lg_filedest = mc.theFilePath();

    			AppSupport.moveFile(lg_filepath, lg_filedest);
    			mc.editingContext().saveChanges();

    			if(lg.exists()){
    				lg.delete();
    			}
    		}
    		lg_filepath = null;
    	}
    	
    	return null;
    }
    
    /**
     * For container 42 this gives "sm-42"; the lg and md ids follow the same pattern with their
     * own prefixes.
     */
    public String smUploadId(){
    	return "sm-" + selectedRecord().idXTContainer();
    }

    public String lgUploadId(){
    	return "lg-" + selectedRecord().idXTContainer();
    }

    public String mdUploadId(){
    	return "md-" + selectedRecord().idXTContainer();
    }
    
    
}
