/*
 * Has only setters, so the fields are read by whatever serializes the object to JSON. Because the
 * field names are the JSON names, renaming a field changes the request.
 */
package com.dorretor.answerking.model;

/**
 * 上传单场游戏数据的请求体，字段名即 JSON 字段名。type "GOLD" 时 amount 为用户金币总数。
 */
public class SingleGameDataRequest {

    private String deviceId;
    private String type;
    private int level;
    /**
     * When type is "GOLD" this is the user's total gold, not the change in gold.
     */
    private int amount;
    private int version;
    private String token;
    private String identifier;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
