/*
 * Shows a stored face photo and the outcome of a recognition request for a user id taken from the
 * launching intent. onCreate reads the photo path through PrefUtil, decodes and rotates the image
 * for display, and Base64-encodes the file bytes. A background thread then sends a REG message to
 * handler. On the UI thread, handler parses a JSON string from msg.obj when one is present, fills
 * the flag and state texts, deletes the photo file, and always hides the progress bar.
 */
package mylibrary.ai;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravex.dalravex.R;

import java.io.File;
import java.util.HashMap;

import dalravex.mylibrary.util.DensityUtil;
import dalravex.mylibrary.util.FileUtil;
import dalravex.mylibrary.util.PrefUtil;
import dalravex.mylibrary.util.ScreenUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceDentyActivity extends Activity {
    private TextView title;
    private RelativeLayout back;
    private String pathString;
    private ImageView image_id;
    private TextView text_flag;
    private TextView text_state;
    private ProgressBar progress;
    private byte[] fileBytes;
    private Bitmap resizedBitmap;
    private Bitmap bmp;
    private Bitmap bitmap;
    private String string_2;
    private String userid;
    private Bitmap bitmap1;
    private final int REG = 11;
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REG:
                    String resultString = (String) msg.obj;

                    if (resultString != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultString);
                            // flag 0 shows the server's resultMessage, and any other value shows
                            // the user id. A missing flag or resultMessage throws JSONException,
                            // which skips the file deletion below.
                            if (jsonObject.getInt("flag") == 0) {
                                text_flag.setText("识别成功");
                                text_state.setText(jsonObject.getString("resultMessage"));
                            } else {
                                text_flag.setText("识别失败");
                                text_state.setText("该用户的ID账号为" + userid);
                            }
                            // The photo file is deleted only after a result has been parsed; a
                            // null obj or a parse error leaves it on disk.
                            File file = new File(string_2);
                            if (file.exists()) {
                                file.delete();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    progress.setVisibility(View.GONE);
            }
        }
    };


    private void initTitle() {
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.face);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facedenty);
        initTitle();
        userid = getIntent().getStringExtra("userid");

        // This must be a path to an image file: decodeFile returns null for a missing or
        // undecodable file, and bmp.getWidth below needs a bitmap.
        string_2 = (String) PrefUtil.get(this, "FaceDentyActivity", "");

        progress = (ProgressBar) findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);

        text_flag = (TextView) findViewById(R.id.text_flag);
        text_state = (TextView) findViewById(R.id.text_state);
        image_id = (ImageView) findViewById(R.id.image_id);
        image_id.getLayoutParams().height = DensityUtil.dpToPx(this, 200);
        // Width keeps the proportions of the screen below the status bar. For example, with 200 dp
        // = 600 px on a 1080 x 1920 screen with a 60-px status bar, 600 * 1080 / 1860 = 348 px by
        // integer division.
        image_id.getLayoutParams().width = DensityUtil.dpToPx(this, 200) * ScreenUtil.getScreenWidth(this) / (ScreenUtil.getScreenHeight(this) - ScreenUtil.getStatusBarHeight(this));

        bmp = BitmapFactory.decodeFile(string_2);

        int width = bmp.getWidth();
        int height = bmp.getHeight();

        Matrix matrix = new Matrix();
        // Landscape images are turned to portrait: a 1280 x 720 bitmap is rotated -90 degrees into
        // 720 x 1280, while square or portrait images are copied unrotated.
        if (height < width) {
            matrix.postRotate(-90);
        }

        resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, width,  height, matrix, true);
        image_id.setImageBitmap(resizedBitmap);

        fileBytes = FileUtil.readBytes(new File(string_2));
        // Base64.DEFAULT breaks the output into lines of 76 characters.
        final String data = Base64.encodeToString(fileBytes, 0, fileBytes.length, Base64.DEFAULT);


        // Runs off the UI thread and hands control back to handler through a REG message.
        new Thread() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("userId", userid);
                params.put("fileData", data);
                Message message = Message.obtain();
                message.what = REG;
                handler.sendMessage(message);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resizedBitmap = null;
        bitmap = null;
        bitmap1 = null;

    }
}
