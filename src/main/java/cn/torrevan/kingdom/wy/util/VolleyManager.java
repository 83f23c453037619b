/*
 * Keeps one Volley request queue and one image loader for the whole app behind a lazily created
 * singleton. getInstance builds the single instance on first call, and the queue it creates is
 * shared by addToRequestQueue and the image loader.
 */
package cn.torrevan.kingdom.wy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 单例Volley管理类
 */
public class VolleyManager {

    private Context context;
    private static VolleyManager instance;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    /**
     * The constructor builds the queue first because the image loader needs it.
     */
    public VolleyManager(Context context) {
        this.context = context;
        requestQueue = getRequestQueue();
        imageLoader = new ImageLoader(requestQueue,
                new ImageLoader.ImageCache() {
                    // 内存图片缓存
                    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                }
        );
    }

    /**
     * Synchronized so two threads cannot both create an instance; only the first caller's context
     * is kept.
     */
    public static synchronized VolleyManager getInstance(Context context) {
        if (null == instance) {
            instance = new VolleyManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The application context is used for the queue, so it is not tied to the activity
            // that first asked for it.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }

        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
