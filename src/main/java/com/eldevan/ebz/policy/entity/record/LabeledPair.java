/*
 * Holds three strings from the constructor, with code kept as key, name as value and remark as
 * label; only value and label have getters.
 */
package com.eldevan.ebz.policy.entity.record;

public class LabeledPair {
    String key;
    String value;
    String label;

    public LabeledPair(String code, String name, String remark) {
        this.key = code;
        this.value = name;
        this.label = remark;
    }

    public String getValue() {
        return this.value;
    }

    public String getLabel() {
        return this.label;
    }
}
