/*
 * Has setters only; the serializer reads the fields, whose names are the JSON keys, so renaming
 * one changes the request.
 */
package com.dorretor.answerking.model;

/**
 * 上传用户基本信息的请求体，字段名即 JSON 字段名
 */
public class UserMainDataRequest {

    /**
     * Fields left unset keep Java defaults: null for the strings, 0 for version, cityId and sex.
     */
    private String deviceId;
    private int version;
    private String avatar;
    private String nickName;
    private String comment;
    private String unionId;
    private int cityId;
    private int sex;
    private String identifier;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
