package com.dalravex.dalravex;

/** Receives a downloaded picture as Base64. */
public interface PicCallback {
    void onsucess(String base64);
}
