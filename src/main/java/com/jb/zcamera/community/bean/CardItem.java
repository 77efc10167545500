package com.jb.zcamera.community.bean;

/**
 * A card of the hot list, showing one feed.
 */
public class CardItem {

    private FeedItem feed;

    public CardItem(FeedItem feed) {
        this.feed = feed;
    }

    public FeedItem getFeed() {
        return feed;
    }
}
