package com.brinotia.timeline.model.result;

import com.brinotia.timeline.model.TimelineMessageComment;

import java.util.List;

/**
 * One page of comments, and the compareTime to ask for the next page with.
 */
public class TimelineMessageCommentResult {

    private List<TimelineMessageComment> comments;
    /**
     * Milliseconds, as a string.
     */
    private String compareTime;

    public List<TimelineMessageComment> getComments() {
        return comments;
    }

    public String getCompareTime() {
        return compareTime;
    }
}
