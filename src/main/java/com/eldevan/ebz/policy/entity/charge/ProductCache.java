/*
 * Keeps a list of BankAccount and one current account as public statics. current is set on its
 * own, so it need not be an element of products and may be null.
 */
package com.eldevan.ebz.policy.entity.charge;

import java.util.List;

public class ProductCache {
    public static List<BankAccount> products;
    public static BankAccount current;

    public static List<BankAccount> getProducts() {
        return ProductCache.products;
    }

    public static void setProducts(List<BankAccount> products) {
        ProductCache.products = products;
    }

    public static void setCurrent(BankAccount current) {
        ProductCache.current = current;
    }

    public static BankAccount getCurrent() {
        return ProductCache.current;
    }
}
