package com.dalravex.dalravex;

/** Hears whether the camera and storage permissions were granted. */
public interface PermissonLinsner {
    void granted();
    void denied();
}
