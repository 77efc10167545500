package com.jb.zcamera.community.bean;

/**
 * Posted on EventBus. Types: 2001 logged in, 2002 feed changed, 2003 notices changed, 2006 feed
 * added. The source names the list the change came from (1001 card list, 1002 feed list).
 */
public class CommunityEvent {

    private int type;
    private int source;
    private FeedItem feed;

    public CommunityEvent(int type, int source, FeedItem feed) {
        this.type = type;
        this.source = source;
        this.feed = feed;
    }

    public int getType() {
        return type;
    }

    public int getSource() {
        return source;
    }

    public FeedItem getFeed() {
        return feed;
    }
}
