/*
 * Serializable holder of a main url plus a list of page entries, each one url.
 */
package com.ralvolio.bean;

import java.io.Serializable;
import java.util.List;

public class ServiceManagerConfig implements Serializable {

    public String url;
    public List<ConfigUrl> pages;

    public class ConfigUrl implements Serializable {

        public String url;
    }
}
