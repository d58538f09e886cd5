/*
 * Shows either a list of further questions passed in by the caller, or, when the "image_for_save"
 * extra is non-empty, a single full-screen image in place of the list. Tapping a question stores
 * its text in ZhinengServiceActivity.pendingInput and closes the screen. Long-pressing the image
 * asks for confirmation, then starts an ImageFetchTask on a new thread. The task downloads the
 * image at full size with Glide, writes it as a JPEG under the public Pictures directory and
 * reports back through ImageLoadCallback. That callback posts message 1 or 2 to messageHandler,
 * which shows the result toast on the main thread.
 */
package com.eldevan.ebz.zhinengservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;
import com.eldevan.ebz.zhinengservice.chat.GreetingHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 *	查看更多问题, 以及查看并保存图片的页面
 *
 */

public class ExampleServiceActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private Button backButton;// 返回上一页
    private Button phoneButton;// 拨打电话
    private ListView questionList;
    private List<String> questions;

    private LinearLayout saveLayout;
    private RelativeLayout topLayout;
    private ImageView saveImageView;

    private QuestionAdapter adapter;

    /**
     * Filled from the "picUrl" extra only in image mode; saveImage downloads from this value, so
     * in list mode it stays "".
     */
    public String picUrl = "";

    // 图片加载配置参数
    RequestOptions requestOptions = new RequestOptions()
            .placeholder(R.drawable.ebz_chat_ai_placeholder)
            .error(R.drawable.activity_launcher);

    // 提示图片保存结果
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 1 means the file was written and 2 means the download or the write failed; any other
            // value is ignored. The handler is created with the Activity, so these toasts run on
            // the main thread even though the message comes from the worker.
            if(msg.what == 1) {
                Toast.makeText(ExampleServiceActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 2) {
                Toast.makeText(ExampleServiceActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void bindViews() {
        backButton = (Button) findViewById(R.id.btn_back_custom_service_example);
        phoneButton = (Button) findViewById(R.id.phonecall_custom_service_example);
        questionList = (ListView) findViewById(R.id.ebz_lv_more_question);

        saveLayout = (LinearLayout) findViewById(R.id.ebz_chat_image_for_save_ll);
        saveImageView = (ImageView) findViewById(R.id.ebz_image_for_save_iv);
        topLayout = (RelativeLayout) findViewById(R.id.example_service_top);

        // showImage makes this visible only when the image extra is present.
        saveLayout.setVisibility(View.GONE);// 默认隐藏
    }

    // 图片保存结果回调
    public interface ImageLoadCallback {
        /**
         * Called on the worker thread, so implementations should not touch views directly;
         * downloadImage's version posts messages instead.
         */
        void onSuccess(Bitmap bitmap);
        void onFailure();
    }

    /**
     * Runs off the main thread because Glide's get() blocks. savedFile records the output file,
     * which run's finally block checks to choose success or failure.
     */
    private class ImageFetchTask implements Runnable {
        private String imageUrl;
        private ImageLoadCallback callback;
        private Context context;
        private File savedFile;

        public ImageFetchTask(Context context, String url, ImageLoadCallback callback) {
            imageUrl = url;
            this.callback = callback;
            this.context = context;
        }


        /**
         * Writes to Pictures/新建文件夹/ebao<millis>.jpg (for example, ebao123.jpg when the clock reads
         * 123 ms), then asks the media scanner to index that path so gallery apps list it. The
         * broadcast is sent whether or not the write succeeded.
         */
        public void saveBitmap(Context context, Bitmap bm) {
            File rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
            File dir = new File(rootDir, "新建文件夹");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String saveName = "ebao" + System.currentTimeMillis() + ".jpg";
            savedFile = new File(dir, saveName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(savedFile);
                // Quality 100 is the highest JPEG setting. A false return is turned into an
                // IOException, so the catch below deletes the partial file.
                if (!bm.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    throw new IOException("compress failed");
                }
                fos.flush();
            } catch (FileNotFoundException e) {
                // Must stay before the IOException catch because it is a subclass. When the file
                // cannot be opened nothing was written, so run later finds no file and reports
                // failure.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                savedFile.delete();
            } finally {
                if(fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // 通知更新文件.
            context.sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(savedFile.getPath())))
            );
        }

        @Override
        public void run() {
            Bitmap result = null;
            // get() blocks this thread until the bitmap is decoded or an exception is thrown.
            try {
                // 获取原尺寸图片
                result = Glide.with(context)
                        .asBitmap()
                        .load(imageUrl)
                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();

                if(result != null) {
                    saveBitmap(context, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Success needs both a decoded bitmap and the file on disk. If a failed compress
                // deleted the file, onFailure fires. result is tested first, so savedFile is read
                // only after saveBitmap has been called.
                if(result != null && savedFile.exists()) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure();
                }
            }
        }
    }

    /**
     * 保存网络图片
     * @param imageUrl
     */
    private void downloadImage(String imageUrl) {
        // The task uses the application context, not the Activity, both for Glide and for the scan
        // broadcast.
        ImageFetchTask task = new ImageFetchTask(getApplicationContext(), imageUrl, new ImageLoadCallback() {
            // Each result toast appears 200 ms after the task finishes.
            long delayMillis = 200L;
            @Override
            public void onSuccess(Bitmap bitmap) {
                Message message = new Message();
                message.what = 1;
                messageHandler.sendMessageDelayed(message, delayMillis);
            }

            @Override
            public void onFailure() {
                Message message = new Message();
                message.what = 2;
                messageHandler.sendMessageDelayed(message, delayMillis);
            }
        });

        // Each confirmed save starts its own thread, and each one writes a separate time-stamped
        // file.
        new Thread(task).start();

    }

    /* item适配器 */
    private class QuestionAdapter extends BaseAdapter {

        LayoutInflater inflater;
        /**
         * This starting list is replaced by the list passed to the constructor.
         */
        List<String> items = new ArrayList<String>();

        public QuestionAdapter(Context context, List<String> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the tag, so findViewById runs only once for
            // each inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.ebz_hot_issue_item, null);
                holder.textView = (TextView) convertView.findViewById(R.id.textView_hotissue);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String item = items.get(position);
            holder.textView.setText(item);

            return convertView;
        }

        class ViewHolder {
            TextView textView;
        }
    }

    /**
     * 更多问题列表页面初始化
     */
    private void initQuestionList() {
        questions = new ArrayList<String>();
        Intent intent = getIntent();
        if(intent != null) {
            questions = intent.getStringArrayListExtra("morequestion");
        } else {
            Toast.makeText(this, "没有查到任何数据, 请刷新", Toast.LENGTH_SHORT).show();
        }

        // The adapter is set only for a non-empty list; with a missing extra (null) or an empty
        // list, the ListView stays blank.
        if (questions != null && questions.size() > 0) {
            adapter = new QuestionAdapter(this, questions);
            questionList.setAdapter(adapter);
        }

        // Runs in both modes; it switches the screen to image mode only when the flag extra is
        // set.
        showImage();
        
    }

    private void showImage() {
        Glide.with((Context) ExampleServiceActivity.this).asBitmap();

        // 如果image_for_save有值, 则显示图片
        if (!TextUtils.isEmpty(getIntent().getStringExtra("image_for_save"))) {
            showSaveLayout();
            hideTopLayout();
            picUrl = getIntent().getStringExtra("picUrl");

            if(!TextUtils.isEmpty(picUrl)) {
                // 加载图片
                Glide.with(ExampleServiceActivity.this)
                        .load(picUrl)
                        .apply(requestOptions)
                        .into(saveImageView);
            } else {
                Toast.makeText(this, "展示失败, 请重试", Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void hideTopLayout() {
        topLayout.setVisibility(View.GONE);
    }

    private void showSaveLayout() {
        questionList.setVisibility(View.GONE);
        saveLayout.setVisibility(View.VISIBLE);
    }


    private void setListeners() {
        // item点击事件监听
        questionList.setOnItemClickListener(this);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 拨打电话
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GreetingHelper.promptServiceCall(ExampleServiceActivity.this);
            }
        });

        // 图片保存 点击关闭页面
        saveImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );

        // 图片保存 长按保存图片
        saveImageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new DialogHelper();
                        // Confirming runs saveImage, and cancelling has no listener of its own.
                        DialogHelper.showConfirmDialog((Activity) ExampleServiceActivity.this, "保存图片到本地?",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        saveImage();
                                    }
                                }, (View.OnClickListener) null);
                        // Returning true consumes the long press, so the click listener above,
                        // which finishes the screen, does not also fire.
                        return true;
                    }
                }
        );
    }

    /**
     * 点击保存图片
     */
    private void saveImage() {
        // Downloads the same address that showImage loaded into saveImageView.
        downloadImage(picUrl);
    }

    /* 点击问题后记录所选问题并关闭页面 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String question = (String)parent.getItemAtPosition(position);
        // The chosen text is handed over through this static field instead of a result Intent.
        ZhinengServiceActivity.pendingInput = question;
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebz_activity_example_service);
        // bindViews must come first, because initQuestionList and setListeners both use the bound
        // views.
        bindViews();
        initQuestionList();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same floating-control handling as the other chat screens: shown again on every resume if
        // it exists.
        if (MainTabFragmentActivity.floatingBinder != null) {
            MainTabFragmentActivity.floatingBinder.show();
        }
    }
}
