/*
 * Shows a customer-service screen in one of two modes, chosen from the launching Intent. One mode
 * lists suggested questions. The other, used when the "image_for_save" extra is non-empty, shows a
 * single image loaded by Glide that can be saved. Tapping a question stores it in a static field
 * of ZhinengServiceActivity and closes the screen. Long-pressing the image asks for confirmation;
 * a SaveImageTask on the private thread pool then fetches the bitmap, writes a JPEG into the
 * public Pictures directory and reports through ImageCallback. The callback posts a Message to the
 * main-thread handler, which shows a success or failure toast.
 */
package com.ralvolio.customerservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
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
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.eldevan.ebz.R;
import com.ralvolio.activity.BaseActivity;
import com.ralvolio.activity.MainTabActivity;
import com.ralvolio.customerservice.util.PhoneCallUtils;
import com.ralvolio.dialog.ToastHelper;
import com.ralvolio.view.helper.DialogHelper;
import com.ralvolio.dialog.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The activity is itself the list's item-click listener, registered in initListeners.
 */
public class ExampleServiceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private Button closeButton;
    private Button phoneButton;
    private ListView questionList;
    private List<String> moreQuestions;

    private QuestionAdapter questionAdapter;
    private LinearLayout saveLayout;// 保存图片的布局
    private ImageView imageView;
    private RelativeLayout topLayout;

    /**
     * Created only in image mode with a non-empty picUrl; otherwise it stays null, which the Glide
     * listener checks.
     */
    LoadingDialog loadingDialog;
    /**
     * Set from the "picUrl" extra in loadImage and reused by saveImage, so saving downloads the
     * same URL that was shown. It stays empty in list mode.
     */
    public String picUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ebz_activity_example_service);


        // Views must be bound before initData fills the list and image, and before initListeners
        // attaches handlers to them.
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        closeButton = (Button) findViewById(R.id.btn_back_custom_service_example);
        phoneButton = (Button) findViewById(R.id.phonecall_custom_service_example);
        questionList = (ListView) findViewById(R.id.ebz_lv_more_question);
        saveLayout  = (LinearLayout) findViewById(R.id.ebz_chat_image_for_save_ll);
        imageView   = (ImageView) findViewById(R.id.ebz_image_for_save_iv);
        topLayout = (RelativeLayout) findViewById(R.id.example_service_top);

        // Hidden until loadImage switches to image mode.
        saveLayout.setVisibility(View.GONE);
    }

    private void initData() {
        // Only a placeholder: the Intent extra replaces it and may be null when the key is absent.
        moreQuestions = new ArrayList<>();

        Intent intent = getIntent();
        if (intent != null) {
            moreQuestions = intent.getStringArrayListExtra("morequestion");
        } else {
            Toast.makeText(this, "没有查到任何数据, 请刷新", Toast.LENGTH_SHORT).show();
        }
        // The adapter is set only when there is at least one question, so an empty or missing
        // extra leaves the ListView without an adapter.
        if (moreQuestions != null && moreQuestions.size() > 0) {
            questionAdapter = new QuestionAdapter(this, moreQuestions);
            questionList.setAdapter(questionAdapter);
        }

        // Runs in both modes; loadImage changes nothing beyond clearing Glide's memory cache
        // unless image_for_save is set.
        loadImage();
    }

    private void loadImage() {
        // Clears Glide's memory cache so the image is not reused from memory.
        Glide.get((Context) this).clearMemory();
        // Any non-empty image_for_save value switches to image mode; its content is not read
        // further here.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("image_for_save"))) {
            showSaveLayout();
            hideTopLayout();
            picUrl = getIntent().getStringExtra("picUrl");
            if (!TextUtils.isEmpty(picUrl)) {
                loadingDialog = new LoadingDialog(this);
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                // requestOptions shows a placeholder while loading and a fallback drawable on
                // error. Field initialisers run at construction, before onCreate, so it is already
                // set here.
                Glide.with(this).load(picUrl)
                        .apply(requestOptions)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                ToastHelper.show(ExampleServiceActivity.this, "网络加载异常, 请重新再试");
                                // Dismisses only while the activity is alive and the dialog is
                                // still up, because the result may arrive after finish.
                                if (loadingDialog != null
                                        && !isFinishing()
                                        && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                // Returning false lets Glide still apply the error drawable to
                                // imageView.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (loadingDialog != null
                                        && !isFinishing()
                                        && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                // Returning false lets Glide put the loaded drawable into
                                // imageView as usual.
                                return false;
                            }
                        })
                        .into(imageView);
            } else {
                // image_for_save is set but picUrl is empty: the layout has already switched, and
                // only this toast reports it.
                Toast.makeText(this, "展示失败, 请重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void hideTopLayout() {
        topLayout.setVisibility(View.GONE);
    }

    private void showSaveLayout() {
        // The question list and the image share the screen; only one of them is visible at a time.
        questionList.setVisibility(View.GONE);
        saveLayout.setVisibility(View.VISIBLE);
    }

    private void initListeners() {
        questionList.setOnItemClickListener(this);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneCallUtils.call(ExampleServiceActivity.this);
            }
        });
        // In image mode a single tap closes the screen and a long press offers saving.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Saving starts only from the confirm button's listener.
                DialogHelper.showConfirm(ExampleServiceActivity.this, "保存图片到本地?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveImage();
                    }
                }, null);
                // Returning true consumes the long press, so the click listener's finish does not
                // also run.
                return true;
            }
        });
    }

    private void saveImage() {
        downloadImage(picUrl);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's getItem returns the question string, hence the cast.
        String question = (String) parent.getItemAtPosition(position);
        // Hands the question over through a static field, then finishes the screen.
        ZhinengServiceActivity.pendingMessage = question;

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MainTabActivity.floatingBinder != null) {
            MainTabActivity.floatingBinder.updateFloatView();
        }
    }

    @Override
    protected void onDestroy() {
        // shutdown stops new saves from being accepted; tasks already queued or running still
        // complete.
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Adapter over the question strings, one text row per question.
     */
    private class QuestionAdapter extends BaseAdapter {

        LayoutInflater inflater;
        /**
         * The constructor replaces this with the caller's list reference, so the adapter reads the
         * same list.
         */
        List<String> questions = new ArrayList<>();

        public QuestionAdapter(Context context, List<String> questions) {
            inflater = LayoutInflater.from(context);
            this.questions = questions;
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Object getItem(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as id, since the strings carry none.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is offered. The TextView is kept in a
            // ViewHolder tag, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.ebz_hot_issue_item, null);
                holder.textView = (TextView) convertView.findViewById(R.id.textView_hotissue);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String question = questions.get(position);
            holder.textView.setText(question);
            return convertView;
        }

        class ViewHolder {
            TextView textView;
        }
    }


    /**
     * 3 core threads, at most 5, and a bounded queue of 128. Threads beyond the core are created
     * only once the queue is full, and further submissions are then rejected. A keep-alive of 0
     * ends those extra threads as soon as they are idle.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(
            3,
            5,
            0,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(128)
    );
    /**
     * Placeholder while loading, launcher drawable on failure.
     */
    RequestOptions requestOptions = new RequestOptions()
            .placeholder(R.drawable.ebz_chat_ai_placeholder)
            .error(R.drawable.activity_launcher);

    private void downloadImage(String url) {
        // The task gets the application Context, which it uses for Glide and for the media-scanner
        // broadcast.
        SaveImageTask task = new SaveImageTask(getApplicationContext(), url, new ImageCallback() {
            // Both outcomes reach the handler after 200 ms.
            long delay = 200;
            @Override
            public void onLoaded(Bitmap bitmap) {
                // 成功后提示
                Message message = new Message();
                // The callback runs on a pool thread, so it posts to the handler instead of
                // touching the UI.
                message.what = 1;
                handler.sendMessageDelayed(message, delay);
            }

            @Override
            public void onFailed() {
                // 失败后提示
                Message message =  new Message();
                message.what = 2;
                handler.sendMessageDelayed(message, delay);
            }
        });
        executor.submit(task);
    }


    /**
     * Looper.myLooper() is read while the activity is being constructed on the main thread, so
     * messages are handled on the UI thread.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // what 1 means saved and what 2 means failed, matching the callback in downloadImage.
            if (msg.what == 1) {
                Toast.makeText(ExampleServiceActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 2) {
                Toast.makeText(ExampleServiceActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Reports the result of one save; both methods are called on the worker thread.
     */
    public interface ImageCallback {
        void onFailed();
        void onLoaded(Bitmap bitmap);
    }

    /**
     * Downloads and saves one image on a pool thread; saveBitmap sets savedFile.
     */
    private class SaveImageTask implements Runnable {
        private String url;
        private ImageCallback callback;
        private File savedFile;
        private Context context;

        public SaveImageTask(Context context, String url, ImageCallback callback) {
            this.url = url;
            this.callback = callback;
            this.context = context;
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            try {
                // submit(...).get() blocks this worker thread until Glide finishes.
                // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the image is fetched at
                // its original size.
                bitmap = Glide.with(context).asBitmap().load(url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                if (bitmap != null) {
                    saveBitmap(context, bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Success needs both a decoded bitmap and a file still on disk. For example, a
                // failed download leaves bitmap null, the && stops before savedFile is read, and
                // onFailed runs.
                if ((bitmap != null) && savedFile.exists()) {
                    callback.onLoaded(bitmap);
                } else {
                    callback.onFailed();
                }
            }
        }

        public void saveBitmap(Context context, Bitmap bitmap) {
            // 首先保存图片
            File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
            appDir = new File(appDir, "新建文件夹");
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            // The name is "ebao" plus the current millisecond count plus ".jpg", so each save gets
            // a new name unless two saves land in the same millisecond.
            String fileName = "ebao" + System.currentTimeMillis() + ".jpg";
            savedFile = new File(appDir, fileName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(savedFile);
                // JPEG at quality 100. A false result from compress becomes an IOException, so the
                // catch below deletes the partial file.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    throw new IOException("compress failed");
                }
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                savedFile.delete();
            } finally {
                // Closing in finally releases the stream on both the success and error paths.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Asks the media scanner to index the file so gallery apps can list it. The broadcast
            // is sent whatever the write result was.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savedFile.getPath()))));
        }
    }


}
