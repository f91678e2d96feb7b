/*
 * Adds a gold count to the shared user fields; the count is 0 until setGold is called.
 */
package com.dorretor.answerking.model;

import com.brinotia.base.model.UserMetaData;

/**
 * 用户信息：基础用户数据加金币数
 */
public class InfoBean extends UserMetaData {

    private int gold;

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }
}
