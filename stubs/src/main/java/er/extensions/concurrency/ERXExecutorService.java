// Stand-in for the Wonder API er.extensions.concurrency.ERXExecutorService: the shared executor for background tasks, running them on ERXTaskThreads.
package er.extensions.concurrency;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Lazily makes one shared pool under double-checked locking; while running, its daemon
 * ERXTaskThreads record the submitted runnable, unwrapped from its future, or else the future
 * itself.
 */
public class ERXExecutorService {

	private static volatile ExecutorService executorService;

	/** The shared executor: a new or idle thread for each task (idle threads end after a minute). */
	public static ExecutorService executorService() {
		ExecutorService e = executorService;
		if (e == null) {
			synchronized (ERXExecutorService.class) {
				if (executorService == null) {
					executorService = new TaskExecutor();
				}
				e = executorService;
			}
		}
		return e;
	}

	/** A FutureTask that remembers the task it was made from. */
	private static final class TaskFuture<V> extends FutureTask<V> {
		final Object task;

		TaskFuture(Runnable runnable, V value) {
			super(runnable, value);
			task = runnable;
		}

		TaskFuture(Callable<V> callable) {
			super(callable);
			task = callable;
		}
	}

	private static final class TaskExecutor extends ThreadPoolExecutor {
		private static final AtomicInteger count = new AtomicInteger();

		TaskExecutor() {
			super(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), r -> {
				ERXTaskThread t = new ERXTaskThread(r, "ERXTaskThread-" + count.incrementAndGet());
				t.setDaemon(true);
				return t;
			});
		}

		@Override
		protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
			return new TaskFuture<T>(runnable, value);
		}

		@Override
		protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
			return new TaskFuture<T>(callable);
		}

		@Override
		protected void beforeExecute(Thread t, Runnable r) {
			if (t instanceof ERXTaskThread taskThread) {
				Object task = r instanceof TaskFuture<?> f ? f.task : r;
				taskThread.setTask(task instanceof Runnable runnable ? runnable : r);
			}
		}

		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			if (Thread.currentThread() instanceof ERXTaskThread taskThread) {
				taskThread.setTask(null);
			}
		}
	}
}
