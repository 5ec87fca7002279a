/*
 * Receives a finished task's string result. GetUrlTask passes GET_URL as which.
 */
package com.sylarex.per.interfaces;

/** 异步任务完成回调（which：区分多个异步任务） */
public interface OnTaskCompletedListener {
	void onTaskCompleted(int which, String result);
}
