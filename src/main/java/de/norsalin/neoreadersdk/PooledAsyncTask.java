/*
 * A base class for AsyncTasks that must not wait behind one another: executePooled uses the
 * thread-pool executor where the platform offers executeOnExecutor, and plain execute otherwise.
 */
package de.norsalin.neoreadersdk;

import android.os.AsyncTask;
import android.os.Build;

/**
 * An AsyncTask that runs on the thread pool, so that tasks run side by side instead of one after
 * the other.
 */
public abstract class PooledAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/**
	 * Executes the task on AsyncTask's thread pool.
	 * 
	 * @param params the parameters of the task
	 * @return this task
	 */
	@SafeVarargs
	public final PooledAsyncTask<Params, Progress, Result> executePooled(Params... params) {
		// before Honeycomb execute() itself runs on a pool
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			executeOnExecutor(THREAD_POOL_EXECUTOR, params);
		else
			execute(params);
		// Returns the task itself, so a caller can keep a handle on it, for example to cancel it.
		return this;
	}
}
