/*
 * Manages containers that are flagged as deleted. Restore actions clear the flag, save the
 * container and drop it from the display group. Deletion removes the selected rows from the
 * display at once and hands their ids to a background thread, which purges each container that is
 * still flagged. awake and updateResult poll the thread, and only one deletion can run per
 * component at a time.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.concurrency.ERXExecutorService;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;

import it.belmedor.appserver.XPDGRecordsList;
import it.belmedor.xtro.XTContainer;

import org.apache.log4j.Logger;

public class XTContainersDeleted extends XPDGRecordsList {
	
	private static Logger LOG  = Logger.getLogger(XTContainersDeleted.class);

	public XTContainersDeleted(WOContext context) {
        super(context);
    }
	
    @Override
    public XTContainer currentRecord() {
        return (XTContainer)super.currentRecord();
    }
    /**
     * Each selected container is unflagged and saved on its own, then the display list is replaced
     * by what remains.
     */
    public WOActionResults restoreSelectedContainers() {
        if (!this.getCurrentRecordsSelected().isEmpty()){
	        NSArray<XTContainer> selections = (NSArray<XTContainer>) (NSArray) this.getCurrentRecordsSelected();
	        NSMutableArray<XTContainer> all  = displayGroup.allObjects().mutableClone();
	        for(XTContainer c : selections) {
	        	LOG.debug("restoring: "+c.idXTContainer());
	        	c.setFlagDeleted(false);
	        	all.remove(c);
	        	XTContainer.Save(c);
	        }
			this.displayGroup.setObjectArray(all);
			this.applied=true;
        }
		return null;

    }

    /**
     * Used by the deletion thread; LOG is used by the page actions.
     */
    private static Logger logger = Logger.getLogger(XTContainerDeletion.class);
    
	public boolean threadInProgress = false;
    
    /**
     * Carries ids, not objects, and fetches each container into an editing context it creates
     * itself in run.
     */
    public class XTContainerDeletion extends Thread {
    	private EOEditingContext ec;
    	private NSArray<Integer> idsToDel;
    	/**
    	 * count is fixed to the number of ids. done grows by one per container actually deleted
    	 * and is read by updateResult.
    	 */
    	private int count;
    	private int done;
    	/**
    	 * Set in the finally block of run; awake reads it from the request thread.
    	 */
    	private volatile boolean finished = false;
    	public XTContainerDeletion(NSArray<Integer> ids) {
    		this.idsToDel = ids;
    		this.count = ids.count();
    		this.setDaemon(true);
    	}
    	
    	public int getCount(){
    		return this.count;
    	}
    	
    	public int getDone(){
    		return this.done;
    	}
    	
    	@Override
    	public void run() {
    		ec = ERXEC.newEditingContext();
    		
    		try{
    			for (Integer id : idsToDel) {
    				
         		   	XTContainer toDelete = XTContainer.fetchXTContainer(ec, ERXQ.equals(XTContainer.ID_XT_CONTAINER_KEY, id.intValue()));
    				try{ 
    					// Only containers still flagged deleted are removed, so a container
    					// restored in the meantime, or one already gone, is skipped.
    					if (toDelete != null && toDelete.flagDeleted() != null && toDelete.flagDeleted()){
			    			logger.debug("Deleting container: "+id);
			    			ec.deleteObject(toDelete);
			    			// Each deletion is saved on its own, followed by deleteOrphans, so a
			    			// failure affects only that container.
			    			ec.saveChanges();
			    			XTContainer.deleteOrphans(ec);
			    			done ++;
			    			logger.debug("Deleted!");
    					}
    				} catch(Exception e) {
    					logger.error("Error deleting container: "+id, e);
    					// Reverting discards the failed container's pending changes so the next
    					// one starts from a clean context.
    					ec.revert();
    				}
				}

    		} finally {
    			// Runs even if the loop throws, so finished is always set and the page can start a
    			// new deletion.
    			ec.dispose();
    			ec = null;
    			finished = true;
    		}
    	}
    }
    
	private XTContainerDeletion deleter = null;
	
	
	@Override
	public void awake() {
		// The deleter is dropped and the counters reset only when its run has finished;
		// otherwise a deletion is shown as running.
		if(deleter != null) {
			if(deleter.finished) {
				this.threadInProgress = false;
				deleter = null;
				
		        deletedContainersCount = 0;
		        toDeleteContainersCount = 0;
			} else {
				this.threadInProgress = true;
			}
		} else {
			System.out.println("deleter is null");
		}
		super.awake();
	}
	
	public WOActionResults deleteSelectedContainers() {
        if (!this.getCurrentRecordsSelected().isEmpty() 
        	&& deleter == null){
	        NSArray<XTContainer> all = (NSArray<XTContainer>) this.getCurrentRecordsSelected();
	        toDeleteContainersCount = all.count();
	       
	        if (toDeleteContainersCount > 0) {
	        
	        	NSMutableArray<XTContainer> remainingContainers = new NSMutableArray<XTContainer>(this.displayGroup.allObjects());
	        	remainingContainers.removeObjectsInArray(all);
	        	this.displayGroup.setObjectArray(remainingContainers);
	
				NSMutableArray<Integer> ids = new NSMutableArray<Integer>(toDeleteContainersCount);
				for (XTContainer xtc : all) {
					ids.add(xtc.idXTContainer());
				}
				
				deleter = new XTContainerDeletion(ids);
				// The executor calls the thread object's run method as a Runnable.
				ERXExecutorService.executorService().execute(deleter);
				this.threadInProgress = true;
			
				// The selection is cleared so that the removed rows cannot be submitted again.
				this.setCurrentRecordsSelected(new NSMutableArray<XTContainer>());
			}
			this.applied=true;
        }

		return null;
    }
	
	private String languageCode;
	private boolean applied;
    public String languageCode() {
    	if (languageCode == null) {
    		// Cached on first use from the session's editing language.
    		languageCode = session().inEditingLanguage().lc3();
    	}
    	return languageCode;
    }
    
    @Override
    public XTSession session() {
    	return (XTSession) super.session();
    }
    
    public boolean applied() {
    	return applied;
    }
    
    public void setApplied(boolean applied) {
    	this.applied = applied;
    }
    
    public int deletedContainersCount = 0;
    public int toDeleteContainersCount = 0;
    
    public WOActionResults updateResult() {
    	// Copies the thread's progress into the counter shown by the page; returning null
    	// redisplays the same page.
    	if (deleter != null) {
    		deletedContainersCount = deleter.getDone();
    	}
    	return null;
    }
    
    public WOActionResults restoreSelectedContainer() {
        // Restores only the row currently being iterated.
        if (currentRecord() != null){
            NSMutableArray<XTContainer> all  = displayGroup.allObjects().mutableClone();
        	LOG.debug("restoring: "+currentRecord().idXTContainer());
        	currentRecord().setFlagDeleted(false);
        	all.remove(currentRecord());
        	XTContainer.Save(currentRecord());
			this.displayGroup.setObjectArray(all);
			this.applied=true;
        }
		return null;

    }
}
