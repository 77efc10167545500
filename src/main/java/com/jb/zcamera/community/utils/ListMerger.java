package com.jb.zcamera.community.utils;

import com.jb.zcamera.community.bean.CardItem;
import com.jb.zcamera.community.bean.FeedItem;

import java.util.ArrayList;

/**
 * Merges a changed or new feed into the lists shown.
 */
public class ListMerger {

    /**
     * Replaces the card that shows the same feed.
     */
    public static void updateCard(ArrayList<CardItem> cards, FeedItem feed) {
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getFeed().getId() == feed.getId()) {
                cards.set(i, new CardItem(feed));
            }
        }
    }

    /**
     * Replaces the entry of the same feed.
     */
    public static void updateFeed(ArrayList<FeedItem> feeds, FeedItem feed) {
        for (int i = 0; i < feeds.size(); i++) {
            if (feeds.get(i).getId() == feed.getId()) {
                feeds.set(i, feed);
            }
        }
    }

    public static ArrayList<CardItem> addCard(ArrayList<CardItem> cards, FeedItem feed) {
        cards.add(0, new CardItem(feed));
        return cards;
    }

    public static ArrayList<FeedItem> addFeed(ArrayList<FeedItem> feeds, FeedItem feed) {
        feeds.add(0, feed);
        return feeds;
    }
}
