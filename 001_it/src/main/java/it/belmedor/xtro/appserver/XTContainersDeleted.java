/*
 * Lists containers for administration and lets the administrator restore them or delete them
 * permanently. A single row is handled inside the request; selected or all rows go to a background
 * task. Bulk actions take those containers out of the display group at once and pass their ids to
 * a DeleteOrRestoreThread on the ERX executor service. The stored Future acts as a lock: while it
 * is set, no new bulk job starts. awake() clears it and resets the counters once the task
 * finishes, keeping threadInProgress true until then.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.concurrency.ERXExecutorService;
import er.extensions.concurrency.ERXTask;

import it.belmedor.appserver.XPDGRecordsList;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro._XTContainer;

import java.util.List;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;

public class XTContainersDeleted extends XPDGRecordsList {

	private static Logger LOG = org.apache.log4j.Logger
			.getLogger(XTContainersDeleted.class);

	public XTContainersDeleted(WOContext aContext) {
		super(aContext);
	}

	@Override
	public XTContainer currentRecord() {
		return (XTContainer) super.currentRecord();
	}
	
	
	/**
	 * Shared by the nested task, which logs each container it processes.
	 */
	private static Logger logger = Logger.getLogger(DeleteOrRestoreThread.class);
	public boolean threadInProgress;

	/**
	 * Works on ids only, refetching each container in its own editing context and saving after
	 * each one, so a failure reverts just that container's change.
	 */
	public static class DeleteOrRestoreThread<T> extends ERXTask implements Runnable {

		private final List<Integer> idXTContainers;
		private final Boolean deletion;

		public DeleteOrRestoreThread(List<Integer> idXTContainers, Boolean deletion) {
			this.idXTContainers = idXTContainers;
			this.deletion = deletion;
			if(idXTContainers!=null){
				// count stays 0 for a null list; done counts containers saved without error, and
				// ids that fetch nothing are skipped without being counted.
				count = idXTContainers.size();
			}
		}

		private int count = 0;
		private int done = 0;
		public int getCount(){
			return this.count;
		}
		public int getDone(){
			return this.done;
		}

		public void _run() {
			EOEditingContext ec = newEditingContext();
			done = 0;
			for (Integer idXTContainer : idXTContainers) {
				XTContainer container = XTContainer.fetchXTContainer(ec, idXTContainer);
				if (container != null) {
					try {
						logger.debug((deletion?"Deleting":"Restoring")+" container: " + container.idXTContainer() + " ("+done+"/"+count+")");
						if(deletion){
							// Only containers already flagged as deleted are removed; an unflagged
							// one is saved unchanged and still counted.
							if(container.flagDeleted()){
								ec.deleteObject(container);
							}
						}else{
							container.setFlagDeleted(false);
						}
						ec.saveChanges();
						done++;
					} catch (Exception e) {
						e.printStackTrace();
						// Reverting discards the failed change so the next container's save does
						// not try it again.
						ec.revert();
					}
				}
			}
			ec.dispose();
			ec = null;
		}

	}

	@Override
	public void awake() {
		// Checked on every request: a finished or cancelled task releases the lock and resets the
		// counters.
		if(future!=null){
			if(future.isDone() || future.isCancelled()){
				threadInProgress = false;
				future = null;
				toDeleteContainersCount = 0;
				deletedContainersCount = 0;
			} else {
				threadInProgress = true;
			}
		}
		super.awake();
	}

	private Future<?> future = null;
	private String languageCode;
	private boolean applied;
	
	public WOActionResults restoreSelectedContainersAction() {
		if (!getCurrentRecordsSelected().isEmpty() && future == null) {
	        startThread(false);	        
		}
		return null;
	}
	
	private void startThread(boolean deletion) {
		@SuppressWarnings("unchecked")
		NSArray<XTContainer> all = (NSArray<XTContainer>) getCurrentRecordsSelected();
		toDeleteContainersCount = all.count();
		
		// The page list is updated before the task runs, so the affected rows disappear while the
		// work is still pending.
		NSMutableArray<XTContainer> remainingContainers = new NSMutableArray<>(displayGroup.allObjects());
        remainingContainers.removeObjectsInArray(all);
        displayGroup.setObjectArray(remainingContainers);
        
        List<Integer> idsToDelete = all.stream()
                .map(_XTContainer::idXTContainer)
                .toList();

        future = ERXExecutorService.executorService().submit(
                new DeleteOrRestoreThread<>(idsToDelete, deletion));

		threadInProgress = true;
		setCurrentRecordsSelected(new NSMutableArray<>());
		applied = true;
	}

	public WOActionResults deleteSelectedContainersAction() {
		if(!getCurrentRecordsSelected().isEmpty() && future == null){
			startThread(true);	        
		}
		return null;
	}
	
	public WOActionResults deleteAllContainersAction() {
		// Selects every displayed row; if a task is already running, that selection stays and no
		// job starts.
		setCurrentRecordsSelected((NSMutableArray<Object>) displayGroup.allObjects().mutableClone());
		if (!getCurrentRecordsSelected().isEmpty() && future == null) {
	        startThread(true);	        
		}
		return null;
	}
	
	public String languageCode(){
		if(languageCode==null){
			languageCode = xtroSession().adminLanguageCode();
		}
		return languageCode;
	}
	
	public XtroSession xtroSession(){
		return XtroSession.handler(context());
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
		return null;
		
	}

	@SuppressWarnings({ "unchecked" })
	public WOActionResults restoreSelectedContainer() {
		// Restores the current row synchronously through XTContainer.Save instead of the
		// background task.
		if(currentRecord()!=null){
			NSMutableArray<XTContainer> all = (NSMutableArray<XTContainer>) displayGroup.allObjects().mutableClone();
			LOG.debug("restoring: "+currentRecord().idXTContainer());
			currentRecord().setFlagDeleted(false);
			all.remove(currentRecord());
			XTContainer.Save(currentRecord(), null);
			displayGroup.setObjectArray(all);
			applied = true;
		}
		return null;
	}
}
