/*
 * Posts a URL-encoded form with an ipcode field and one field per map entry, then parses the reply
 * body as a JSON object. It runs synchronously on the calling thread.
 */
package com.sylarex.base.dao.impl;

import com.sylarex.base.dao.IBaseDao;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseDaoSupport implements IBaseDao {

	/**
	 * 以表单提交字段(及ipcode),返回解析后的JSON,失败时返回null
	 */
	@Override
	public JSONObject save(String POST_URL, Map<String, Object> aWhere,
			String ipcode) {
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		// ipcode is always the first field; a map key "ipcode" would add a second one.
		formparams.add(new BasicNameValuePair("ipcode", ipcode));
		for (Map.Entry<String, Object> entry : aWhere.entrySet()) {
			// Values are converted with String.valueOf, so a null value is sent as the text
			// "null".
			formparams.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
		}
		HttpPost post = new HttpPost(POST_URL);
		try {
			post.setEntity(new UrlEncodedFormEntity(formparams, "UTF-8"));
			HttpResponse response = new DefaultHttpClient().execute(post);
			// A body that is not a JSON object throws here and ends in the catch.
			return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			// Network, HTTP and parse failures all give null, so callers must check before use.
			return null;
		}
	}
}
