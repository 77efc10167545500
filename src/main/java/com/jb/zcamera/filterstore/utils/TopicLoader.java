package com.jb.zcamera.filterstore.utils;

import android.os.Handler;
import android.util.Log;

import com.jb.zcamera.community.bean.HeaderData;
import com.jb.zcamera.community.bean.HomeData;
import com.jb.zcamera.community.bean.ListPageData;
import com.jb.zcamera.community.utils.CommunityUser;
import com.jb.zcamera.store.module.StoreNetUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Fetches pages from the community server off the UI thread. The handler gets a Message with arg1 =
 * the request type, and what = 1 with the page as obj, or what = 0 when the request fails or the page
 * has nothing.
 */
public class TopicLoader {

    public static void requestHomeTopics(Handler handler, int type, int page) {
        request(handler, type, "home", "page", String.valueOf(page));
    }

    public static void requestHotTopics(Handler handler, String token, int type, int page) {
        request(handler, type, "hot", "page", String.valueOf(page), "token", token);
    }

    public static void requestCollections(Handler handler, String token, String userToken, int type, int page) {
        request(handler, type, "collections", "page", String.valueOf(page), "token", token, "user", userToken);
    }

    public static void requestFollowings(Handler handler, String token, int type, int page) {
        request(handler, type, "followings", "page", String.valueOf(page), "token", token);
    }

    /**
     * @param query the page ("page", number) first, then the other keys and values
     */
    private static void request(final Handler handler, final int type, final String path, final String... query) {
        new Thread(() -> {
            Object data = null;
            try {
                String body = StoreNetUtil.get(path, query);
                JSONObject json = body != null ? new JSONObject(body) : null;
                if (json != null && json.getJSONArray("items").length() > 0) {
                    if (path.equals("home")) {
                        data = new HomeData(json);
                        if (query[1].equals("1")) {
                            CommunityUser.saveHomeData(body);
                        }
                    } else if (path.equals("hot")) {
                        data = new ListPageData(json);
                    } else if (path.equals("collections")) {
                        data = new HeaderData(json);
                    } else {
                        data = new HomeData(json);
                    }
                }
            } catch (IOException | JSONException e) {
                Log.w("TopicLoader", path + " page " + query[1] + " not loaded", e);
            }
            handler.sendMessage(handler.obtainMessage(data != null ? 1 : 0, type, 0, data));
        }).start();
    }
}
