package com.jb.zcamera.community.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Keeps pictures in the app's cache folder.
 */
public class CacheManager {

    private final File folder;

    public CacheManager(Context context) {
        folder = new File(context.getCacheDir(), "pictures");
    }

    /**
     * @return the picture's file, named after its key, or null when it can't be written
     */
    public File putPicture(String key, Bitmap picture) {
        folder.mkdirs();
        File file = new File(folder, Integer.toHexString(key.hashCode()) + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            Log.w("CacheManager", "picture not kept", e);
            return null;
        }
    }
}
