/*
 * Serializable navigation-bar settings: a background string and an optional right button's text
 * and callback.
 */
package com.ralvolio.bean;

import java.io.Serializable;

public class NavbarConfig implements Serializable {

    public String background;
    public RightBtn right_btn;

    public class RightBtn implements Serializable {

        public String text; //文本
        public String callback; //回调
    }
}
