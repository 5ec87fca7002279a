/*
 * Activity base that adds static paging defaults (page 1, 10 rows), query maps and an index, all
 * shared by every subclass.
 */
package com.sylarex.base.activity;

import com.sylarex.base.http.HttpJson;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends HttpJson {
	public static int page = 1,rows = 10;
	public static Map<String, Object> aWhere = new HashMap<>(),
			aValue = new HashMap<>();
	public static int index = 0;
	
}
