// Stand-in for the Wonder API er.extensions.concurrency.ERXRunnable: a runnable whose work is _run().
package er.extensions.concurrency;

public abstract class ERXRunnable implements Runnable {

	public void run() {
		_run();
	}

	/** The work. */
	public abstract void _run();
}
