/*
 * Contract for saving a parameter map to a URL, returning a JSONObject.
 */
package com.sylarex.base.dao;

import java.util.Map;

import org.json.JSONObject;

public interface IBaseDao {
	JSONObject save(String POST_URL, Map<String, Object> aWhere, String ipcode);
}
