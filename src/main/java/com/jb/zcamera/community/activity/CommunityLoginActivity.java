/*
 * Reads a name from the form and sends it to the store server's login call on a worker thread.
 * Back on the UI thread, a missing or unparsable reply shows a toast and keeps the screen open.
 * Otherwise the reply's token, name and avatar URL are saved before the login event is posted and
 * the screen closes.
 */
package com.jb.zcamera.community.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hbada.facebook.R;
import com.jb.zcamera.community.bean.CommunityEvent;
import com.jb.zcamera.community.bean.UserInfo;
import com.jb.zcamera.community.utils.CommunityUser;
import com.jb.zcamera.store.module.StoreNetUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import de.greenrobot.event.EventBus;

/**
 * Logs in to the community by name: the server issues a token, which is kept with the user's info,
 * and a type 2001 CommunityEvent tells the screens.
 */
public class CommunityLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.name_form);
        final EditText nameInput = (EditText) findViewById(R.id.name_input);
        TextView submit = (TextView) findViewById(R.id.name_submit);
        submit.setText(R.string.log_in);
        submit.setOnClickListener(v -> login(nameInput.getText().toString().trim()));
    }

    private void login(final String name) {
        // The request runs off the UI thread, because Android does not allow network calls on the
        // main thread.
        new Thread(() -> {
            JSONObject reply = null;
            try {
                String body = StoreNetUtil.get("login", "name", name);
                // A null body leaves the reply null, which the UI step treats the same as a failed
                // request.
                reply = body != null ? new JSONObject(body) : null;
            } catch (IOException | JSONException e) {
                Log.w("CommunityLoginActivity", "login failed", e);
            }
            // The lambda needs a final copy, since reply is assigned again in the try block.
            final JSONObject login = reply;
            runOnUiThread(() -> {
                if (login == null) {
                    Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                // optString gives an empty string for a missing key. The avatar path starts empty
                // because no local picture exists for a fresh login.
                CommunityUser.save(login.optString("token"),
                        new UserInfo(login.optString("name"), "", login.optString("avatar")));
                // Type 2001 means logged in. Source 0 and a null feed carry no list change.
                EventBus.getDefault().post(new CommunityEvent(2001, 0, null));
                finish();
            });
        }).start();
    }
}
