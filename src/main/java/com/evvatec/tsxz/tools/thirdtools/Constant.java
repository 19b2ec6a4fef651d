/*
 * String keys for list item names, an account-removed marker, and the message attributes that flag
 * voice or video calls.
 */
package com.evvatec.tsxz.tools.thirdtools;

public class Constant {
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";

    public static final String ACCOUNT_REMOVED = "account_removed";

    // 语音电话监听
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    // 视频电话监听
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

}
