/*
 * Plays one raw audio resource through a fresh MediaPlayer per call and tells a listener when
 * playback completes.
 */
package milevex.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class SoundPlayer {
    private MediaPlayer mediaPlayer;

    public SoundPlayer() { }

    public interface OnPlayCompleteListener {
        void onComplete();
    }

    public void play(Context context, int resId, final OnPlayCompleteListener listener) {
        final AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        final int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

        // Each call replaces the stored player; the completion handler releases the player it was
        // handed, then calls the listener.
        mediaPlayer = MediaPlayer.create(context, resId);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                mediaPlayer.release();
                // The listener is called without a null check, so callers must pass one.
                listener.onComplete();
            }
        });

        mediaPlayer.start();
    }
}
