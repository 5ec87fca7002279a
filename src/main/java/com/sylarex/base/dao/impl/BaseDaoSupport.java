package com.sylarex.base.dao.impl;

import com.sylarex.base.dao.IBaseDao;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class BaseDaoSupport implements IBaseDao {

	/**
	 * 以表单提交字段(及ipcode),返回解析后的JSON,失败时返回null
	 */
	@Override
	public JSONObject save(String POST_URL, Map<String, Object> aWhere,
			String ipcode) {
		try {
			StringBuilder body = new StringBuilder("ipcode="
					+ URLEncoder.encode(ipcode, "UTF-8"));
			for (Map.Entry<String, Object> entry : aWhere.entrySet()) {
				body.append("&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(POST_URL).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(bytes.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
