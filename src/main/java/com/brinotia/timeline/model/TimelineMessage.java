package com.brinotia.timeline.model;

import java.io.Serializable;

/**
 * The message comments belong to; for an online question, the question itself.
 */
public class TimelineMessage implements Serializable {

    /**
     * Device id of the message's author.
     */
    private String deviceId;
    private String messageUuid;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMessageUuid() {
        return messageUuid;
    }

    public void setMessageUuid(String messageUuid) {
        this.messageUuid = messageUuid;
    }
}
