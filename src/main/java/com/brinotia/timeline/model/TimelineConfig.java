/*
 * Holds one display flag, read by the message view to decide whether a topped message's title gets
 * a prefix; it defaults to off.
 */
package com.brinotia.timeline.model;

public class TimelineConfig {
    private boolean showTop = false;    // 是否显示置顶

    public TimelineConfig(){}

    public TimelineConfig(boolean showTop){
        this.showTop = showTop;
    }

    public boolean isShowTop() {
        return showTop;
    }

    public void setShowTop(boolean showTop) {
        this.showTop = showTop;
    }
}
