/*
 * Single static flag that all voice code shares for the no-voice hint.
 */
package com.ralvolio.customerservice.voice.state;

/**
 * 已提示过“未检测到有效语音”，识别结果为空时不再重复提示
 */
public class VoiceState {
    public static boolean noVoiceHintShown = false;
}
