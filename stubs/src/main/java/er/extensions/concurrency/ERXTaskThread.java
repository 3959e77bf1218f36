// Stand-in for the Wonder API er.extensions.concurrency.ERXTaskThread: a worker thread of ERXExecutorService that knows the task it runs.
package er.extensions.concurrency;

public class ERXTaskThread extends Thread {

	private volatile Runnable task;

	public ERXTaskThread(Runnable target, String name) {
		super(target, name);
	}

	/** The task this thread runs now (the submitted runnable or callable's owner), or null between tasks. */
	public Runnable task() {
		return task;
	}

	void setTask(Runnable task) {
		this.task = task;
	}
}
