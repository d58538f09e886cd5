/*
 * Wraps a list of AccountInfo; the no-argument constructor leaves items null and the other keeps
 * the caller's list.
 */
package com.eldevan.ebz.policy.entity;

import java.util.ArrayList;

public class PolicyList {
    private ArrayList<AccountInfo> items;

    public PolicyList() {
    }

    public PolicyList(ArrayList<AccountInfo> items) {
        this.items = items;
    }

    public ArrayList<AccountInfo> getItems() {
        return this.items;
    }
}
