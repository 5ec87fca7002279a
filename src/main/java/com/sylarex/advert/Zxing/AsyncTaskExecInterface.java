/*
 * Declares one generic method for running an AsyncTask with arguments matching its first type
 * parameter.
 */
package com.sylarex.advert.Zxing;

import android.os.AsyncTask;

public interface AsyncTaskExecInterface {
	
	  <T> void execute(AsyncTask<T, ?, ?> task, T... args);

}
