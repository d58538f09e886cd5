package com.ralvolio.customerservice.voice.api;

/**
 * 按住说话的各个阶段
 */
public interface VoiceListener {
    /** 音量 0-100；cancelled 为手指已上滑（松开即取消） */
    void onVolumeChanged(int volume, boolean cancelled);

    /** 录音将满时的倒数 3、2、1 */
    void onCountdownChanged(int countdown, boolean cancelled);

    /** 1 太短，-1 无有效语音，15 太长，100 已取消 */
    void onRecordStatus(int statusCode);

    void onRecordStart();

    void onRecordFinished();

    /** 识别结果；"EMPTY_MESSAGE"、"ERROR_MESSAGE"、"CANCEL_SENDING_MESSAGE" 为特殊结果 */
    void onVoiceResult(String result);

    /** 开始识别 */
    void onLoadingStart();
}
