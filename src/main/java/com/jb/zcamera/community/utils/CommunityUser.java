package com.jb.zcamera.community.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.jb.zcamera.CameraApp;
import com.jb.zcamera.community.activity.CommunityMainActivity;
import com.jb.zcamera.community.bean.HomeData;
import com.jb.zcamera.community.bean.UserInfo;
import com.jb.zcamera.preference.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Scanner;

/**
 * The community login, kept in the preferences, and the home page kept on disk from the last load.
 */
public class CommunityUser {

    private static UserInfo userInfo;
    private static HomeData cachedHomeData;

    /**
     * @return the login's token, empty when logged out
     */
    public static String getToken() {
        return Preferences.get().getString("community_token", "");
    }

    public static UserInfo getUserInfo() {
        if (userInfo == null && !TextUtils.isEmpty(getToken())) {
            SharedPreferences prefs = Preferences.get();
            userInfo = new UserInfo(prefs.getString("community_name", ""),
                    prefs.getString("community_avatar_path", ""), prefs.getString("community_avatar_url", ""));
        }
        return userInfo;
    }

    public static void save(String token, UserInfo info) {
        userInfo = info;
        Preferences.get().edit().putString("community_token", token).putString("community_name", info.getName())
                .putString("community_avatar_path", info.getAvatarPath())
                .putString("community_avatar_url", info.getAvatarUrl()).apply();
    }

    public static void logout() {
        userInfo = null;
        Preferences.get().edit().remove("community_token").apply();
    }

    private static File homeCacheFile() {
        File folder = new File(CameraApp.getApplication().getCacheDir(), CommunityMainActivity.CACHE_TOPIC_ROOT);
        folder.mkdirs();
        return new File(folder, "home.json");
    }

    /**
     * Keeps the first home page as the server sent it.
     */
    public static void saveHomeData(String json) {
        try (OutputStream out = new FileOutputStream(homeCacheFile())) {
            out.write(json.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.w("CommunityUser", "home page not kept", e);
        }
    }

    /**
     * @return the home page kept from the last load, or null when none was kept
     */
    public static HomeData getCachedHomeData() {
        File file = homeCacheFile();
        if (cachedHomeData == null && file.exists()) {
            try (Scanner scanner = new Scanner(file, "UTF-8")) {
                cachedHomeData = new HomeData(new JSONObject(scanner.useDelimiter("\\A").next()));
            } catch (IOException | JSONException e) {
                Log.w("CommunityUser", "kept home page unreadable", e);
            }
        }
        return cachedHomeData;
    }

    /**
     * Drops what is held in memory; the login and the kept home page stay.
     */
    public static void clear() {
        userInfo = null;
        cachedHomeData = null;
    }
}
