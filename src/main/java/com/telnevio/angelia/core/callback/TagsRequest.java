/*
 * Pairs tags with their callback. The array is copied on set and get, so outside changes never
 * reach the stored tags. Because of the clone calls, getTags before setTags, or setTags(null),
 * throws NullPointerException.
 */
package com.telnevio.angelia.core.callback;

public class TagsRequest {
    private String[] tags;
    private TagsCallback callback;

    public void setCallback(TagsCallback callback) {
        this.callback = callback;
    }

    public void setTags(String[] tags) {
        this.tags = tags.clone();
    }

    public String[] getTags() {
        return tags.clone();
    }

    public TagsCallback getCallback() {
        return callback;
    }
}
