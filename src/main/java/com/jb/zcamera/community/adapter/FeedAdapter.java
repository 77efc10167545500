package com.jb.zcamera.community.adapter;

import android.app.Activity;

import com.jb.zcamera.community.bean.FeedItem;
import com.jb.zcamera.image.shareimage.ShareImageHelper;

import java.util.ArrayList;

/**
 * Rows of feeds, such as a user's collections.
 */
public class FeedAdapter extends DataAdapter<FeedItem> {

    /**
     * @param shareable whether a feed's picture is shared from its row
     */
    public FeedAdapter(Activity activity, ArrayList<FeedItem> feeds, boolean shareable, ShareImageHelper shareImageHelper) {
        super(activity, feeds, shareable ? shareImageHelper : null);
    }

    @Override
    protected String getText(FeedItem item) {
        return item.getText();
    }

    @Override
    protected String getImageUrl(FeedItem item) {
        return item.getImageUrl();
    }
}
