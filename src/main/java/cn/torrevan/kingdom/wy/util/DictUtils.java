/*
 * Fetches dictionary data from the server and stores it on MyApplication: the code dictionary, the
 * city list, and the regions and metro lines of the current city. Each request goes through
 * ApiRequests.sendCommonRequest and reports back to a Handler. The Handler acts only when msg.what
 * is 1, reading msg.obj as a ResponseResult whose data JSON Gson parses. Any other message is
 * ignored and leaves the earlier value in place. getDictItem depends on the dictionary being set.
 */
package cn.torrevan.kingdom.wy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.config.ApiRequests;
import cn.torrevan.kingdom.wy.config.FunctionIds;
import cn.torrevan.kingdom.wy.model.City;
import cn.torrevan.kingdom.wy.model.Metro;
import cn.torrevan.kingdom.wy.model.Region;
import cn.torrevan.kingdom.wy.model.ResponseResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 字典、城市、区域和地铁线路 */
public class DictUtils {

	/** 加载字典、城市列表及当前城市的区域和地铁线路 */
	public static void loadDictionary(final Context context) {
		// The region and metro requests read the current city's code at this moment.
		loadRegions(context);
		loadMetros(context);
		ApiRequests.sendCommonRequest(context, new HashMap<String, String>(), FunctionIds.funcIdCode1201201, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					String json = ((ResponseResult) msg.obj).getDataJson();
					// The raw JSON is saved under share_dict_listmap before parsing, so it stays
					// stored even if Gson then throws.
					SharedPreferences settings = context.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
					settings.edit().putString("share_dict_listmap", json).commit();
					// Each dictionary name maps to a list of entries, each a map carrying keys
					// such as ival and item, which getDictItem reads.
					MyApplication.getInstance().setDictionary(new Gson().<Map<String, List<Map<String, Object>>>>fromJson(json,
							new TypeToken<Map<String, List<Map<String, Object>>>>() {
							}.getType()));
				}
			}
		});
		ApiRequests.sendCommonRequest(context, new HashMap<String, String>(), FunctionIds.funcIdCode1201203, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// Assigned straight to the static field, replacing any earlier city list.
					MyApplication.cities = new Gson().fromJson(((ResponseResult) msg.obj).getDataJson(), new TypeToken<List<City>>() {
					}.getType());
				}
			}
		});
	}

	/** 当前城市的区域 */
	public static void loadRegions(Context context) {
		// Uses the city code as it is at call time, so call again after the current city changes.
		ApiRequests.sendCommonRequest(context, cityParams(), FunctionIds.funcIdCode4002006, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					MyApplication.setRegions(new Gson().<List<Region>>fromJson(((ResponseResult) msg.obj).getDataJson(),
							new TypeToken<List<Region>>() {
							}.getType()));
				}
			}
		});
	}

	/** 当前城市的地铁线路 */
	public static void loadMetros(Context context) {
		ApiRequests.sendCommonRequest(context, cityParams(), FunctionIds.funcIdCode4002105, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					MyApplication.setMetros(new Gson().<List<Metro>>fromJson(((ResponseResult) msg.obj).getDataJson(),
							new TypeToken<List<Metro>>() {
							}.getType()));
				}
			}
		});
	}

	/**
	 * Builds a fresh map for each request, with one entry, city, set to the current city's code.
	 */
	private static Map<String, String> cityParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("city", MyApplication.getCurrentCity().getCityCode());
		return params;
	}

	/** 字典项中ival为code的名称，没有时返回null */
	public static String getDictItem(String dict, int code) {
		// An unknown dictionary name yields no list, so the method returns null.
		List<Map<String, Object>> items = MyApplication.getInstance().getDictionary().get(dict);
		if (items != null) {
			for (Map<String, Object> item : items) {
				// Both sides go through String.valueOf, so code 2 matches only an ival whose text
				// is exactly "2". The first match wins.
				if (String.valueOf(code).equals(String.valueOf(item.get("ival")))) {
					return (String) item.get("item");
				}
			}
		}
		return null;
	}
}
