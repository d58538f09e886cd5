/*
 * A mutable holder that pairs an alias with the callback to notify. Both fields are null until
 * set.
 */
package com.telnevio.angelia.core.callback;

public class AliasRequest {
    private String alias;
    private AliasCallback callback;

    public String getAlias() {
        return alias;
    }

    public void setCallback(AliasCallback callback) {
        this.callback = callback;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public AliasCallback getCallback() {
        return callback;
    }
}
