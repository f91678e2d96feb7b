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

    public String getDeviceId() {
        return deviceId;
    }
}
