/*
 * A single background worker that duplicates stored containers, handling one request at a time.
 * getInstance creates the one instance and a queue that holds at most one pending request, then
 * gives the instance to the executor so that run loops on a pool thread. addToQueue puts a
 * container id and copy count on the queue. run takes each request, fetches the container in a new
 * editing context, and saves each copy as unpublished and not a template. Callers poll the shared
 * volatile flags working and lastCopyID to follow progress, and interrupt ends the loop.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.concurrency.ERXExecutorService;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;

import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

public class XTContainerCopy2 extends Thread {

    private static final Logger log = Logger.getLogger(XTContainerCopy2.class);
    private static XTContainerCopy2 instance;
    /**
     * Created with capacity one in getInstance, so offer fails while a request is already waiting.
     */
    private static LinkedBlockingQueue<int[]> idsQ;
    /**
     * Set from the moment a request is taken until its copies finish or fail; addToQueue refuses
     * new work while it is set.
     */
    private static volatile boolean working;
    private static volatile boolean go;
    private static volatile int lastCopyID;
    /**
     * The pool thread that actually executes run, which is not this Thread object because the
     * instance is run by the executor and never started; interrupt needs it to wake a blocked
     * take.
     */
    private static volatile Thread worker;

    /**
     * Synchronized so that concurrent first calls create only one instance, one queue and one
     * submitted task.
     */
    public synchronized static XTContainerCopy2 getInstance() {
        if (instance == null) {
            instance = new XTContainerCopy2();
            idsQ = new LinkedBlockingQueue<int[]>(1);
            ERXExecutorService.executorService().execute(instance);
        }
        return instance;
    }

    private XTContainerCopy2() {
        super("XPM_ContainerCopy");
    }

    /**
     * 
     * @param containerId
     * @param numOfCopies
     * @return true if object has been inserted into the queue, false
     *         otherwise
     */
    public boolean addToQueue(Integer containerId, int numOfCopies) {
        // Returns false when a copy is running, the id is null, the count is zero or negative, or
        // a request is already queued. For example, addToQueue(42, 3) while idle with an empty
        // queue returns true and later yields three copies of container 42.
        if (!working) {
            if (containerId != null) {
                if (numOfCopies > 0) {
                    return idsQ.offer(new int[] { containerId, numOfCopies });
                }
            }
        }
        return false;
    }

    @Override
    public void run() {
        worker = Thread.currentThread();
        go = true;
        EOEditingContext ec = null;
        do {
            try {
                // Blocks until a request arrives; an interrupt while waiting here is what ends the
                // loop.
                int[] couple = idsQ.take();
                working = true;
                int id = couple[0];
                int copies = couple[1];
                ec = ERXEC.newEditingContext();
                log.info("start duplication thread for container: " + id);
                XTContainer toCopy = XTContainer.fetchXTContainer(ec, ERXQ.equals(XTContainer.ID_XT_CONTAINER_KEY, id));
                if (toCopy != null) {
                    for (int i = 0; i < copies; i++) {
                        // Each pass duplicates the original container, not the previous copy, so N
                        // passes give N siblings.
                        XTContainer duplicatedContainer = toCopy.duplicate(toCopy.container(), 0);
                        duplicatedContainer.setIsPublished(false);
                        duplicatedContainer.setFlagTemplate(false);
                        // Saves after every copy so that the new id exists before it is read. With
                        // three copies, lastCopyID ends as the id of the third.
                        ec.saveChanges();
                        lastCopyID = duplicatedContainer.idXTContainer();
                    }
                }
                working = false;
            }
            catch (InterruptedException e) {
                // Clearing go makes the do-while exit after the finally block.
                go = false;
            }
            catch (RuntimeException e) {
                log.error("container duplication failed", e);
                working = false;
            }
            finally {
                // Runs on every pass, including failures, so each request's editing context is
                // disposed and the next pass starts fresh.
                if (ec != null) {
                    ec.dispose();
                    ec = null;
                }
            }
        }
        while (go);
        working = false;
    }

    @Override
    public void interrupt() {
        go = false;
        Thread t = worker;
        if (t != null) {
            t.interrupt();
        }
        super.interrupt();
    }

    public boolean working() {
        return working;
    }

    public int lastCopyID() {
        return lastCopyID;
    }

}
