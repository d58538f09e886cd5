/*
 * Shows a stored image and a verification result screen for a user id passed in the Intent.
 * onCreate reads the image path saved in PrefUtil under "FaceDentyActivity", decodes the image,
 * turns landscape images upright and shows them. It then Base64-encodes the file's bytes, and a
 * background thread builds a parameter map and posts MSG_VERIFY to resultHandler on the main
 * thread. resultHandler shows success or failure text from a JSON reply when one is present, and
 * in every case hides the progress bar.
 */
package dalravex.mylibrary.ai;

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

import com.eldevan.ebz.R;

import dalravex.mylibrary.util.DensityUtil;
import dalravex.mylibrary.util.FileUtil;
import dalravex.mylibrary.util.PrefUtil;
import dalravex.mylibrary.util.ScreenUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceDentyActivity extends Activity {

    private RelativeLayout backButton;
    private TextView titleView;
    private ProgressBar progressBar;
    private final int MSG_VERIFY = 11;
    private TextView flagView;
    private TextView stateView;
    private ImageView idImageView;
    private Bitmap scratchBitmap;
    private Bitmap rotatedBitmap;
    private Bitmap cachedBitmap;
    private String imagePath;
    private String userId;
    private byte[] imageBytes;
    private Bitmap idBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facedenty);
        initTitleBar();
        userId = getIntent().getStringExtra("userid");
        // The path falls back to an empty string when nothing is stored; decodeFile then returns
        // null and the getWidth call below throws, so a decodable image must already be saved at
        // the stored path.
        imagePath = (String) PrefUtil.get(this, "FaceDentyActivity", "");
        progressBar = (ProgressBar) this.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);

        flagView = (TextView) this.findViewById(R.id.text_flag);
        stateView = (TextView) this.findViewById(R.id.text_state);
        idImageView = (ImageView) this.findViewById(R.id.image_id);
        idImageView.getLayoutParams().height = DensityUtil.dip2px(this, 200);
        // Width is 200 dp scaled by screen width over usable height; if 200 dp is 600 px on a 1080
        // x 1920 screen with a 60 px status bar, 600 * 1080 / 1860 = 348 px, since the product is
        // taken before the division.
        idImageView.getLayoutParams().width = DensityUtil.dip2px(this, 200)
                * ScreenUtil.getScreenWidth(this) / (ScreenUtil.getScreenHeight(this) - ScreenUtil.getStatusBarHeight(this));
        idBitmap = BitmapFactory.decodeFile(imagePath);
        int w = idBitmap.getWidth();
        int h = idBitmap.getHeight();
        Matrix matrix = new Matrix();
        // An image wider than it is tall is rotated 90 degrees counter-clockwise so it shows in
        // portrait; square and portrait images keep the identity matrix.
        if (h < w) {
            matrix.postRotate(-90);
        }
        rotatedBitmap = Bitmap.createBitmap(idBitmap, 0, 0, w, h, matrix, true);
        idImageView.setImageBitmap(rotatedBitmap);
        File file = new File(imagePath);
        imageBytes = FileUtil.readBytes(file);
        // Encoded on the UI thread with Base64.DEFAULT, which breaks the output into lines; the
        // final variable lets the thread below capture it.
        final String encoded = Base64.encodeToString(imageBytes, 0, imageBytes.length, Base64.DEFAULT);
        new Thread() {
            @Override
            public void run() {
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("userId", userId);
                paramsMap.put("fileData", encoded);
                Message msg = Message.obtain();
                msg.what = MSG_VERIFY;
                resultHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Created on the main thread with no looper argument, so it binds to the main looper and can
     * update views.
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_VERIFY:
                    // A message without a reply (all this screen sends) only stops the progress,
                    // as in the main version's copy.
                    if (msg.obj != null) try {
                        String result = (String) msg.obj;
                        JSONObject obj = new JSONObject(result);
                        // Flag 0 shows the reply's resultMessage; any other flag shows the user id
                        // instead.
                        int flag = obj.getInt("flag");
                        if (flag == 0) {
                            flagView.setText("识别成功");
                            stateView.setText(obj.getString("resultMessage"));
                        } else {
                            flagView.setText("识别失败");
                            stateView.setText("该用户的ID账号为" + userId);
                        }
                        // The image file is deleted only after a reply parses; a JSONException
                        // skips the deletion but the progress bar is still hidden.
                        File file = new File(imagePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    progressBar.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };

    // 标题栏
    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.face);
        backButton = (RelativeLayout) findViewById(R.id.back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the activity's references to these bitmaps so they can be garbage collected once
        // the screen is gone.
        rotatedBitmap = null;
        cachedBitmap = null;
        scratchBitmap = null;
    }

}
