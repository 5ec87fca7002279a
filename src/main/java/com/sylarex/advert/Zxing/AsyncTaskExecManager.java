/*
 * Builds a PlatformSupportManager for AsyncTaskExecInterface by passing the superclass that
 * interface's class and a new DefaultAsyncTaskExecInterface instance.
 */
package com.sylarex.advert.Zxing;

public final class AsyncTaskExecManager extends PlatformSupportManager<AsyncTaskExecInterface> {

	  public AsyncTaskExecManager() {
	    super(AsyncTaskExecInterface.class, new DefaultAsyncTaskExecInterface());
	  }

	
}
