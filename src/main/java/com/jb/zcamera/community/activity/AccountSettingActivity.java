/*
 * Shows the shared name form filled with the current name. Saving trims the input, stores it with
 * the kept token and avatar, and returns the new name to the caller in the result intent.
 */
package com.jb.zcamera.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.hbada.facebook.R;
import com.jb.zcamera.community.bean.UserInfo;
import com.jb.zcamera.community.utils.CommunityUser;

/**
 * Changes the user's name. The new name is kept and sent back with UPDATE_ACCOUNT_RESULT_CODE.
 */
public class AccountSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.name_form);
        final UserInfo user = CommunityUser.getUserInfo();
        final EditText nameInput = (EditText) findViewById(R.id.name_input);
        nameInput.setText(user.getName());
        TextView submit = (TextView) findViewById(R.id.name_submit);
        submit.setText(R.string.save);
        submit.setOnClickListener(v -> {
            String name = nameInput.getText().toString().trim();
            // The token and both avatar values are carried over unchanged, so only the name
            // differs from what was stored.
            CommunityUser.save(CommunityUser.getToken(), new UserInfo(name, user.getAvatarPath(), user.getAvatarUrl()));
            setResult(CommunityMainActivity.UPDATE_ACCOUNT_RESULT_CODE, new Intent().putExtra("name", name));
            finish();
        });
    }
}
