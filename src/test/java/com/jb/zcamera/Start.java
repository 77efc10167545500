package com.jb.zcamera;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.hbada.facebook.R;
import com.jb.zcamera.theme.CustomThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (see README): runs the stand-in server, launches the manifest's launcher as Android does,
 * waits for its first page and prints the screen; then the same for the custom theme screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Screen.server();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity community = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ListView home = (ListView) community.findViewById(R.id.list_content);
        Screen.waitFor(() -> home.getCount() > 0 && home.getChildCount() > 0);
        System.out.println("== " + launch.getComponent().getShortClassName() + "\n"
                + Screen.texts(community.getWindow().getDecorView()));

        Activity themes = Robolectric.buildActivity(CustomThemeActivity.class).setup().get();
        System.out.println("== CustomThemeActivity\n" + Screen.texts(themes.getWindow().getDecorView()));
    }
}
