/*
 * Shows a bottom sheet that shares a title and URL to WeChat chat, WeChat Moments, QQ or QZone, or
 * copies the URL to the clipboard. The constructor stores its arguments, builds the dialog and
 * shows it at once, so creating an instance is what displays it. Each of the five share buttons
 * gets a ShareClickListener. The listener fills in a default title, turns the share logo into a
 * Bitmap, dispatches on the view id and then dismisses the dialog. QQ and QZone shares reuse the
 * app-wide MyApplication.tencent instance, run on the main thread through shareToQQ and report
 * back through qqListener.
 */
package cn.torrevan.kingdom.wy.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.torrevan.kingdom.wy.MainHandler;
import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.wxapi.WeChatShareHelper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareDialog {
    private Context context;
    /**
     * Public so callers can dismiss the dialog or check it after construction.
     */
    public Dialog dialog;

    private String title;
    private String url;

    /**
     * Set from WeChatShareHelper.getInstance on each WeChat click and kept between clicks.
     */
    private WeChatShareHelper wxApi;

    public ShareDialog(Context context, String title, String url) {
        this.context = context;
        this.title = title;
        this.url = url;

        // dialog is always null on a new instance, so this always builds it, and show follows
        // right after.
        if (dialog == null) {
            initDialog();
        }
        dialog.show();
    }

    private void initDialog() {
        // Tapping outside the sheet or pressing back closes it.
        dialog = new Dialog(context, R.style.dialog_bottom_full);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View view = View.inflate(context, R.layout.share_dialog, null);
        TextView shareQQ = (TextView) view.findViewById(R.id.share_qq);
        // setCompoundDrawables draws a drawable only within its bounds, so each icon first gets a
        // 30dp square; the same sizing repeats for all five buttons.
        Drawable drawable = context.getResources().getDrawable(
                R.drawable.icon_share_qq);
        drawable.setBounds(0, 0, DisplayUtils.dip2px(context, 30.0F),
                DisplayUtils.dip2px(context, 30.0F));
        shareQQ.setCompoundDrawables(null, drawable, null, null);
        // Each button gets its own ShareClickListener, and all of them read the dialog's shared
        // title and url fields.
        shareQQ.setOnClickListener(new ShareClickListener());

        TextView shareQQzone = (TextView) view.findViewById(R.id.share_qqzone);
        Drawable drawable2 = context.getResources().getDrawable(
                R.drawable.icon_share_qqzone);
        drawable2.setBounds(0, 0, DisplayUtils.dip2px(context, 30.0F),
                DisplayUtils.dip2px(context, 30.0F));
        shareQQzone.setCompoundDrawables(null, drawable2, null, null);
        shareQQzone.setOnClickListener(new ShareClickListener());
        TextView shareWechat = (TextView) view.findViewById(R.id.share_wechat);
        Drawable drawable3 = context.getResources().getDrawable(
                R.drawable.icon_share_wechat);
        drawable3.setBounds(0, 0, DisplayUtils.dip2px(context, 30.0F),
                DisplayUtils.dip2px(context, 30.0F));
        shareWechat.setCompoundDrawables(null, drawable3, null, null);
        shareWechat.setOnClickListener(new ShareClickListener());
        TextView shareFriendCircle = (TextView) view
                .findViewById(R.id.share_friendzone);
        Drawable drawable4 = context.getResources().getDrawable(
                R.drawable.icon_sharefriendzone);
        drawable4.setBounds(0, 0, DisplayUtils.dip2px(context, 30.0F),
                DisplayUtils.dip2px(context, 30.0F));
        shareFriendCircle.setCompoundDrawables(null, drawable4, null, null);
        shareFriendCircle.setOnClickListener(new ShareClickListener());
        TextView shareUrl = (TextView) view.findViewById(R.id.share_copy);
        Drawable drawable5 = context.getResources().getDrawable(
                R.drawable.icon_copylink);
        drawable5.setBounds(0, 0, DisplayUtils.dip2px(context, 30.0F),
                DisplayUtils.dip2px(context, 30.0F));
        shareUrl.setCompoundDrawables(null, drawable5, null, null);
        shareUrl.setOnClickListener(new ShareClickListener());
        TextView cancelShare = (TextView) view.findViewById(R.id.tv_cancel);
        cancelShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog!=null && dialog.isShowing()){
                dialog.dismiss();
                }
            }
        });

        // The inflated view becomes the window content, so the bottom gravity, animation and the
        // full-width layout below apply to it.
        window.setContentView(view);
        // 宽度充满全屏，高度包裹内容
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Receives the QQ SDK result and shows it as a toast: the result object's text on completion,
     * the SDK error message on error, and a fixed cancel message on cancel.
     */
    IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            UiUtils.showToast(context, o.toString());
        }

        @Override
        public void onError(UiError uiError) {
            UiUtils.showToast(context, uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            UiUtils.showToast(context, "取消分享");
        }
    };

    public class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Ignores rapid repeat taps, as judged by CommonUtils.isDoubleClick.
            if (CommonUtils.isDoubleClick()) {
                return;
            }
            // A null title is replaced by the app name and stays set on the dialog for later
            // clicks.
            if (title == null) {
                title = context.getResources().getString(R.string.app_name);
            }
            // The cast requires logo_icon_share to be a bitmap resource; the Bitmap is only passed
            // on in the two WeChat branches.
            BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.logo_icon_share);
            Bitmap bitmap = drawableToBitmap(drawable);
            switch (v.getId()) {

                case R.id.share_wechat:
                    //微信分享
                    wxApi = WeChatShareHelper.getInstance(context);
                    // The last argument picks the target, 0 here and 1 in the Moments branch
                    // below; the description is the app name followed by 分享.
                    wxApi.share(url, title, bitmap, context.getResources().getString(R.string.app_name) + "分享", 0);
                    dialog.dismiss();
                    break;
                case R.id.share_friendzone:
                    //微信朋友分享
                    wxApi = WeChatShareHelper.getInstance(context);
                    wxApi.share(url, title, bitmap, context.getResources().getString(R.string.app_name) + "分享", 1);
                    dialog.dismiss();
                    break;
                case R.id.share_qq:
                    //qq分享
                    if (MyApplication.tencent == null) {
                        // Created lazily and stored in the application-wide field, so later shares
                        // reuse it.
                        MyApplication.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
                    }
                    Bundle params = new Bundle();
                    params.putString("title", title);
                    params.putString("targetUrl", url);
                    params.putString("summary", context.getResources().getString(R.string.app_name) + "分享");
                    params.putString("imageUrl", "");
                    params.putString("appName", context.getResources().getString(R.string.app_name));
                    // Both QQ branches build the same keys; the QZone bundle differs only by the
                    // cflag entry added below.
                    params.putInt("req_type", 1);
                    shareToQQ(params);
                    dialog.dismiss();
                    break;

                case R.id.share_qqzone:
                    if (MyApplication.tencent == null) {
                        MyApplication.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
                    }
                    Bundle params1 = new Bundle();
                    params1.putString("title", title);
                    params1.putString("targetUrl", url);
                    params1.putString("summary", context.getResources().getString(R.string.app_name) + "分享");
                    params1.putString("imageUrl", "");
                    params1.putString("appName", context.getResources().getString(R.string.app_name));
                    params1.putInt("req_type", 1);
                    // cflag 1 is what separates the QZone share from the plain QQ share built
                    // above.
                    params1.putInt("cflag", 1);
                    shareToQQ(params1);
                    dialog.dismiss();
                    break;

                case R.id.share_copy:
                    ClipboardManager cm = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the URL to the clipboard as plain text.
                    cm.setText(url);
                    Toast.makeText(context, "复制成功，可以发给朋友们了。", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                    break;
            }
        }
    }

    ;

    private void shareToQQ(final Bundle bundle) {
        // Posted through MainHandler's handler. The cast requires context to be an Activity, so QQ
        // sharing works only when the dialog was created with one.
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Skips the share if the shared instance is null when the posted task runs.
                if (MyApplication.tencent != null) {
                    MyApplication.tencent.shareToQQ((Activity) context, bundle, qqListener);
                }
            }
        });
    }

    ;

    /**
     * @param drawable 需要转换的Drawable对象
     * @return 返回转换完成的Bitmap对象
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        //获取Drawable的长宽
        int width = drawable.getIntrinsicWidth();
        // The bitmap takes the drawable's intrinsic size, so the drawable must report a positive
        // width and height. Opaque drawables use RGB_565 (2 bytes per pixel) and others use
        // ARGB_8888 (4 bytes); for example, a translucent 120x120 logo yields a 120x120 ARGB_8888
        // bitmap of 57,600 bytes.
        int height = drawable.getIntrinsicHeight();
        //获取Drawable的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        //创建Bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        //创建Bitmap画布
        Canvas canvas = new Canvas(bitmap);
        //将Drawable的内容画到画布中
        drawable.setBounds(0, 0, width, height);
        // setBounds before draw makes the drawable fill the whole canvas; it also changes the
        // bounds of the drawable that was passed in.
        drawable.draw(canvas);

        return bitmap;
    }
}
