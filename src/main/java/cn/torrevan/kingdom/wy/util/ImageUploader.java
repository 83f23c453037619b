/*
 * Posts a multipart form of compressed images and string fields to a URL and reports the outcome
 * on the caller's thread. upload builds the body and enqueues it on OkHttp with a 5-second connect
 * timeout. The OkHttp callback hands the result to a Handler, which calls UploadCallback.onResult
 * with the message text, a status of 1 for a successful response or 0 otherwise, and the request
 * URL. The Handler binds to the calling thread's Looper, so upload must run on a thread that has
 * one, such as the main thread.
 */
package cn.torrevan.kingdom.wy.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ImageUploader<T> {

    OkHttpClient client;


    public ImageUploader() {

    }


    public interface UploadCallback<T> {
        /**
         * t carries the server's response body, or a fixed error text when the request fails;
         * status is 1 on success and 0 on failure.
         */
        void onResult(T t, int status, String url);
    }

    ;


    public  void upload(final Context context, final String url, final Map<String, String> params, final List<LocalMedia> imgs, final UploadCallback<T> callback) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                callback.onResult((T) msg.obj, msg.what, url);
            }
        };
        // Replaced on every call; the request actually runs on a client derived from it with
        // newBuilder, which adds the connect timeout.
        client = new OkHttpClient();
        //参数对象
        MediaType fileType = MultipartBody.FORM;
//创建一个RequestBody
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(fileType);
        //追加图片
        if (imgs != null && imgs.size() > 0) {
            for (int i = 0; i < imgs.size(); i++) {
                // Each image becomes a part named "file" built from its compressed path, so
                // several images repeat the same field name; image parts come before the string
                // fields.
                File file = new File(imgs.get(i).getCompressPath());
                RequestBody imageBody =
                        RequestBody.create(MediaType.parse("image/*"), file);
                builder.addFormDataPart("file", file.getName(), imageBody);
            }
        }
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }


        //创建一个Request
        final Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .tag(context)
                .build();


        //调用OkHttpClient的newCall方法,创建一个Call对象
        client.newBuilder().connectTimeout(5 * 1000, TimeUnit.MILLISECONDS).build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败
                Message message = handler.obtainMessage(0, "图片上传失败");
                handler.sendMessage(message);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //请求成功
                if (response.isSuccessful()) {
                    // body().string() reads the whole body; an unsuccessful response also forwards
                    // its body text, with status 0.
                    Message message = handler.obtainMessage(1, response.body().string());
                    handler.sendMessage(message);
                } else {
                    Message message = handler.obtainMessage(0, response.body().string());
                    handler.sendMessage(message);
                }

            }
        });
    }


}
