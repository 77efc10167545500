package com.jb.zcamera.community.message;

public class MessageManager {

    private static final MessageManager INSTANCE = new MessageManager();

    /**
     * The type of the newest notices. Notices come from the larger program's message service, which
     * is not part of this app, so they stay likes (0) here.
     */
    private int messageType;

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public int getMessageType() {
        return messageType;
    }
}
