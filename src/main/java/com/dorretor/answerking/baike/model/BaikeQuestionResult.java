/*
 * Pairs a list of items with a compareTime string; the favourite list endpoint in BaikeInterface
 * returns this type.
 */
package com.dorretor.answerking.baike.model;

import java.util.List;

public class BaikeQuestionResult {

    private List<BaikeItem> messages;
    /**
     * A String, matching the compareTime query parameter of that favourite list request.
     */
    private String compareTime;

    public List<BaikeItem> getMessages() {
        return messages;
    }

    public void setMessages(List<BaikeItem> messages) {
        this.messages = messages;
    }

    public String getCompareTime() {
        return compareTime;
    }

    public void setCompareTime(String compareTime) {
        this.compareTime = compareTime;
    }
}
