package com.dalravex.dalravex;

/** Receives a downloaded picture as Base64. */
public interface PicCallback {
    void onSuccess(String base64);
}
