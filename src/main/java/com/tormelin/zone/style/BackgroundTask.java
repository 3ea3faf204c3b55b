package com.tormelin.zone.style;

import android.annotation.SuppressLint;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tormelin.changdulib.util.LogUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Lifecycle runs PENDING, then RUNNING, then FINISHED, so each instance executes once. Results and
 * progress reach the main looper through one shared handler. The result is posted once, either by
 * the callable or by the future's done().
 */
@SuppressLint("NewApi") 
public abstract class BackgroundTask<Params, Progress, Result> {

	private static final String TAG = "AsyncTask";

	private static final int CPU_COUNT = Runtime.getRuntime()
			.availableProcessors();
	/**
	 * Example: with 4 processors the core size is 5 and the maximum is 9. Threads beyond the core
	 * size start only after the 128-slot queue is full, and extra submissions are then rejected.
	 */
	private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
	private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
	/**
	 * Idle threads above the core size exit after one second.
	 */
	private static final int KEEP_ALIVE_SECONDS = 1;

	private static final ThreadFactory THREAD_FACTORY = new TaskThreadFactory();

	/**
	 * Bounded queue shared by every task submitted to THREAD_POOL_EXECUTOR.
	 */
	private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(
			128);

	/**
	 * An {@link Executor} that can be used to execute tasks in parallel.
	 */
	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS,
			TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY);
	/**
	 * Volatile so that a setDefaultExecutor call on one thread is seen by execute calls on other
	 * threads.
	 */
	private static volatile Executor DEFAULT_EXECUTOR = THREAD_POOL_EXECUTOR;

	private static final int MESSAGE_POST_RESULT = 0x1;
	private static final int MESSAGE_POST_PROGRESS = 0x2;
	/**
	 * Indicates the current status of the task. Each status will be set only
	 * once during the lifetime of a task.
	 */
	public enum Status {
		/**
		 * Indicates that the task has not been executed yet.
		 */
		PENDING, /**
		 * Indicates that the task is running.
		 */
		RUNNING, /**
		 * Indicates that {@link BackgroundTask#onPostExecute(Object)} has finished.
		 */
		FINISHED,
	}

	/**
	 * Volatile because finish writes it on the main thread, while getStatus may read it from any
	 * thread.
	 */
	private volatile Status status = Status.PENDING;

	/**
	 * Read on the worker thread by publishProgress and on the main thread by finish.
	 */
	private final AtomicBoolean cancelled = new AtomicBoolean();
	/**
	 * Set when call() starts. It tells done() that the callable already posted the result, so a
	 * running task never posts twice.
	 */
	final AtomicBoolean taskInvoked = new AtomicBoolean();

	private final ParamsCallable<Params, Result> worker;
	private final FutureTask<Result> future;

	private static MainHandler handler;
	/**
	 * The class lock makes every task share one handler. It binds to the main looper, so the first
	 * call may come from any thread.
	 */
	private static Handler getHandler(){
		synchronized (BackgroundTask.class) {
			if(handler==null){
				handler = new MainHandler();
			}
			return handler;
		}
	}

	private static class MainHandler extends Handler{

		public MainHandler() {
			super(Looper.getMainLooper());
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			TaskMessage message = (TaskMessage)msg.obj;
			switch (msg.what) {
			// postResult always wraps exactly one value, so only data[0] is meaningful.
			case MESSAGE_POST_RESULT:
				// There is only one result
				message.task.finish(message.data[0]);
				break;
			case MESSAGE_POST_PROGRESS:
				message.task.onProgressUpdate(message.data);
				break;
			}
		}
	}

	/**
	 * Affects later execute calls and the static execute(Runnable). With null, those calls throw
	 * NullPointerException.
	 */
	static public void setDefaultExecutor(Executor executor){
		DEFAULT_EXECUTOR = executor;
	}

	/**
	 * Pairs the task with its payload so that one static handler can dispatch for all tasks.
	 */
	private static class TaskMessage<Data> {
		final BackgroundTask task;
		final Data[] data;

		TaskMessage(BackgroundTask task, Data... data) {
			this.task = task;
			this.data = data;
		}
	}

	/**
	 * Creates a new asynchronous task.
	 */
	public BackgroundTask() {
		// The future wraps the worker, so running the future runs doInBackground.
		worker = new TaskCallable(this);

		future = new TaskFuture(this, worker);
	}

	/**
	 * Reached from done(). If the task was cancelled before call() ran, this still posts null, so
	 * finish runs onCancelled(null).
	 */
	private void deliverResult(Result result) {
		// If the task has been invoked, the result was already posted
		// by the callable.
		if (!taskInvoked.get()) {
			postResult(result);
		}
	}

	/**
	 * Returns the result so that call() hands the same value to the future and get() sees it.
	 */
	private Result postResult(Result result) {
		Message message = getHandler().obtainMessage(MESSAGE_POST_RESULT, new TaskMessage<Result>(
				this, result));
		message.sendToTarget();
		return result;
	}

	/**
	 * Returns the current status of this task.
	 * 
	 * @return The current status.
	 */
	public final Status getStatus() {
		return status;
	}

	/**
	 * Override this method to perform a computation on a background thread. The
	 * specified parameters are the parameters passed to
	 * {@link #execute(Object[])} by the caller of this task.
	 * 
	 * This method can call {@link #publishProgress} to publish updates on the
	 * UI thread.
	 * 
	 * @param params
	 *            The parameters of the task.
	 * 
	 * @return A result, defined by the subclass of this task.
	 * 
	 * @see #onPreExecute()
	 * @see #onPostExecute
	 * @see #publishProgress
	 */
	protected abstract Result doInBackground(Params... params);

	/**
	 * Runs on the UI thread before {@link #doInBackground}.
	 * 
	 * @see #onPostExecute
	 * @see #doInBackground
	 */
	protected void onPreExecute() {
	}

	/**
	 * <p>
	 * Runs on the UI thread after {@link #doInBackground}. The specified result
	 * is the value returned by {@link #doInBackground}.
	 * </p>
	 * 
	 * <p>
	 * This method won't be invoked if the task was cancelled.
	 * </p>
	 * 
	 * @param result
	 *            The result of the operation computed by {@link #doInBackground}
	 *            .
	 * 
	 * @see #onPreExecute
	 * @see #doInBackground
	 * @see #onCancelled
	 */
	@SuppressWarnings({ "UnusedDeclaration" })
	protected void onPostExecute(Result result) {
	}

	/**
	 * Runs on the UI thread after {@link #publishProgress} is invoked. The
	 * specified values are the values passed to {@link #publishProgress}.
	 * 
	 * @param values
	 *            The values indicating progress.
	 * 
	 * @see #publishProgress
	 * @see #doInBackground
	 */
	@SuppressWarnings({ "UnusedDeclaration" })
	protected void onProgressUpdate(Progress... values) {
	}

	/**
	 * <p>
	 * Runs on the UI thread after {@link #cancel(boolean)} is invoked and
	 * {@link #doInBackground(Object[])} has finished.
	 * </p>
	 * 
	 * <p>
	 * The default implementation calls {@link #onCancelled()}.
	 * </p>
	 * 
	 * <p>
	 * Note that <tt>cancel(true)</tt> will result in invoking onCancelled
	 * instead of {@link #onPostExecute(Object)}.
	 * </p>
	 * 
	 * @param result
	 *            The result, if any, computed in
	 *            {@link #doInBackground(Object[])}, can be null
	 * 
	 * @see #cancel(boolean)
	 * @see #isCancelled()
	 */
	@SuppressWarnings({ "UnusedParameters" })
	protected void onCancelled(Result result) {
		onCancelled();
	}

	/**
	 * <p>
	 * Applications should preferably override {@link #onCancelled(Object)}.
	 * This method is invoked by the default implementation of
	 * {@link #onCancelled(Object)}.
	 * </p>
	 * 
	 * <p>
	 * Runs on the UI thread after {@link #cancel(boolean)} is invoked and
	 * {@link #doInBackground(Object[])} has finished.
	 * </p>
	 * 
	 * @see #onCancelled(Object)
	 * @see #cancel(boolean)
	 * @see #isCancelled()
	 */
	protected void onCancelled() {
	}

	/**
	 * Returns <tt>true</tt> if this task was cancelled before it completed
	 * normally. If you are calling {@link #cancel(boolean)} on the task, the
	 * value returned by this method should be checked periodically from
	 * {@link #doInBackground(Object[])} to end the task as soon as possible.
	 * 
	 * @return <tt>true</tt> if task was cancelled before it completed
	 * 
	 * @see #cancel(boolean)
	 */
	public final boolean isCancelled() {
		return cancelled.get();
	}

	/**
	 * <p>
	 * Attempts to cancel execution of this task. This attempt will fail if the
	 * task has already completed, already been cancelled, or could not be
	 * cancelled for some other reason. If successful, and this task has not
	 * started when <tt>cancel</tt> is called, this task should never run. If the
	 * task has already started, then the <tt>mayInterruptIfRunning</tt>
	 * parameter determines whether the thread executing this task should be
	 * interrupted in an attempt to stop the task.
	 * 
	 * <p>
	 * Calling this method will result in {@link #onCancelled(Object)} being
	 * invoked on the UI thread after {@link #doInBackground(Object[])} returns.
	 * Calling this method guarantees that {@link #onPostExecute(Object)} is
	 * never invoked. After invoking this method, you should check the value
	 * returned by {@link #isCancelled()} periodically from
	 * {@link #doInBackground(Object[])} to finish the task as early as possible
	 * .
	 * 
	 * @param mayInterruptIfRunning
	 *            <tt>true</tt> if the thread executing this task should be
	 *            interrupted; otherwise, in-progress tasks are allowed to
	 *            complete.
	 * 
	 * @return <tt>false</tt> if the task could not be cancelled, typically
	 *         because it has already completed normally; <tt>true</tt>
	 *         otherwise
	 * 
	 * @see #isCancelled()
	 * @see #onCancelled(Object)
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		// The flag is set even when future.cancel returns false. A result not yet handled on the
		// main thread then goes to onCancelled instead of onPostExecute.
		cancelled.set(true);
		return future.cancel(mayInterruptIfRunning);
	}

	/**
	 * Waits if necessary for the computation to complete, and then retrieves
	 * its result.
	 * 
	 * @return The computed result.
	 * 
	 * @throws java.util.concurrent.CancellationException
	 *             If the computation was cancelled.
	 * @throws java.util.concurrent.ExecutionException
	 *             If the computation threw an exception.
	 * @throws InterruptedException
	 *             If the current thread was interrupted while waiting.
	 */
	public final Result get() throws InterruptedException, ExecutionException {
		return future.get();
	}

	/**
	 * Waits if necessary for at most the given time for the computation to
	 * complete, and then retrieves its result.
	 * 
	 * @param timeout
	 *            Time to wait before cancelling the operation.
	 * @param unit
	 *            The time unit for the timeout.
	 * 
	 * @return The computed result.
	 * 
	 * @throws java.util.concurrent.CancellationException
	 *             If the computation was cancelled.
	 * @throws java.util.concurrent.ExecutionException
	 *             If the computation threw an exception.
	 * @throws InterruptedException
	 *             If the current thread was interrupted while waiting.
	 * @throws java.util.concurrent.TimeoutException
	 *             If the wait timed out.
	 */
	public final Result get(long timeout, TimeUnit unit)
			throws InterruptedException, ExecutionException, TimeoutException {
		return future.get(timeout, unit);
	}

	/**
	 * Executes the task with the specified parameters on the default
	 * executor. The task returns itself (this) so that the caller can keep a
	 * reference to it.
	 * 
	 * <p>
	 * This method must be invoked on the UI thread.
	 * </p>
	 * 
	 * @param params
	 *            The parameters of the task.
	 * 
	 * @return This instance of BackgroundTask.
	 * 
	 * @throws IllegalStateException
	 *             If {@link #getStatus()} returns either
	 *             {@link Status#RUNNING} or {@link Status#FINISHED}.
	 * 
	 * @see #executeOnExecutor(java.util.concurrent.Executor, Object[])
	 * @see #execute(Runnable)
	 */
	@SuppressWarnings("UnusedReturnValue")
	public final BackgroundTask<Params, Progress, Result> execute(
			Params... params) {
		return executeOnExecutor(DEFAULT_EXECUTOR, params);
	}

	/**
	 * Executes the task with the specified parameters. The task returns itself
	 * (this) so that the caller can keep a reference to it.
	 * 
	 * <p>
	 * This method is typically used with
	 * {@link #THREAD_POOL_EXECUTOR} to allow multiple tasks to run in parallel
	 * on a pool of threads managed by BackgroundTask, however you can also use
	 * your own {@link Executor} for custom behavior.
	 * </p>
	 * 
	 * <p>
	 * <em>Warning:</em> Allowing multiple tasks to run in parallel from a
	 * thread pool is generally <em>not</em> what one wants, because the order
	 * of their operation is not defined. For example, if these tasks are used
	 * to modify any state in common (such as writing a file due to a button
	 * click), there are no guarantees on the order of the modifications.
	 * Without careful work it is possible in rare cases for the newer version
	 * of the data to be over-written by an older one, leading to obscure data
	 * loss and stability issues. Such changes are best executed in serial.
	 * </p>
	 * 
	 * <p>
	 * This method must be invoked on the UI thread.
	 * </p>
	 * 
	 * @param exec
	 *            The executor to use. {@link #THREAD_POOL_EXECUTOR} is
	 *            available as well as
	 *            a custom executor.
	 * @param params
	 *            The parameters of the task.
	 * 
	 * @return This instance of BackgroundTask.
	 * 
	 * @throws IllegalStateException
	 *             If {@link #getStatus()} returns either
	 *             {@link Status#RUNNING} or {@link Status#FINISHED}.
	 * @throws RejectedExecutionException
	 *             Occurred when task is rejected.
	 * 
	 * @see #execute(Object[])
	 */
	@SuppressLint("NewApi")
	public final BackgroundTask<Params, Progress, Result> executeOnExecutor(
			Executor exec, Params... params) {

			// Logs the shared pool queue's remaining capacity on every call, whichever executor is
			// passed.
			LogUtil.logError("sPoolWorkQueue:"+POOL_WORK_QUEUE.remainingCapacity());
			if (status != Status.PENDING) {
				switch (status) {
				case RUNNING:
					throw new IllegalStateException("Cannot execute task:"
							+ " the task is already running.");
				case FINISHED:
					throw new IllegalStateException("Cannot execute task:"
							+ " the task has already been executed "
							+ "(a task can be executed only once)");
                default:
                    break;
                }
			}

			// Set before onPreExecute, so a second execute from inside onPreExecute throws.
			status = Status.RUNNING;

			// Runs on the caller's thread before submission, so it completes before doInBackground
			// can start.
			onPreExecute();
			// Assigned before the handoff. Submitting to an Executor makes these writes visible to
			// the worker thread.
			worker.params = params;
			// A rejection propagates to the caller with status already RUNNING, so this instance
			// cannot be executed again.
			exec.execute(future);
		return this;
	}

	/**
	 * Convenience version of {@link #execute(Object...)} for use with a simple
	 * Runnable object. See
	 * {@link #execute(Object[])} for more
	 * information on the order of execution.
	 * 
	 * @see #execute(Object[])
	 * @see #executeOnExecutor(java.util.concurrent.Executor, Object[])
	 */
	@SuppressLint("NewApi")
	public static void execute(Runnable runnable) {
        // Runs the runnable directly with no task lifecycle and no main-thread callbacks.
        DEFAULT_EXECUTOR.execute(runnable);
	}

	/**
	 * This method can be invoked from {@link #doInBackground} to publish
	 * updates on the UI thread while the background computation is still
	 * running. Each call to this method will trigger the execution of
	 * {@link #onProgressUpdate} on the UI thread.
	 * 
	 * {@link #onProgressUpdate} will note be called if the task has been
	 * canceled.
	 * 
	 * @param values
	 *            The progress values to update the UI with.
	 * 
	 * @see #onProgressUpdate
	 * @see #doInBackground
	 */
	protected final void publishProgress(Progress... values) {
		// Only new progress is dropped after cancel. Messages already queued still reach
		// onProgressUpdate.
		if (!isCancelled()) {
			Message progressMsg = getHandler().obtainMessage(
					MESSAGE_POST_PROGRESS, new TaskMessage<Progress>(this,
							values));
			progressMsg.sendToTarget();
		}
	}

	/**
	 * Runs on the main thread and calls exactly one of onCancelled and onPostExecute, judged by
	 * the flag at delivery time. Status stays RUNNING while that callback runs.
	 */
	private void finish(Result result) {
		if (isCancelled()) {
			onCancelled(result);
		} else {
			onPostExecute(result);
		}
		status = Status.FINISHED;
	}

	/**
	 * A static thread factory, built for creating BackgroundTask's thread.
	 */
	private static final class TaskThreadFactory implements ThreadFactory {
		/**
		 * Numbering starts at 1, giving thread names "AsyncTask #1", "AsyncTask #2" and so on.
		 */
		private final AtomicInteger threadNumber = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, TAG + " #" + threadNumber.getAndIncrement());
		}
	}

	/**
	 * A callable which encapsulates a background operation of a specific task.
	 */
	private abstract static class ParamsCallable<Params, Result> implements
			Callable<Result> {
		/**
		 * Filled by executeOnExecutor before the task is submitted.
		 */
		Params[] params;
	}

	/**
	 * A customized callable which invoke the overrided method of
	 * {@link BackgroundTask#doInBackground(Object[])}.
	 */
	private static class TaskCallable extends ParamsCallable {

		final BackgroundTask task;

		TaskCallable(BackgroundTask task) {
			this.task = task;
		}

		public Object call() throws Exception {
			// Set first so that done() skips its own post. If doInBackground throws, no result is
			// posted, finish never runs and status stays RUNNING.
			task.taskInvoked.set(true);

			// The priority stays on the pool thread for any later runnable it executes.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			Object result = task.doInBackground(params);
			// Flushes Binder commands pending on this thread before it returns to the pool.
			Binder.flushPendingCommands();
			// Posts from the worker thread itself, so delivery does not wait for done().
			return task.postResult(result);
		}

	}

	/**
	 * A customized FutureTask which delivers the result of a specific task
	 * when it is done.
	 */
	private static class TaskFuture extends FutureTask {

		final BackgroundTask task;

		TaskFuture(BackgroundTask task, Callable callable) {
			super(callable);
			this.task = task;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void done() {
			// Runs on the thread that completes the future: the worker thread, or the thread
			// calling cancel().
			try {
				// A InterruptException will be caught when canceling.
				// Gets the result directly in case of canceling in progress.
				task.deliverResult(get());
			} catch (InterruptedException e) {
				// Only logged; no result is posted in this case.
				Log.w(TAG, e);
			} catch (ExecutionException e) {
				// Thrown out of the pool thread's run into its uncaught-exception handler; finish
				// is never called.
				throw new RuntimeException(
						"An error occurred while executing doInBackground()",
						e.getCause());
			} catch (CancellationException e) {
				// If call() already started, this posts nothing, and the value posted by call()
				// goes to onCancelled.
				task.deliverResult(null);
			}
		}

	}
}
