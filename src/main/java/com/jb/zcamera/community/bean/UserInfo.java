/*
 * Holds the community user's name, local avatar file path and avatar URL. It has no setters, so
 * CommunityUser replaces the whole object when any of these changes.
 */
package com.jb.zcamera.community.bean;

public class UserInfo {

    private String name;
    private String avatarPath;
    private String avatarUrl;

    /**
     * @param avatarPath a local picture file, or empty
     */
    public UserInfo(String name, String avatarPath, String avatarUrl) {
        this.name = name;
        this.avatarPath = avatarPath;
        this.avatarUrl = avatarUrl;
    }

    public String getName() {
        return name;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
