/*
 * Subclasses give each item's text and picture URL, and getView fills a platform list row with
 * them, loading the picture through ImageLoader. The picture view is tagged with its URL. The
 * loader checks that tag so a recycled row ignores a late picture, and the same tag names the
 * cache file when the shown bitmap is shared. Taps share only once setCacheManager has been
 * called.
 */
package com.jb.zcamera.community.adapter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hbada.facebook.R;
import com.jb.zcamera.community.utils.CacheManager;
import com.jb.zcamera.community.utils.ImageLoader;
import com.jb.zcamera.image.shareimage.ShareImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A list whose rows show a picture and a text. When a share helper is given, tapping a row's picture
 * keeps it in the cache folder and shares it.
 */
public abstract class DataAdapter<T> extends BaseAdapter {

    protected final Activity activity;
    /**
     * setData keeps the caller's list itself, so addData grows that same list in place.
     */
    private ArrayList<T> data;
    private ShareImageHelper shareImageHelper;
    private CacheManager cacheManager;

    protected DataAdapter(Activity activity, ArrayList<T> data, ShareImageHelper shareImageHelper) {
        this.activity = activity;
        this.data = data;
        this.shareImageHelper = shareImageHelper;
    }

    protected abstract String getText(T item);

    protected abstract String getImageUrl(T item);

    public void setCacheManager(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    public ArrayList<T> getData() {
        return data;
    }

    public void setData(ArrayList<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void addData(List<T> more) {
        data.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and fully refilled below.
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(android.R.layout.activity_list_item, parent, false);
        T item = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(getText(item));
        final ImageView picture = (ImageView) row.findViewById(android.R.id.icon);
        String url = getImageUrl(item);
        // The tag must be set before loadImage, because the loader reads it at call time to decide
        // whether to guard against stale results.
        picture.setTag(url);
        // The placeholder is set first so a recycled row doesn't show the previous item's picture
        // while the new one loads.
        picture.setImageResource(R.drawable.image_default);
        if (url != null) {
            ImageLoader.getInstance().loadImage(activity, url, picture);
        }
        if (shareImageHelper != null) {
            picture.setOnClickListener(v -> sharePicture(picture));
        }
        return row;
    }

    private void sharePicture(ImageView picture) {
        Drawable drawable = picture.getDrawable();
        // Sharing needs a bitmap. Any other kind of drawable, or no cache manager, makes the tap
        // do nothing.
        if (cacheManager != null && drawable instanceof BitmapDrawable) {
            shareImageHelper.share(cacheManager.putPicture(String.valueOf(picture.getTag()),
                    ((BitmapDrawable) drawable).getBitmap()));
        }
    }
}
