/*
 * Parses one page of a user's collections into feeds, and reads the optional counters array shown
 * on the "me" page.
 */
package com.jb.zcamera.community.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of a user's collections, with the counters of the "me" page.
 */
public class HeaderData extends PageData {

    private ArrayList<FeedItem> feeds = new ArrayList<FeedItem>();
    private ArrayList<CounterItem> counters = new ArrayList<CounterItem>();

    public HeaderData(JSONObject json) {
        super(json);
        // PageData never leaves items null, so an absent array simply gives no feeds.
        for (int i = 0; i < items.length(); i++) {
            feeds.add(new FeedItem(items.optJSONObject(i)));
        }
        JSONArray array = json.optJSONArray("counters");
        // When the counters key is absent, the null check in the condition ends the loop at once
        // and the list stays empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            counters.add(new CounterItem(array.optJSONObject(i)));
        }
    }

    public ArrayList<FeedItem> getFeeds() {
        return feeds;
    }

    public ArrayList<CounterItem> getCounters() {
        return counters;
    }
}
