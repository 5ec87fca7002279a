/*
 * Runs each task on AsyncTask's shared thread pool instead of the serial default executor.
 */
package com.sylarex.advert.Zxing;

import android.os.AsyncTask;

final class DefaultAsyncTaskExecInterface implements AsyncTaskExecInterface {

	@Override
	public <T> void execute(AsyncTask<T, ?, ?> task, T... args) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
	}

}
