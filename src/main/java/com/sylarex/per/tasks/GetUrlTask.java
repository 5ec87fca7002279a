/*
 * Fetches params[0] with a GET on a background thread and parses the body as UTF-8 JSON. When the
 * flag equals the string 100100, it reads tg_link from the nested result. onPostExecute then
 * passes that string, or "", to the listener on the main thread, tagged GET_URL.
 */
package com.sylarex.per.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sylarex.per.interfaces.OnTaskCompletedListener;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 获取广告推广链接：GET 推广信息，返回其中的 tg_link，没有则返回 ""
 */
public class GetUrlTask extends AsyncTask<String, Void, String> {
	public static final int GET_URL = 1;
	private OnTaskCompletedListener listener;

	public GetUrlTask(Context context, OnTaskCompletedListener listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(params[0]));
			JSONObject object = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
			// Any other flag ends in "", and so does any network, JSON or missing-parameter error
			// caught below.
			if ("100100".equals(object.getString("flag"))) {
				// The result value is read as a string and parsed a second time to reach tg_link.
				return new JSONObject(object.getString("result")).getString("tg_link");
			}
		} catch (Exception e) {
			Log.e("GetUrlTask", e.toString());
		}
		return "";
	}

	@Override
	protected void onPostExecute(String result) {
		listener.onTaskCompleted(GET_URL, result);
	}
}
