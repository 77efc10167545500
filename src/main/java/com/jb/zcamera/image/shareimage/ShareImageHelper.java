package com.jb.zcamera.image.shareimage;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Shares pictures from the app's cache folder with other apps.
 */
public class ShareImageHelper {

    private Activity activity;

    public ShareImageHelper(Activity activity) {
        this.activity = activity;
    }

    public void share(File picture) {
        if (activity == null || picture == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".share", picture))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Lets go of the activity; nothing is shared after this.
     */
    public void release() {
        activity = null;
    }
}
