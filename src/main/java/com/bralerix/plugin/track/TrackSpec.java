/*
 * Collects string key-value pairs that describe a tracked event, keeping the order in which keys
 * were first added. The named setters write fixed keys into the same map that putExtra fills and
 * getExtras exposes.
 */
package com.bralerix.plugin.track;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class TrackSpec implements Serializable {
    public static final String PAGE_NAME = "page_name";

    private final LinkedHashMap<String, String> extras = new LinkedHashMap<>();

    public Map<String, String> getExtras() {
        return extras;
    }

    public TrackSpec putExtra(String key, String value) {
        extras.put(key, value);
        return this;
    }

    public String getPageName() {
        return extras.get(PAGE_NAME);
    }

    public void setPageName(String pageName) {
        // A null page name removes the key rather than storing null, so getPageName then returns
        // null.
        if (pageName == null) {
            extras.remove(PAGE_NAME);
        } else {
            extras.put(PAGE_NAME, pageName);
        }
    }

    public void setType(String type) {
        extras.put("type", type);
    }

    public void setTitle(String title) {
        extras.put("title", title);
    }

    public void setKey(String key) {
        extras.put("key", key);
    }

    public void setUnlockList(String unlockList) {
        extras.put("unlock_list", unlockList);
    }

    /**
     * Missing keys and keys stored with a null value both come back as the empty string, unlike
     * getPageName, which returns null.
     */
    public String getExtra(String key) {
        String value = extras.get(key);
        return value == null ? "" : value;
    }

    public String getTitle() {
        return getExtra("title");
    }

    public String getKey() {
        return getExtra("key");
    }
}
