/*
 * Hands a view to a recorder that takes over its touch handling.
 */
package com.ralvolio.customerservice.voice.api;

import android.view.View;

/**
 * 把“按住说话”条交给录音器
 */
public interface VoiceRecorder {
    void attach(View pressBar);
}
