package com.jb.zcamera.community.bean;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of home topics, or of the users followed.
 */
public class HomeData extends PageData {

    private ArrayList<HomeItem> homeItems = new ArrayList<HomeItem>();

    public HomeData(JSONObject json) {
        super(json);
        for (int i = 0; i < items.length(); i++) {
            homeItems.add(new HomeItem(items.optJSONObject(i)));
        }
    }

    public ArrayList<HomeItem> getItems() {
        return homeItems;
    }
}
