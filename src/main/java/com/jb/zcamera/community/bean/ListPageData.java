/*
 * Parses a page of hot cards in server order, wrapping each item object in a FeedItem and that in
 * a CardItem.
 */
package com.jb.zcamera.community.bean;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of hot cards.
 */
public class ListPageData extends PageData {

    private ArrayList<CardItem> cards = new ArrayList<CardItem>();

    public ListPageData(JSONObject json) {
        super(json);
        for (int i = 0; i < items.length(); i++) {
            cards.add(new CardItem(new FeedItem(items.optJSONObject(i))));
        }
    }

    public ArrayList<CardItem> getCards() {
        return cards;
    }
}
