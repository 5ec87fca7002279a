/*
 * Reports an error to the server: builds a form map holding a fixed label and both error texts,
 * then passes it to BaseDaoSupport.save with the exception endpoint.
 */
package com.sylarex.base.util;

import com.sylarex.base.dao.IBaseDao;
import com.sylarex.base.dao.impl.BaseDaoSupport;
import com.sylarex.base.http.HttpJson;

import java.util.HashMap;
import java.util.Map;

public class Error {
	/**
	 * 错误信息上报
	 * 
	 * @param this_err
	 * @param throws_err
	 */
	public static void sendError(String this_err, String throws_err,
			String activity) {
		Map<String, Object> aWhere = new HashMap<String, Object>();
		IBaseDao iBaseDao = new BaseDaoSupport();
		aWhere.put("throwsException.name", "安卓00000000");
		aWhere.put("throwsException.this_err", this_err);
		aWhere.put("throwsException.throws_err", throws_err);
		// activity becomes save's third argument, named ipcode in IBaseDao.
		iBaseDao.save(HttpJson.saveException_Ip, aWhere, activity);
	}
}
