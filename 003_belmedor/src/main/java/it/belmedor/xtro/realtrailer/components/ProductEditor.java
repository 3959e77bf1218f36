/*
 * Edits a single product container held in its own editing context, which a list page hands over
 * through setSelectedRecord, user and previousPage. Field values go through a lazily built
 * ContainerData and are written back by saveChangesAction. Child images, files and articles are
 * fetched lazily, and each cache is cleared after an add or delete so that the next render
 * refetches it. Uploads are turned into child containers by ImageProcessor, using filepath,
 * filename and languageCode. goBackAction disposes the record's editing context and searches the
 * calling list again.
 */
package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.admin.tools.ContainerData;
import it.belmedor.xtro.appserver.admin.tools.ImageProcessor;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;

public class ProductEditor extends  ERXComponent{
    

	public ProductEditor(WOContext context) {
		super(context);
	}
	
	public WOActionResults previousPage;
	/**
	 * Language used both for ContainerData and for processing uploads.
	 */
	public String languageCode="ita";
	public XTUser user;
	protected XTContainer selectedRecord;
	/**
	 * Parallel to filepaths: the name at index i belongs to the path at index i.
	 */
	public NSArray<String> filenames;
	public NSArray<String> filepaths;
	public String filename;
	public String filepath;
	protected ContainerData selectedRecordData;
	/**
	 * The child row that a delete or change action applies to.
	 */
	public XTContainer currentContainer;
	
	
	private NSArray<XTContainer> images;
	private NSArray<XTContainer> files;
    private NSArray<XTContainer> articles;
    private NSArray<String> theBrands;
    private NSArray<XTContainer> theFamigliaContainers;
    private NSArray<XTContainer> theTipoContainers;
	
    public XTContainer selectedRecord() {
        return selectedRecord;
    }
	
	public WOActionResults goBackAction(){
		if(previousPage!=null){
			//il backtracking pu√≤ scartare le modifiche fatte?
			this.selectedRecord().editingContext().dispose();
			selectedRecord=null;
			selectedRecordData=null;

			
			// previousPage is cleared before returning it. The list is searched again so its rows
			// reflect any saves made here, and pages of other types are returned as they are.
			WOActionResults back=previousPage;
			previousPage=null;
			if(back instanceof ProductsList){
				((ProductsList)back).searchAction();
			}
			if(back instanceof OfficineList){
				((OfficineList)back).searchAction();
			}
			return back;
		}
		return null;
	}
	
	public void setSelectedRecord(XTContainer selectedRecord) {
		this.selectedRecord = selectedRecord;
		
	}
	
	
	public ContainerData selectedRecordData(){
		if(selectedRecordData==null){
			// Built once per record for languageCode, with HTML sanitizing turned off for its
			// fields.
			selectedRecordData= new ContainerData(this.selectedRecord, this.languageCode);
			selectedRecordData.sanitizeHTML=false;
		}
		return selectedRecordData;
	}

	
public WOActionResults saveChangesAction(){
		
		// Uses the field directly, so selectedRecordData() must already have run, as it does when
		// the page renders its fields.
		this.selectedRecordData.updateContainer(true);

		this.selectedRecord().editingContext().saveChanges();
		
		return null;
	}
	

public WOActionResults changeImageAction() {
	// Without an upload path the action does nothing.
	if (this.filepath!=null){
		// 1)Setup the  ImageProcessor 
		ImageProcessor p= new ImageProcessor(currentContainer);
		//2) Process the image  
		p.process(filepath, filename, languageCode);
		//3) Save 
		currentContainer.editingContext().saveChanges();
		
		// images is cleared so that the list shows the processed image.
		this.filepath=null;
		this.images=null;
		
	}
	return null;
}


public NSArray<XTContainer> images(){
	if(images==null){
		// Children that are multimedia content and not deleted, ordered by ascending position.
		// files() and articles() follow the same pattern with their own class filter.
		images=this.selectedRecord().containers(ERXQ.and(XTQ.MultimediaContentsQualifier(),  XTQ.NotDeleted()),XTS.posAscs(),true);
	}
	return images;
}

public NSArray<XTContainer> files(){
    if(files==null){
        files=this.selectedRecord().containers(ERXQ.and(XTQ.FilesQualifier(),  XTQ.NotDeleted()),XTS.posAscs(),true);
    }
    return files;
}
public NSArray<XTContainer> theFamigliaContainers(){
    if(theFamigliaContainers==null){
        
        // Sections directly below the container with the "famiglie" behaviour, sorted by title and
        // fetched in the record's context. theTipoContainers does the same with "tipi".
        XTContainer famigliaSection=XTContainer.containerWithBehaviour(selectedRecord().editingContext(), "famiglie");
        theFamigliaContainers=famigliaSection.containers(XTQ.SectionsQualifier(),XTS.titleAscs(),true);
    }
    return theFamigliaContainers;
}
public NSArray<XTContainer> theTipoContainers(){
    if(theTipoContainers==null){
        
        XTContainer famigliaSection=XTContainer.containerWithBehaviour(selectedRecord().editingContext(), "tipi");
        theTipoContainers=famigliaSection.containers(XTQ.SectionsQualifier(),XTS.titleAscs(),true);
    }
    return theTipoContainers;
}

public NSArray<XTContainer> articles(){
    if(articles==null){
        articles=this.selectedRecord().containers(ERXQ.and(XTQ.ContentsQualifier(),  XTQ.NotDeleted()),XTS.posAscs(),true);
    }
    return articles;
}

public WOActionResults deleteImageAction(){
	EOEditingContext ec=this.currentContainer.editingContext();
	// Saving this context commits every pending change in it, not only this deletion. The same
	// holds for the other delete actions.
	ec.deleteObject(currentContainer);
	ec.saveChanges();
	this.images=null;
	
	return null;
}

public WOActionResults deleteArticleAction(){
    EOEditingContext ec=this.currentContainer.editingContext();
    ec.deleteObject(currentContainer);
    ec.saveChanges();
    this.articles=null;
    
    return null;
}
public WOActionResults deleteFileAction(){
    EOEditingContext ec=this.currentContainer.editingContext();
    ec.deleteObject(currentContainer);
    ec.saveChanges();
    this.files=null;
    
    return null;
}

public WOActionResults addImageAction(){
	if(filepath!=null){
	// The new child is created in the record's context, so saving it below also saves any pending
	// edits to the record.
	XTContainer image=selectedRecord().createContainer(XTClass.MULTIMEDIA_CONTENT,"Center",true,this.user);
	// 1)Setup the  ImageProcessor 
	ImageProcessor p= new ImageProcessor(image);
	//2) Process the image  
	p.process(filepath, filename, languageCode);
	//3) Save 
	
	image.editingContext().saveChanges();
	
	filepath=null;
	images=null;
	}
	
	
	return null;
}
public WOActionResults addArticleAction(){
    
    // An empty content child is created and saved at once.
    XTContainer article=selectedRecord().createContainer(XTClass.CONTENT,"Center",true,this.user);
    article.editingContext().saveChanges();
    articles=null;
    
    return null;
}
public WOActionResults addMultipleImagesAction(){
	
	if(filepaths!=null){
		int i=0;
		// Example: filepaths [p0, p1] with filenames [n0, n1] creates two images, p0 named n0 and
		// then p1 named n1. Each image is saved before the next one is made.
		for(String fp:filepaths){
			String fn=filenames.objectAtIndex(i);
			XTContainer image=selectedRecord().createContainer(XTClass.MULTIMEDIA_CONTENT,"Center",true,this.user);
			// 1)Setup the  ImageProcessor 
			ImageProcessor p= new ImageProcessor(image);
			//2) Process the image  
			p.process(fp,fn, languageCode);
			//3) Save 
			image.editingContext().saveChanges();
			i++;
		}
		
		filepaths=null;
		images=null;
	}
	
	
	return null;
}

public NSArray<String> theBrands(){
    return theBrands;
}
public WOActionResults addFileAction(){
    if(filepath!=null){
        XTContainer file=selectedRecord().createContainer(XTClass.FILE,"Center",true,this.user);
        // 1)Setup the  ImageProcessor 
        ImageProcessor p= new ImageProcessor(file);
        //2) Process the file  
        p.process(filepath, filename, languageCode);
        //3) Save 
        
        file.editingContext().saveChanges();
        filepath=null;
          
    }
    
    // Cleared even when no file was uploaded.
    files=null;
    return null;
}





}
