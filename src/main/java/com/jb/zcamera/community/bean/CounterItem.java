package com.jb.zcamera.community.bean;

import org.json.JSONObject;

/**
 * A count shown on the "me" page: type 1001 favourites, 1002 followings.
 */
public class CounterItem {

    private long type;
    private int count;

    public CounterItem(JSONObject json) {
        type = json.optLong("type");
        count = json.optInt("count");
    }

    public long getType() {
        return type;
    }

    public int getCount() {
        return count;
    }
}
