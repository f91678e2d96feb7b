/*
 * A serializable profile record with plain getters and setters; the only logic is isAdmin, which
 * looks up a role in the comma-separated adminRoles string.
 */
package com.brinotia.base.model;

import java.io.Serializable;

/**
 * The profile of a user as the server keeps it.
 */
public class UserMetaData implements Serializable {

    private String deviceId;
    private String nickName;
    private String avatar;
    private String comment;
    /**
     * cityId and sex are primitive ints, so they read 0 until set rather than null.
     */
    private int cityId;
    private int sex;
    private String unionId;
    /**
     * Comma-separated roles, e.g. "MSG".
     */
    private String adminRoles;
    /**
     * This class only stores and returns forbiddenRoles; none of its methods parse it.
     */
    private String forbiddenRoles;

    /**
     * True when adminRoles lists this role.
     */
    public boolean isAdmin(String role) {
        // A user with no roles, or a null role query, is never an admin.
        if (adminRoles == null || role == null) {
            return false;
        }
        // Each entry is trimmed before comparing, so "MSG, CHAT" matches "CHAT". The match is
        // exact and case-sensitive: neither "msg" nor "MS" matches "MSG".
        for (String item : adminRoles.split(",")) {
            if (role.equals(item.trim())) {
                return true;
            }
        }
        return false;
    }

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

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getAdminRoles() {
        return adminRoles;
    }

    public void setAdminRoles(String adminRoles) {
        this.adminRoles = adminRoles;
    }

    public String getForbiddenRoles() {
        return forbiddenRoles;
    }

    public void setForbiddenRoles(String forbiddenRoles) {
        this.forbiddenRoles = forbiddenRoles;
    }
}
