package com.jb.zcamera.community.adapter;

import android.app.Activity;
import android.view.View;

import com.jb.zcamera.community.bean.CardItem;
import com.jb.zcamera.image.shareimage.ShareImageHelper;

import java.util.ArrayList;

/**
 * Rows of hot cards; a card's picture is shared from its row.
 */
public class CardAdapter extends DataAdapter<CardItem> {

    private View headerView;

    public CardAdapter(Activity activity, ArrayList<CardItem> cards, ShareImageHelper shareImageHelper) {
        super(activity, cards, shareImageHelper);
    }

    /**
     * @param headerView the screen's header above the cards
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    @Override
    protected String getText(CardItem item) {
        return item.getFeed().getText();
    }

    @Override
    protected String getImageUrl(CardItem item) {
        return item.getFeed().getImageUrl();
    }
}
