package com.jb.zcamera.filterstore.imageloade;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jb.zcamera.community.utils.ImageLoader;

/**
 * An ImageView that loads its picture from a URL, showing a default image until then.
 */
public class KPNetworkImageView extends ImageView {

	private int defaultImageResId;

	public KPNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultImageResId(int defaultImageResId) {
		this.defaultImageResId = defaultImageResId;
	}

	/**
	 * Null shows the default image; a URL shows it until the URL's picture has loaded.
	 */
	public void setImageUrl(String url) {
		setTag(url);
		setImageResource(defaultImageResId);
		if (url != null) {
			ImageLoader.getInstance().loadImage(getContext(), url, this);
		}
	}
}
