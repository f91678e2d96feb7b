/*
 * Carries one comment, read only through getters. Nothing here sets the fields, so whatever
 * creates the object must fill them.
 */
package com.brinotia.timeline.model;

import java.io.Serializable;

/**
 * One comment on a message, with its author's name and avatar.
 */
public class TimelineMessageComment implements Serializable {

    private String commentUuid;
    private String messageUuid;
    /**
     * The comment author's device id, the same kind of id TimelineMessage keeps for a message's
     * author.
     */
    private String deviceId;
    private String nickName;
    private String avatar;
    private String content;
    /**
     * Milliseconds since the epoch.
     */
    private long createTime;

    public String getCommentUuid() {
        return commentUuid;
    }

    public String getMessageUuid() {
        return messageUuid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    /**
     * The adapter turns this value into a Date to show the comment's time.
     */
    public long getCreateTime() {
        return createTime;
    }
}
