package com.jb.zcamera.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.hbada.facebook.R;

public class FacebookHelper {

    /**
     * Opens the app's Facebook page, whose URL is the string resource facebook_page_url.
     */
    public static void openFacebookPage(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.facebook_page_url))));
    }
}
