package com.jb.zcamera.community.bean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of a list as the server sends it: its number, the number of pages, and its items.
 */
public abstract class PageData {

    private int currentPage;
    private int totalPages;
    protected final JSONArray items;

    protected PageData(JSONObject json) {
        currentPage = json.optInt("page");
        totalPages = json.optInt("pages");
        JSONArray array = json.optJSONArray("items");
        items = array != null ? array : new JSONArray();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
