package com.jb.zcamera.community.bean;

import org.json.JSONObject;

/**
 * A topic of the home page, or a user followed.
 */
public class HomeItem {

    private String title;
    private String imageUrl;

    public HomeItem(JSONObject json) {
        title = json.optString("title");
        imageUrl = json.optString("image");
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
