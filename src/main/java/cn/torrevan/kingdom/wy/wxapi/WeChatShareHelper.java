/*
 * Shares a web page link through the WeChat open SDK. getInstance creates a single helper, which
 * registers the app with the SDK. share builds the page message and sends it.
 */
package cn.torrevan.kingdom.wy.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享（网页）
 */
public class WeChatShareHelper {

	private static final String APP_ID = "YOUR_WX_APP_ID";

	/** 缩略图边长（微信限制缩略图不超过32K） */
	private static final int THUMB_SIZE = 100;

	private static WeChatShareHelper instance;

	private IWXAPI api;

	private WeChatShareHelper(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID, false);
		api.registerApp(APP_ID);
	}

	public static synchronized WeChatShareHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the long-lived instance holds no reference to
			// the caller's activity.
			instance = new WeChatShareHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * @param scene 0：微信好友，1：朋友圈
	 */
	public void share(String url, String title, Bitmap thumb, String description, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage message = new WXMediaMessage(webpage);
		message.title = title;
		message.description = description;
		if (thumb != null) {
			// The thumbnail is scaled to exactly 100x100 whatever its aspect ratio.
			message.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp suffix gives each request its own transaction id.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = message;
		// Only 1 selects the timeline; any other value shares to a chat session.
		req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
