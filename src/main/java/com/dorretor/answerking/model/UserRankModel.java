/*
 * One row of a ranking. Only the profile fields have setters, so rank and total come only from the
 * server's data. A model built by hand, as MyApplication does for the user dialog, keeps rank and
 * total at 0.
 */
package com.dorretor.answerking.model;

/**
 * 排行榜中的一位用户。rank 从 1 开始，0 表示未上榜；total 为该时段的答题数。
 */
public class UserRankModel {

    private String deviceId;
    private String nickName;
    private String avatar;
    private String comment;
    /**
     * Starts at 1 for the top user; a value of 0 means the user is not on the list.
     */
    private int rank;
    /**
     * The number of answers in the period the list covers.
     */
    private int total;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getRank() {
        return rank;
    }

    public int getTotal() {
        return total;
    }
}
