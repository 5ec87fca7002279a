/*
 * Fragment base whose static fields (dialog, paging defaults, query maps, request params, Gson)
 * are shared by every subclass. It also maps Volley errors to Chinese user messages.
 */
package com.sylarex.base.activity;

import android.support.v4.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.sylarex.base.util.CustomDialog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class BaseActivityFragment extends Fragment {
	public static CustomDialog dialog;
	public static int page = 1, rows = 10;
	public static Map<String, Object> aWhere = new HashMap<>(), aValue = new HashMap<>();
	public static int index = 0;
	public static Map<String, String> params = new HashMap<>();
	public static Gson gson = new Gson();
	
	
	/**
	 * Each check runs in turn and a later match overwrites an earlier one, so a NoConnectionError
	 * (a NetworkError subclass in Volley) ends as the connection message. A null error matches
	 * nothing and returns an empty string.
	 */
	public static String getErrorMessage(VolleyError error) {
		String ex = "";
		if (error instanceof AuthFailureError) {
			ex = "验证失败";
		}
		if (error instanceof NetworkError) {
			ex = "网络错误";
		}
		if (error instanceof TimeoutError) {
			ex = "网络连接超时";
		}
		if (error instanceof NoConnectionError) {
			ex = "无法连接服务器";
		}
		if (error instanceof ServerError) {
			ex = "服务器响应错误";
		}
		if (error instanceof ParseError) {
			ex = "无法解析服务器的返回值";
		}
		// 仅在没有更具体的错误信息时使用通用提示
		if (ex.isEmpty() && error instanceof VolleyError) {
			ex = "服务器繁忙,稍后再试";
		}
		return ex;
	}
	
	
}
