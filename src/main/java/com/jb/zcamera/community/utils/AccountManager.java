package com.jb.zcamera.community.utils;

import android.app.Activity;

public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * Forgets the login and builds the screen again, logged out.
     */
    public void logout(Activity activity) {
        CommunityUser.logout();
        activity.recreate();
    }
}
