package cn.zaldarix.app.bean;

/**
 * Posted after a new avatar has been uploaded.
 */
public class ShowNewHeadEvent {
    public boolean changed;

    /**
     * Stores only the flag; the image itself is not carried.
     */
    public ShowNewHeadEvent(boolean changed) {
        this.changed = changed;
    }
}
