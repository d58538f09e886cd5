/*
 * Wraps one JSONArray; getArray returns the same array reference that the constructor received.
 */
package com.eldevan.ebz.policy.entity.charge;

import org.json.JSONArray;

public class JsonHolder {
    JSONArray array;

    public JsonHolder(JSONArray array) {
        this.array = array;
    }

    public JSONArray getArray() {
        return this.array;
    }
}
