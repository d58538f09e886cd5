package com.dalravex.dalravex;

/** Receives a downloaded picture as Base64, or null when none could be had. */
public interface PicCallback {
    void onSuccess(String base64);
}
