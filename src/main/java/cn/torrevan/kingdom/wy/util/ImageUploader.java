package cn.torrevan.kingdom.wy.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import b.aa;
import b.y;
import b.z;

import cn.torrevan.kingdom.wy.model.ResponseResult;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ImageUploader<T> {

    b.v client;


    public ImageUploader() {

    }


    public interface UploadCallback<T> {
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
        client = new b.v();
        //参数对象
        b.t fileType = b.u.e;
//创建一个RequestBody
        b.u.a_2 builder = new b.u.a_2();
        builder.a(fileType);
        //追加图片
        if (imgs != null && imgs.size() > 0) {
            for (int i = 0; i < imgs.size(); i++) {
                File file = new File(imgs.get(i).c());
                z imageBody =
                        z.a(b.t.a("image/*"), file);
                String filename = file.getName();
                builder.a("file", file.getName(), imageBody);
            }
        }
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.a(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }


        //创建一个Request
        final b.y request = new y.a_2()
                .a(url)
                .a(builder.a())
                .a(context)
                .a();


        //调用OkHttpClient的newCall方法,创建一个Call对象
        client.x().a(5 * 1000, TimeUnit.MILLISECONDS).a().a(request).a(new b.f() {
            @Override
            public void a(b.e call, IOException e) {
                //请求失败
                Message message = handler.obtainMessage(0, "图片上传失败");
                handler.sendMessage(message);
            }
            @Override
            public void a(b.e call, aa response) throws IOException {
                Message message1 = new Message();
                ResponseResult responseResult = new ResponseResult();
                //请求成功
                if (response.c()) {
                    Message message = handler.obtainMessage(1, response.f().e());
                    handler.sendMessage(message);
                } else {
                    Message message = handler.obtainMessage(0, response.f().e());
                    handler.sendMessage(message);
                }

            }
        });
    }


}
