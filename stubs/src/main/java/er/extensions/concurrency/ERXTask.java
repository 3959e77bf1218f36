// Stand-in for the Wonder API er.extensions.concurrency.ERXTask: a background task whose work is _run().
package er.extensions.concurrency;

public abstract class ERXTask implements Runnable {

	public void run() {
		_run();
	}

	/** The task's work. */
	public abstract void _run();
}
