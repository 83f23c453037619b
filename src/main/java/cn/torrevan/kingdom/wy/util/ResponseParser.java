/*
 * Turns a raw reply into a ResponseResult and signs request parameters. Each public parse method
 * hands the reply to parse, which reads code, message and data and turns a parse failure into a
 * result with an error message. signParams builds a key-sorted text and adds its signature under
 * sign.
 */
package cn.torrevan.kingdom.wy.util;

import cn.torrevan.kingdom.wy.model.ResponseResult;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads the server's reply envelope {"code":0,"message":"...","data":...}: code 0 is success,
 * message the text shown to the user, and data the payload, handed on as JSON text.
 */
public class ResponseParser {

	/** 分页接口（mainByPage）：data为当页列表 */
	public static ResponseResult parseResult(String response) {
		// Passes false, as parseResultJson and parseResultMap do, so data is kept as JSON text
		// whatever its shape.
		return parse(response, false);
	}

	/** 普通接口（main）：data为对象或列表 */
	public static ResponseResult parseResultJson(String response) {
		return parse(response, false);
	}

	/** 短信接口：data为键值表 */
	public static ResponseResult parseResultMap(String response) {
		return parse(response, false);
	}

	/** data为字符串时取其原文 */
	public static ResponseResult parseResultString(String response) {
		// With true, a data value that is a JSON string is stored without its quotes; other shapes
		// are still stored as JSON text.
		return parse(response, true);
	}

	private static ResponseResult parse(String response, boolean plainString) {
		ResponseResult result = new ResponseResult();
		try {
			JsonObject json = JsonParser.parseString(response).getAsJsonObject();
			result.setCode(json.has("code") ? json.get("code").getAsInt() : null);
			// The JSON null check comes first because getAsString on a JSON null throws, which
			// would end in the catch.
			result.setMessage(json.has("message") && !json.get("message").isJsonNull() ? json.get("message").getAsString() : null);
			JsonElement data = json.get("data");
			if (data != null && !data.isJsonNull()) {
				boolean text = plainString && data.isJsonPrimitive() && data.getAsJsonPrimitive().isString();
				result.setDataJson(text ? data.getAsString() : data.toString());
			}
		} catch (RuntimeException e) {
			// Non-JSON text or a reply that is not an object lands here; fields set before the
			// failure are kept.
			result.setMessage("数据解析失败");
		}
		return result;
	}

	/** 参数按键名排序拼接后签名，签名放入sign */
	public static Map<String, String> signParams(Map<String, String> params) {
		// Sorting makes the signed text independent of input order: {b=2, a=1} signs "a=1&b=2&".
		// An existing sign entry is signed too, then replaced.
		Map<String, String> sorted = new TreeMap<String, String>(params);
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : sorted.entrySet()) {
			text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		Map<String, String> signed = new HashMap<String, String>(sorted);
		signed.put("sign", new SignUtil().sign(text.toString()));
		return signed;
	}
}
