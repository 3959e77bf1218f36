// Stand-in for the Wonder API er.extensions.concurrency.ERXTimerTask: a java.util.TimerTask whose work is _run(); a failure is logged and does not stop the timer.
package er.extensions.concurrency;

import java.util.TimerTask;

import org.apache.log4j.Logger;

public abstract class ERXTimerTask extends TimerTask {

	private static final Logger log = Logger.getLogger(ERXTimerTask.class);

	@Override
	public void run() {
		try {
			_run();
		} catch (RuntimeException | Error e) {
			log.error(getClass().getName() + " failed: " + e, e);
		}
	}

	/** The task's work. */
	public abstract void _run();
}
