/*
 * Application subclass that keeps process-wide state in static fields, restores login state, the
 * user and the dictionary from the private "SharedPreferences" file, and prefetches home-page data
 * at startup. onCreate reads the feature flag, loads the dictionary, sets loggedIn from a
 * non-empty "share_user", replaces the default font and then calls loadHomeData. loadHomeData
 * sends four paged requests, and their handlers write the parsed lists into static fields of
 * FragmentNewMain. When logged in, it also requests user details; that handler rewrites the stored
 * user, and for non-personal roles with device ids it chains a request whose result sdkKeyHandler
 * stores. Both of those handlers write through prefs, which loadHomeData assigns only in the
 * logged-in branch.
 */
package cn.torrevan.kingdom.wy;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.torrevan.kingdom.wy.constants.enums.RoleType;
import cn.torrevan.kingdom.wy.config.ApiRequests;
import cn.torrevan.kingdom.wy.config.FunctionIds;
import cn.torrevan.kingdom.wy.frament.FragmentNewMain;
import cn.torrevan.kingdom.wy.model.City;
import cn.torrevan.kingdom.wy.model.CurrentCity;
import cn.torrevan.kingdom.wy.model.ImageFile;
import cn.torrevan.kingdom.wy.model.Leaseinfo;
import cn.torrevan.kingdom.wy.model.Metro;
import cn.torrevan.kingdom.wy.model.Notice;
import cn.torrevan.kingdom.wy.model.Provider;
import cn.torrevan.kingdom.wy.model.Region;
import cn.torrevan.kingdom.wy.model.ResponseResult;
import cn.torrevan.kingdom.wy.model.User;
import cn.torrevan.kingdom.wy.model.UserDetail;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.Constants;
import cn.torrevan.kingdom.wy.util.DictUtils;
import cn.torrevan.kingdom.wy.util.StringUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {
	/** 字体 */
	public static Typeface typeface;
	/** 腾讯qq */
	public static Tencent tencent;
	/** 是否登录 */
	public static boolean loggedIn = false;
	/** 功能启用，默认都启用 **/
	public static boolean featureEnabled = true;
	/** 当前城市 */
	public static CurrentCity currentCity;

	/** 用户信息 */
	private static User user;// 用户信息
	/**
	 * The user and detail caches are filled lazily from preferences by the getters, or replaced
	 * directly by the static setters.
	 */
	private static UserDetail userDetail;// 用户详情
	/** 地区 */
	public static List<Region> regions = new ArrayList<Region>();
	/** 地铁线路站点 */
	public static List<Metro> metros = new ArrayList<Metro>();
	public static List<City> cities = new ArrayList<>();
	/**
	 * Set by the constructor, which the framework runs once per process before onCreate.
	 */
	private static MyApplication instance;

	public static MyApplication getInstance() {
		if (instance == null) {
			// Getting here means no MyApplication has been constructed yet in this process.
			throw new IllegalStateException();
		}
		return instance;
	}

	public MyApplication() {
		instance = this;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();
		CommonUtils.initImageLoader(this);

		SharedPreferences settings = instance.getSharedPreferences("SharedPreferences", MODE_PRIVATE);
		// The flag defaults to true when the key has never been written.
		featureEnabled = settings.getBoolean(Constants.DICT_UPDATED_KEY, true);

		// 加载字典项
		DictUtils.loadDictionary(this);

		// 当前用户
		if (!"".equals(settings.getString("share_user", "")))
			loggedIn = true;

		initFont();
		// Must run after loggedIn is set above, because loadHomeData sends the user-detail request
		// only when loggedIn is true.
		loadHomeData();
		UMConfigure.init(this, 1, null);
	}

	public static CurrentCity getCurrentCity() {
		// The default city is returned but not stored, so currentCity stays null or empty-coded
		// until setCurrentCity is called.
		if (currentCity == null || TextUtils.isEmpty(currentCity.getCityCode())) {
			return CurrentCity.defaultCity();
		} else {
			return currentCity;
		}
	}

	public static void setCurrentCity(CurrentCity currentCity) {
		MyApplication.currentCity = currentCity;
	}

	/**
	 * Lazily parsed copy of the dictionary JSON; null means it has not been loaded yet.
	 */
	public Map<String, List<Map<String, Object>>> dictionary;

	/** 字典 */
	public Map<String, List<Map<String, Object>>> getDictionary() {
		// When "share_dict_listmap" is missing, Gson parses the empty string to null, so the field
		// stays null and the next call reads preferences again.
		if (dictionary == null) {
			SharedPreferences settings = instance.getSharedPreferences("SharedPreferences", MODE_PRIVATE);
			String dictJson = settings.getString("share_dict_listmap", "");
			dictionary = new Gson().fromJson(dictJson, new TypeToken<Map<String, List<Map<String, Object>>>>() {
			}.getType());
		}
		if (dictionary == null) {
			// A new empty map is returned each time and is not cached, so entries put into it are
			// lost.
			return new HashMap<>();
		}

		return dictionary;
	}

	public void setDictionary(Map<String, List<Map<String, Object>>> dictionary) {
		this.dictionary = dictionary;
	}

	/** 用户信息 */
	public User getLoginUser() {
		// Loaded from "share_user" only on first use while logged in; when not logged in this
		// returns whatever setUser last stored, possibly null.
		if (loggedIn && user == null) {
			SharedPreferences settings = instance.getSharedPreferences("SharedPreferences", MODE_PRIVATE);
			String userJson = settings.getString("share_user", "");
			if (!"".equals(userJson)) {
				user = new Gson().fromJson(userJson, User.class);
			}
		}
		return user;
	}

	public UserDetail getUserDetail() {
		// Same lazy rule as getLoginUser, reading the "share_user_detail" key instead.
		if (loggedIn && userDetail == null) {
			SharedPreferences settings = instance.getSharedPreferences("SharedPreferences", MODE_PRIVATE);
			String userJson = settings.getString("share_user_detail", "");
			if (!"".equals(userJson)) {
				userDetail = new Gson().fromJson(userJson, UserDetail.class);
			}
		}
		return userDetail;
	}

	public static void setUserDetail(UserDetail detail) {
		userDetail = detail;
	}

	public static void setUser(User user) {
		MyApplication.user = user;
	}

	/** 区域 */
	public static List<Region> getRegions() {
		// The list setters may store null, so each getter replaces a null list with a new empty
		// list and keeps it.
		if (regions == null) {
			regions = new ArrayList<Region>();
		}
		return regions;
	}

	public static void setRegions(List<Region> regions) {
		MyApplication.regions = regions;
	}

	/** 城市 */
	public static List<City> getCities() {
		if (cities == null) {
			cities = new ArrayList<>();
		}
		return cities;
	}

	/** 地铁 */
	public static List<Metro> getMetros() {
		if (metros == null) {
			metros = new ArrayList<Metro>();
		}
		return metros;
	}

	public static void setMetros(List<Metro> metros) {
		MyApplication.metros = metros;
	}

	/** 初始化字体 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void initFont() {
		// Reflection overwrites the static Typeface.SANS_SERIF field so views using that default
		// face draw with this font. If that fails, the error is only printed, but typeface stays
		// set for code that applies it directly.
		typeface = Typeface.createFromAsset(getAssets(), "fonts/WRYH.ttf");
		try {
			Field field = Typeface.class.getDeclaredField("SANS_SERIF");
			field.setAccessible(true);
			field.set(null, typeface);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Assigned only when loadHomeData runs while logged in; userHandler and sdkKeyHandler both
	 * edit preferences through it.
	 */
	SharedPreferences prefs;

	/** 预加载首页数据 */
	public void loadHomeData() {

		// Every prefetch asks for page 1: 5 rows for banner images and 6 rows for each of the
		// other three lists.
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "1");
		params.put("status", "2");
		params.put("page", String.valueOf(1));
		params.put("rows", String.valueOf(5));
		ApiRequests.sendPagedRequest(getApplicationContext(), params, FunctionIds.funcIdCode7001205, imageHandler);

		Map<String, String> params1 = new HashMap<String, String>();
		params1.put("status", "2");
		params1.put("isRecomBoutique", "2");
		// Uses getCurrentCity, so the default city's code is sent when the user has not chosen
		// one.
		params1.put("city", getCurrentCity().getCityCode());
		params1.put("page", String.valueOf(1));
		params1.put("rows", String.valueOf(6));
		ApiRequests.sendPagedRequest(getApplicationContext(), params1, FunctionIds.funcIdCode6001105, leaseinfoHandler);

		Map<String, String> params2 = new HashMap<String, String>();
		params2.put("status", "2");
		params2.put("recomStatus", "2");
		params2.put("page", String.valueOf(1));
		params2.put("rows", String.valueOf(6));
		ApiRequests.sendPagedRequest(getApplicationContext(), params2, FunctionIds.funcIdCode1301105, providerHandler);

		Map<String, String> params3 = new HashMap<String, String>();
		params3.put("status", "2");
		params3.put("recommendStatus", "2");
		params3.put("type", "1");
		params3.put("page", String.valueOf(1));
		params3.put("rows", String.valueOf(6));
		ApiRequests.sendPagedRequest(getApplicationContext(), params3, FunctionIds.funcIdCode1101105, noticeHandler);
		if (loggedIn) {
			prefs = getSharedPreferences("SharedPreferences", MODE_PRIVATE);
			// loggedIn was set from a non-empty share_user, so getLoginUser reads that user back here.
			Long userCode = getLoginUser().getUserCode();// 用户代码userCode
			Map<String, String> map = new HashMap<String, String>();
			map.put("userCode", String.valueOf(userCode));
			ApiRequests.sendCommonRequest(getApplicationContext(), map, FunctionIds.funcIdCode5001203, userHandler);
		}

	}

	/** 广告图片请求 接口 */
	Handler imageHandler = new Handler() {
		// A what of 1 is treated as success; any other value leaves FragmentNewMain.bannerImages
		// unchanged.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				ResponseResult resp = (ResponseResult) msg.obj;
				Gson gson = new Gson();
				FragmentNewMain.bannerImages = gson.fromJson(resp.getDataJson(), new TypeToken<List<ImageFile>>() {
				}.getType());
			}
		};
	};

	/** 推荐租赁接口 */
	Handler leaseinfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ResponseResult resp = (ResponseResult) msg.obj;
				Gson gson = new Gson();
				FragmentNewMain.recommendLeases = gson.fromJson(resp.getDataJson(), new TypeToken<List<Leaseinfo>>() {
				}.getType());
			}
		}
	};

	/** 人才库 - 推荐人才 */
	Handler providerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ResponseResult resp = (ResponseResult) msg.obj;
				Gson gson = new Gson();
				FragmentNewMain.providers = gson.fromJson(resp.getDataJson(), new TypeToken<List<Provider>>() {
				}.getType());
			}
		}
	};
	/** 政策公告 */
	Handler noticeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ResponseResult resp = (ResponseResult) msg.obj;
				Gson gson = new Gson();
				FragmentNewMain.notices = gson.fromJson(resp.getDataJson(), new TypeToken<List<Notice>>() {
				}.getType());
			}
		}
	};

	Handler userHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The result is cast before what is checked; a failure message simply skips all the
			// writes below.
			ResponseResult resp = (ResponseResult) msg.obj;

			if (msg.what == 1) {
				Gson gson = new Gson();
				// UserLoginInfo:当前用户身份信息 Object
				UserDetail userDetail = gson.fromJson(resp.getDataJson(), UserDetail.class);
				// The stored user is rewritten so the role type from the response is persisted.
				// getLoginUser returns the cached object, so setRoleType changes it in place
				// before it is serialized.
				SharedPreferences.Editor editor = prefs.edit();
				editor.remove("share_user");
				getLoginUser().setRoleType(userDetail.getUserLoginInfo().getRoleType());
				editor.putString("share_user", new Gson().toJson(getLoginUser()));
				// Missing ids are stored as empty strings, so later reads of these keys do not see
				// a null.
				editor.putString("share_linglingid", userDetail.getLingLingId() == null ? "" : userDetail.getLingLingId());
				editor.putString("share_deviceIds", userDetail.getDeviceIds() == null ? "" : userDetail.getDeviceIds());

				editor.putString("share_user_detail", new Gson().toJson(userDetail));
				// commit writes to storage synchronously before the SDK-key request is considered.
				editor.commit();

				Map<String, String> params = new HashMap<>();
				// The map is built unconditionally but is sent only when both checks below pass.
				params.put("deviceIds", userDetail.getDeviceIds());
				// The SDK keys of the user's devices are requested only for non-personal roles that
				// have device ids.
				if (!StringUtil.isEmpty(userDetail.getUserLoginInfo().getRoleType()) && userDetail.getUserLoginInfo().getRoleType() != RoleType.PERSONAL.getValue()) {

					if (!StringUtil.isEmpty(userDetail.getDeviceIds())) {
						// 请求灵灵SDKkey
						ApiRequests.sendCommonRequest(getApplicationContext(), params, FunctionIds.funcIdCode1601206, sdkKeyHandler);
					}
				}
			}
		}
	};

	Handler sdkKeyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ResponseResult resp = (ResponseResult) msg.obj;
			if (msg.what == 1) {
				Gson gson = new Gson();
				// The SDK keys arrive as a JSON list of strings and are re-serialized to JSON
				// under "share_linglingsdkKey".
				List<String> sdkKey = new Gson().fromJson(resp.getDataJson(), new TypeToken<List<String>>() {
				}.getType());

				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("share_linglingsdkKey", gson.toJson(sdkKey));

				editor.commit();
			}
		}
	};

}
