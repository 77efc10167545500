package com.jb.zcamera.community.activity;

/**
 * The notices of likes, a notice screen of the larger program; here it shows its title alone.
 */
public class LikeMessageActivity extends CommunityMessageActivity {
}
