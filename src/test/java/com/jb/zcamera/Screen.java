package com.jb.zcamera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hbada.facebook.R;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What the tests and the start share: the stand-in server, waiting for the app, and reading the
 * screen as a person sees it.
 */
public class Screen {

    private static StandInServer server;

    /**
     * Starts the stand-in server once, on the port of the app's server_url setting.
     */
    public static StandInServer server() throws Exception {
        if (server == null) {
            String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
            server = StandInServer.start(Uri.parse(url).getPort());
        }
        return server;
    }

    /**
     * Runs the main looper, as the app's UI thread, until the condition holds (ten seconds at most).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * @return the texts shown on screen under the view, one a line
     */
    public static String texts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() > 0 ? text + "\n" : "";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
