/*
 * Reads JSON into class c with a fresh mapper that ignores unknown properties, then casts to
 * BaseEntity, so c must extend it or a ClassCastException follows.
 */
package com.sylarex.base.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JacksonUtils {
	public static BaseEntity parseFromJackson(String data,
			@SuppressWarnings("rawtypes") Class c) throws Exception {
		ObjectMapper MAPPER = new ObjectMapper();
		MAPPER.disable(
				DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		// 此项设置在序列化为json字符串时,忽略值为null的字段
		MAPPER.setSerializationInclusion(
				JsonInclude.Include.NON_NULL);
		return (BaseEntity) MAPPER.readValue(data, c);
	}
}
