/*
 * Plays spoken guide clips through one shared SoundPlayer: a hold prompt, a compare prompt, or a
 * clip for a numbered face action, calling back when the clip finishes.
 */
package milevex.ocr;

import android.content.Context;

import com.dalravex.dalravex.R;

import milevex.media.SoundPlayer;

public class FaceGuidePlayer {

    /**
     * Shared by every prompt, so starting one clip while another plays replaces the player the
     * SoundPlayer keeps.
     */
    private SoundPlayer soundPlayer = new SoundPlayer();

    private static class InstanceHolder {
        private static FaceGuidePlayer instance = new FaceGuidePlayer();
    }

    private FaceGuidePlayer() {}

    /**
     * Codes 3 to 6 select the open-mouth, blink, shake-head and nod clips; any other code falls
     * back to the open-mouth clip.
     */
    private int getActionResId(int action) {
        int resId = R.raw.open_mouse;
        switch (action) {
            case 3:
                resId = R.raw.open_mouse;
                break;
            case 4:
                resId = R.raw.blink;
                break;
            case 5:
                resId = R.raw.shake_head;
                break;
            case 6:
                resId = R.raw.nod;
                break;
        }

        return resId;
    }

    public static FaceGuidePlayer getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Package-private; it passes the action code back unchanged so a caller can tell which clip
     * finished.
     */
    void playAction(Context context, final int action, final OnActionPlayed listener) {
        soundPlayer.play(context, getActionResId(action), new SoundPlayer.OnPlayCompleteListener() {
            @Override
            public void onComplete() {
                listener.onPlayed(action);
            }
        });
    }

    public void playHoldPrompt(Context context, final OnGuideFinished listener) {
        soundPlayer.play(context, R.raw.hold, new SoundPlayer.OnPlayCompleteListener() {
            @Override
            public void onComplete() {
                listener.onFinished();
            }
        });
    }

    public void playComparePrompt(Context context, final OnGuideFinished listener) {
        soundPlayer.play(context, R.raw.compare, new SoundPlayer.OnPlayCompleteListener() {
            @Override
            public void onComplete() {
                listener.onFinished();
            }
        });
    }
    
    interface OnActionPlayed {
        void onPlayed(int action);
    }
    
    public interface OnGuideFinished {
        void onFinished();
    }
}
