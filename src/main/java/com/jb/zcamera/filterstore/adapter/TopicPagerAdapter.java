/*
 * Serves a caller-owned list of views as pager pages. Each page is the view at its index: it is
 * added to the container when instantiated and removed when destroyed, and the view itself serves
 * as the page's key object.
 */
package com.jb.zcamera.filterstore.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages over a list of views; views appended to the list show after notifyDataSetChanged.
 */
public class TopicPagerAdapter extends PagerAdapter {

    /**
     * Kept by reference, not copied, so views the caller appends later raise getCount.
     */
    private final ArrayList<View> views;

    public TopicPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity holds because instantiateItem returns the very view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
