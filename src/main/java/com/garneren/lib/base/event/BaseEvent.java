/*
 * Event object identified by an immutable tag and carrying a mutable string-to-string parameter
 * map that put fills in place.
 */
package com.garneren.lib.base.event;

import java.util.HashMap;
import java.util.Map;

/**
 * EventBus 事件：tag 区分事件，params 携带字符串参数。
 */
public class BaseEvent {
    private final String tag;
    private final Map<String, String> params = new HashMap<>();

    public BaseEvent(String tag) {
        this.tag = tag;
    }

    /**
     * Overwrites any earlier value for the same key and returns this for chaining.
     */
    public BaseEvent put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public String getTag() {
        return tag;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
