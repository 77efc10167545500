/*
 * Holds a post's id, text and picture URL read from JSON. Missing keys give 0 and empty strings.
 */
package com.jb.zcamera.community.bean;

import org.json.JSONObject;

/**
 * A post with a picture.
 */
public class FeedItem {

    private long id;
    private String text;
    private String imageUrl;

    public FeedItem(JSONObject json) {
        // ListMerger compares this id to find the same feed in a list.
        id = json.optLong("id");
        text = json.optString("text");
        imageUrl = json.optString("image");
    }

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
