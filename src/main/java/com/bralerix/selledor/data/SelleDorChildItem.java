/*
 * Holds the server fields of one wallpaper in a set, plus two transient flags for list selection
 * and loading, which serializers skip.
 */
package com.bralerix.selledor.data;

import com.bralerix.data.model.wallpaper.State;

// One wallpaper of an auto wallpaper set
public class SelleDorChildItem {
    private String key;
    private String thumbUrl;
    private String imageUrl;
    private State state;
    private transient boolean select;
    private transient boolean loading;

    public String getKey() {
        return key;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public State getState() {
        return state;
    }

    /**
     * state must be present: the result is the opposite of its locked flag.
     */
    public boolean isUnlocked() {
        return !state.isLocked();
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
