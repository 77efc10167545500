/*
 * Lists home topics or followed users by title. Each row's picture is hidden unless mode 1 is set,
 * and no share helper is passed, so rows share nothing.
 */
package com.jb.zcamera.community.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jb.zcamera.community.bean.HomeItem;
import com.jb.zcamera.filterstore.xlistview.XListView;

import java.util.ArrayList;

/**
 * Rows of topics or of users followed.
 */
public class HomeAdapter extends DataAdapter<HomeItem> {

    /**
     * Starts at 0, so pictures stay hidden until setMode(1) is called.
     */
    private int mode;

    public HomeAdapter(Activity activity, ArrayList<HomeItem> items, XListView listView) {
        super(activity, items, null);
    }

    /**
     * @param mode 1 shows each item's picture beside its title; any other mode the title alone
     */
    public void setMode(int mode) {
        this.mode = mode;
        // Visible rows are rebuilt so they pick up the new visibility.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // Visibility is set on every call because rows are recycled. The parent still starts
        // loading the picture when it is hidden.
        row.findViewById(android.R.id.icon).setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        return row;
    }

    @Override
    protected String getText(HomeItem item) {
        return item.getTitle();
    }

    @Override
    protected String getImageUrl(HomeItem item) {
        return item.getImageUrl();
    }
}
