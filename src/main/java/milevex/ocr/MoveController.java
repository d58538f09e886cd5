/*
 * Drives a two-step liveness check in which the user performs each move in random order. For each
 * move, start shows a text tip and plays the move's guide through FaceGuidePlayer. It then
 * captures single frames 200 ms apart and sends each to CloudClient.checkAlive with the move type.
 * Two matching replies pass the move, and start moves on to the next one; a run of failures
 * cancels pending requests and retries the same move once before reporting onFailure. When no
 * moves remain, finish reports onSuccess only if every move passed. The counters and currentMove
 * are shared by the timed captures and the asynchronous replies.
 */
package milevex.ocr;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dalravex.dalravex.R;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

import milevex.cloud.CloudClient;
import milevex.cloud.OcrCallback;
import milevex.util.FileUtils2;

public class MoveController {
    private Handler handler = new Handler();
    private FrameCapture frameCapture;
    private CloudClient client;
    private Context context;
    private FaceGuidePlayer scheduler;
    /**
     * Starts at -1 so that the first nextMove call returns moves[0].
     */
    private int moveIndex = -1;
    private int captureAttempts = 0;
    private int passedMoves = 0;
    private int moveRetries = 0;
    private ArrayList<Integer> moves;
    private String apiKey;
    private String apiSecret;
    private MoveListener listener;
    private int matchCount = 0;
    private int failCount = 0;
    private String lastResponse;
    /**
     * Move type now being performed, or -1 once all moves are used; replies for any other move
     * type are dropped.
     */
    private int currentMove;

    public interface MoveListener {
        void onNoFace();

        void onTip(String tip);

        void onSuccess(String response);

        void onFailure(String response);
    }

    public MoveController(Context context, String apiKey, String apiSecret, FrameCapture frameCapture) {
        this.context = context;
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        this.frameCapture = frameCapture;
        this.client = CloudClient.getInstance();
        this.scheduler = FaceGuidePlayer.getInstance();
        shuffleMoves();
    }

    // Puts the two moves (4: blink, 3: open mouth) in random order.
    private void shuffleMoves() {
        Random random = new Random();
        this.moves = new ArrayList();
        if (random.nextInt(2) == 0) {
            this.moves.add(0, Integer.valueOf(4));
            this.moves.add(1, Integer.valueOf(3));
            return;
        }
        this.moves.add(0, Integer.valueOf(3));
        this.moves.add(1, Integer.valueOf(4));
    }

    private void startMove(final int moveType) {
        showTip(moveType);
        this.scheduler.playAction(this.context, moveType, new FaceGuidePlayer.OnActionPlayed() {
            @Override
            public void onPlayed(int playedMove) {
                MoveController.this.beginCapture(playedMove);
            }
        });
    }

    /**
     * Captures a frame now and schedules another call 200 ms later until captureAttempts reaches
     * 5, giving up to five captures per attempt unless resetCounters clears the pending callbacks
     * first.
     */
    private void beginCapture(final int moveType) {
        this.captureAttempts++;
        if (this.captureAttempts < 5) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MoveController.this.beginCapture(moveType);
                }
            }, 200);
        }
        captureFace(moveType);
    }

    private void captureFace(final int moveType) {
        this.frameCapture.startCapture("/face", new FrameCapture.CaptureListener() {

            // An empty capture only notifies the listener; it counts neither as a failure nor as a
            // retry, and captures already scheduled continue.
            @Override
            public void onEmpty() {
                MoveController.this.listener.onNoFace();
            }

            @Override
            public void onCaptured(ArrayList<String> images) {
                MoveController.this.checkMove(moveType, images.get(0));
            }
        });
    }

    private void checkMove(final int moveType, final String imagePath) {
        this.client.checkAlive(this.context, this.apiKey, this.apiSecret, FileUtils2.encodeFile(imagePath), moveType, new OcrCallback() {

            @Override
            public void onSuccess(int code, String response) {
                Log.d("OCR SDK", "checkAlive onSuccess: currentMove: " + MoveController.this.currentMove + "; moveType: " + moveType + "; response: " + response);
                FileUtils2.deleteFile(imagePath);
                if (MoveController.this.currentMove == moveType) {
                    MoveController.this.handleResponse(moveType, response);
                }

            }

            @Override
            public void onFailure(int code, String response) {
                FileUtils2.deleteFile(imagePath);
                if (MoveController.this.currentMove == moveType) {
                    MoveController.this.handleFailure(moveType, response);
                }
            }
        });
    }

    /**
     * A reply whose rtninfo JSON has matching equal to 1 counts as a match. On exactly the second
     * match the move passes, its retry count is cleared, pending captures are cancelled and start
     * advances to the next move. Anything else, including unparsable JSON, is a failure.
     */
    private void handleResponse(int moveType, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("rtninfo") && new JSONObject(jsonObject.getString("rtninfo")).getInt("matching") == 1) {
                this.matchCount++;
                if (this.matchCount == 2) {
                    this.lastResponse = response;
                    this.passedMoves++;
                    this.moveRetries = 0;
                    resetCounters();
                    start(this.listener);
                }
            } else {
                handleFailure(moveType, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleFailure(moveType, response);
        }
    }

    /**
     * Acts once failCount exceeds 3 (the fourth failure): it cancels the client's requests, then
     * retries the move while moveRetries is below 2, otherwise reports onFailure with this reply.
     */
    private void handleFailure(int moveType, String response) {
        this.lastResponse = response;
        this.failCount++;
        if (this.failCount > 3) {
            this.client.cancel();
            if (this.moveRetries < 2) {
                this.retryMove(moveType);
            } else {
                this.listener.onFailure(response);
            }
        }
    }

    /**
     * lastResponse holds the reply from the last passed move or last failure, and the listener
     * receives it either way.
     */
    private void finish() {
        if (this.passedMoves == this.moves.size()) {
            this.listener.onSuccess(this.lastResponse);
        } else {
            this.listener.onFailure(this.lastResponse);
        }
    }

    /**
     * Advances moveIndex and returns the move there, or -1 once both moves have been used.
     */
    private int nextMove() {
        this.moveIndex++;
        int nextMove = -1;
        if (this.moveIndex < this.moves.size()) {
            nextMove = this.moves.get(this.moveIndex);
        }
        return nextMove;
    }

    private void retryMove(int moveType) {
        this.moveRetries++;
        resetCounters();
        startMove(moveType);
    }

    private void resetCounters() {
        this.matchCount = 0;
        this.failCount = 0;
        this.captureAttempts = 0;
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Moves 3 and 4 get their own tip; any other type keeps the stare-screen text.
     */
    private void showTip(int moveType) {
        String tip = this.context.getString(R.string.tip_stare_screen);
        switch(moveType) {
            case 3:
                tip = this.context.getString(R.string.tip_open_mouse);
                break;
            case 4:
                tip = this.context.getString(R.string.tip_blink);
        }

        this.listener.onTip(tip);
    }

    /**
     * Each call counts toward moveRetries. After a pass it is reset to 0 and becomes 1 here, so
     * the failure path allows one retryMove (1 to 2) before the check moveRetries < 2 fails and
     * onFailure is reported.
     */
    public void start(MoveListener listener) {
        this.listener = listener;
        currentMove = nextMove();
        if (currentMove != -1) {
            moveRetries++;
            startMove(currentMove);
        } else {
            finish();
        }
    }
}
