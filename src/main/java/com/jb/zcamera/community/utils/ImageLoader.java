package com.jb.zcamera.community.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads pictures from URLs off the UI thread and keeps them in a memory cache.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * When the view is tagged with the URL, the picture is set only while that tag stays, so a
     * reused view never shows a late picture of an earlier URL.
     */
    public void loadImage(Context context, final String url, final ImageView view) {
        final boolean tagged = url.equals(view.getTag());
        Bitmap cached = cache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    return;
                }
                cache.put(url, bitmap);
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (!tagged || url.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                });
            } catch (IOException e) {
                Log.w("ImageLoader", "no picture at " + url, e);
            }
        }).start();
    }

    public void clearCache() {
        cache.evictAll();
    }
}
