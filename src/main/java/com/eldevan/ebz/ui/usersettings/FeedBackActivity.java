/*
 * Collects one piece of user feedback (a type, a province, free text and up to five photos) and
 * sends it in two stages. onClick checks the inputs and starts FeedbackSubmitTask.
 * onFeedbackCreated then reads the returned feedback id and date and uploads the selected photos
 * one at a time. Each photo callback decrements pendingUploads and starts the next upload. When
 * nothing remains, or any step fails, the activity finishes, after a thanks dialog or an error
 * tip. The photos live in the static list PhotoSelection.selectedImages, which the grid adapter
 * reads directly and onDestroy clears, and the province can also be filled from a location lookup
 * behind a coarse-location permission check.
 */
package com.eldevan.ebz.ui.usersettings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.task.LocationProvinceTask;
import com.eldevan.ebz.photo.util.PhotoManager;
import com.eldevan.ebz.photo.util.PhotoSelection;
import com.eldevan.ebz.task2.FeedbackSubmitTask;
import com.eldevan.ebz.task2.FeedbackUploadTask;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.photo.activity.AlbumActivity;
import com.eldevan.ebz.ui.photo.activity.GalleryActivity;
import com.eldevan.ebz.image.ImageEncoder;
import com.eldevan.ebz.util.ImageLoader;

import java.util.Map;

/**
 * 意见反馈
 * */
public class FeedBackActivity extends BaseActivity implements OnClickListener {
    private ScrollView scrollView;       //根布局

    TextView wordCountText;  //字数统计

    TextView feedbackTypeText;      //反馈类型
    TextView provinceText;      //省份

    EditText contentEdit;       //反馈内容

    RelativeLayout feedbackTypeLayout;

    RelativeLayout provinceLayout;

    Button cityButton;          //定位按钮

    Button clearButton;         //清空按钮

    Button submitButton;        //提交按钮

    private GridView photoGridView;

    private PhotoGridAdapter photoAdapter;
    /**
     * Public and static, so any code holding it can send a message with what 0 to redraw the photo
     * grid; it is created in initHandler and set back to null in onDestroy.
     */
    public static Handler refreshHandler;
    /**
     * Decoded once in onCreate from the same add-picture drawable that getView decodes again for
     * the add cell.
     */
    public static Bitmap placeholderBitmap;

    /**
     * Filled from the response map in onFeedbackCreated and passed with every photo upload,
     * together with feedbackDate, so each image is tied to the feedback record just created.
     */
    private String feedbackId;      //上传参数
    private String feedbackDate;    //上传参数
    /**
     * Set to the photo count when the feedback is created and decremented by each successful
     * upload callback; the thanks dialog appears when it reaches zero.
     */
    private int pendingUploads;     //待上传图片数量

    /**
     * Set only by requestLocation, either to the session's city or to the fixed fallback name when
     * locating fails.
     */
    String city; //定位数据

    /**
     * 初始化控件
     * */
    private void initViews(){
        scrollView = (ScrollView)findViewById(R.id.sv_feedback);

        cityButton = (Button)findViewById(R.id.optionCity);      //定位

        wordCountText = (TextView)findViewById(R.id.tv_feedback_num);
        feedbackTypeText = (TextView)findViewById(R.id.txtFeedBackType);
        provinceText = (TextView)findViewById(R.id.feedbackPrivence);
        contentEdit = (EditText)findViewById(R.id.txtFeedbackContent);      //内容

        feedbackTypeLayout = (RelativeLayout)findViewById(R.id.relativeLayout_btnFeedBackType) ;
        provinceLayout = (RelativeLayout)findViewById(R.id.relativeLayout_selectprivence);
        clearButton = (Button)findViewById(R.id.btnClear);          //清空
        submitButton = (Button)findViewById(R.id.btnSubmit);        //提交

        cityButton.setOnClickListener(this);        //定位
        feedbackTypeLayout.setOnClickListener(this);    //选择反馈类型
        provinceLayout.setOnClickListener(this);        //选择省份
        clearButton.setOnClickListener(this);           //清空输入内容
        submitButton.setOnClickListener(this);          //提交反馈信息

        //点击根布局焦点转移到根布局
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // FOCUS_BEFORE_DESCENDANTS plus a focusable scroll view lets the root take focus ahead of
        // its children, so touching a blank area pulls focus away from the content field; onTouch
        // returns false so the touch still scrolls normally.
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });

        //监听反馈内容编辑状态，刷新字数
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Below 1000 characters the counter shows the real length in black; at 1000 or
                // more it turns red and stays at "1000" (e.g. 1500 characters shows a red 1000).
                // This cap is separate from the 2000-character limit checked on submit.
                if(contentEdit.getText().toString().length() < 1000){
                    wordCountText.setTextColor(Color.BLACK);
                    wordCountText.setText(String.valueOf(contentEdit.getText().toString().length()));
                }else{
                    wordCountText.setTextColor(Color.RED);
                    wordCountText.setText("1000");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    //添加照片
    private void initPhotoGrid(){
        photoGridView = (GridView)findViewById(R.id.noScrollgridview);
        // A transparent selector removes the default highlight drawn behind a pressed grid cell.
        photoGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        photoAdapter = new PhotoGridAdapter(this);
        // Starts the background sync of the loaded count before the adapter is attached; its
        // refresh messages reach the grid later through uiHandler.
        photoAdapter.reload();
        photoGridView.setAdapter(photoAdapter);
        photoGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                System.out.println("点击");
                // The cell whose index equals the photo count is the trailing add cell and opens
                // the album picker with a slide animation; any other cell opens the gallery at
                // that index. With two photos, cells 0 and 1 open the gallery and cell 2 opens the
                // album.
                if(position == PhotoSelection.selectedImages.size()){
                    Intent intent = new Intent(FeedBackActivity.this,AlbumActivity.class);
                    startActivity(intent);
                    FeedBackActivity.this.overridePendingTransition(R.anim.c_activity_translate_in, R.anim.c_activity_translate_out);
                }else{
                    Intent intent = new Intent(FeedBackActivity.this,GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
    }

    //图片数据适配器
    @SuppressLint("HandlerLeak")
    public class PhotoGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;

        public PhotoGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void reload() {
            loadPhotos();
        }

        //后台线程同步已加载数量，并通知刷新列表
        public void loadPhotos(){
            // The worker raises PhotoSelection.loadedCount one step at a time until it equals the
            // selection size, sending message 1 per step plus one final message; all redraws
            // therefore run on the handler's thread. Example: loadedCount 1 and three photos gives
            // two increments and three messages.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while(PhotoSelection.loadedCount != PhotoSelection.selectedImages.size()){
                        PhotoSelection.loadedCount++;
                        Message message = new Message();
                        message.what = 1;
                        uiHandler.sendMessage(message);
                    }
                    Message message = new Message();
                    message.what = 1;
                    uiHandler.sendMessage(message);
                }
            }).start();
        }

        /**
         * Built as a field while initPhotoGrid constructs the adapter, so it is bound to the main
         * thread and notifyDataSetChanged runs there even though the messages come from the worker
         * thread.
         */
        Handler uiHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        photoAdapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        @Override
        public int getCount() {
            // Below five photos one extra cell is added for the add button (3 photos give 4
            // cells); at five photos the count stays 5 and no add cell is shown.
            int i = PhotoSelection.selectedImages.size();
            if (i==5) {
                i=5;
            }else{
                i=PhotoSelection.selectedImages.size() + 1;
            }
            return i;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows keep their ImageView in a ViewHolder tag, so findViewById runs only
            // when a new row is inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ebz_item_published_grida,parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The index equal to the photo count is the add cell and gets the add-picture icon;
            // every smaller index shows the bitmap of the selected image at that position.
            if (position == PhotoSelection.selectedImages.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_addpic_unfocused));
                if (position == 5) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageBitmap(PhotoSelection.selectedImages.get(position).getBitmap());
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }
    }

    /**
     * 画面刷新
     */
    private void initHandler(){
        // Overrides dispatchMessage instead of handleMessage and calls super first; a message with
        // what 0 then refreshes the grid on the main thread where this handler is created.
        refreshHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                switch (msg.what) {
                    case 0:
                        photoAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };
    }

    /**
     * 提交完成后显示感谢弹窗，点击后关闭页面
     */
    private void showThanksAndFinish(){
        // The single button closes the activity, and onDestroy then clears the shared photo
        // selection.
        DialogHelper.showSingleButtonDialog(FeedBackActivity.this,
                "感谢您提出的意见或建议，我们会认真处理",
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
    }

    /**
     * 检查定位权限
     */
    private void checkLocationPermission(){
        //判断权限
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 400 is the one onRequestPermissionsResult matches; the answer arrives
            // asynchronously there, while an already granted permission goes straight to the
            // lookup.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    400);
        }else{
            requestLocation();
        }
    }

    /**
     * 请求定位数据
     */
    private void requestLocation(){
        // A result of 1 means the location was found and the city is read from AppSession. Any
        // other value fills in the fixed fallback city and shows an error tip, so the province
        // field is never left empty by this path.
        new LocationProvinceTask(FeedBackActivity.this, new LocationProvinceTask.LocationProvinceCallback() {
            @Override
            public void onLocated(Integer result) {
                if (result == 1) {
                    city = AppSession.getInstance().getCity();
                    provinceText.setText(city);
                } else {
                    city = "北京市";
                    provinceText.setText(city);
                    Toaster.showTip(FeedBackActivity.this, "定位失败，请稍后再试", Toaster.TipType.WRONG);
                }
            }
        }).execute("");
    }

    /**
     * 问题反馈消息创建成功，开始上传图片
     * */
    public void onFeedbackCreated(ResponseResult result) {
        // A null or failed result shows the server's message, or a generic one when the result is
        // null, and closes the screen without uploading any photos.
        if (result != null && result.isSuccess()){
            Map<String, Object> resultData = result.getData();
            // Both values are cast straight to String from the response data map and reused for
            // every photo upload below.
            feedbackId = (String) resultData.get("feedbackID");
            feedbackDate = (String)resultData.get("feedbackDate");
            ////////上传图片///////////
            //获取已选图片数量
            pendingUploads = PhotoSelection.selectedImages.size();
            //没有图片
            if (pendingUploads < 1){
                // With no photos selected, the feedback is complete as soon as it is created.
                showThanksAndFinish();
            }else{
                // Upload arguments are the compressed and encoded image, the feedback id, a
                // sequence number one higher than the list index, and the feedback date; the first
                // photo goes out with sequence "1".
                new FeedbackUploadTask(this)
                        .execute(ImageEncoder.encode(ImageLoader.compress(PhotoSelection.selectedImages.get(0).getBitmap())), feedbackId,"1",feedbackDate);
            }
        }else{
            Toaster.showTip(this, result != null ? result.getMessage() : "提交失败，请稍后再试", Toaster.TipType.WRONG);
            finish();
        }
    }

    //上一张图片上传成功后，如还有剩余则继续上传下一张
    public void onSecondPhotoUploaded(ResponseResult result){
        // After a success the counter drops by one, and if photos remain the image at index 1 is
        // sent with sequence "2". With three photos: 3 becomes 2 and the second image uploads.
        // With one photo: 1 becomes 0 and the thanks dialog is shown instead.
        if (result != null && result.isSuccess()) {
            pendingUploads--;
            if (pendingUploads > 0) {
                new FeedbackUploadTask(FeedBackActivity.this)
                        .execute(ImageEncoder.encode(ImageLoader.compress((PhotoSelection.selectedImages.get(1)).getBitmap())), feedbackId, "2", feedbackDate);
            } else {
                showThanksAndFinish();
            }
        } else {
            Toaster.showTip(this, result != null ? result.getMessage() : "上传失败，请稍后再试", Toaster.TipType.WRONG);
            finish();
        }
    }

    public void onThirdPhotoUploaded(ResponseResult result){
        // Same step for the next photo: a remaining count above zero sends the image at index 2
        // with sequence "3". With three photos this step takes the count from 2 to 1.
        if (result != null && result.isSuccess()) {
            pendingUploads--;
            if (pendingUploads > 0) {
                new FeedbackUploadTask(FeedBackActivity.this)
                        .execute(ImageEncoder.encode(ImageLoader.compress((PhotoSelection.selectedImages.get(2)).getBitmap())), feedbackId, "3", feedbackDate);
            } else {
                showThanksAndFinish();
            }
        } else {
            Toaster.showTip(this, result != null ? result.getMessage() : "上传失败，请稍后再试", Toaster.TipType.WRONG);
            finish();
        }
    }

    public void onFourthPhotoUploaded(ResponseResult result) {
        // Sends the image at index 3 with sequence "4" while photos remain; with three photos the
        // count reaches 0 here and the thanks dialog closes the flow.
        if (result != null && result.isSuccess()) {
            pendingUploads--;
            if (pendingUploads > 0) {
                new FeedbackUploadTask(FeedBackActivity.this)
                        .execute(ImageEncoder.encode(ImageLoader.compress((PhotoSelection.selectedImages.get(3)).getBitmap())), feedbackId, "4", feedbackDate);
            } else {
                showThanksAndFinish();
            }
        } else {
            Toaster.showTip(this, result != null ? result.getMessage() : "上传失败，请稍后再试", Toaster.TipType.WRONG);
            finish();
        }
    }

    public void onFifthPhotoUploaded(ResponseResult result) {
        // Sends the image at index 4 with sequence "5" when the count is still above zero after
        // the decrement, which only happens with five photos selected.
        if (result != null && result.isSuccess()) {
            pendingUploads--;
            if (pendingUploads > 0) {
                new FeedbackUploadTask(FeedBackActivity.this)
                        .execute(ImageEncoder.encode(ImageLoader.compress((PhotoSelection.selectedImages.get(4)).getBitmap())), feedbackId, "5", feedbackDate);
            } else {
                showThanksAndFinish();
            }
        } else {
            Toaster.showTip(this, result != null ? result.getMessage() : "上传失败，请稍后再试", Toaster.TipType.WRONG);
            finish();
        }
    }

    public void onLastPhotoUploaded(ResponseResult result) {
        // Does not touch pendingUploads; a success goes straight to the thanks dialog and a
        // failure to the error tip and finish.
        if (result != null && result.isSuccess()) {
            showThanksAndFinish();
        } else {
            Toaster.showTip(this, result != null ? result.getMessage() : "上传失败，请稍后再试", Toaster.TipType.WRONG);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; ids not listed fall through with no action.
        switch (v.getId()) {
            //选择城市
            case R.id.optionCity:
                checkLocationPermission();
                break;
            case R.id.relativeLayout_btnFeedBackType:
                // Offers the entries of R.array.feedBack anchored to the tapped row; the chosen
                // text becomes the type that submit checks and sends.
                OptionsDialog optionsDialog1 = new OptionsDialog(FeedBackActivity.this,v,"请选择意见反馈类型",R.array.feedBack,new OptionsDialog.StringSelectListener() {
                    @Override
                    public void onSelected(String item) {
                        feedbackTypeText.setText(item);
                    }
                });
                optionsDialog1.show();
                break;
            case R.id.relativeLayout_selectprivence:
                // The chosen province overwrites whatever the location lookup wrote into
                // provinceText; the city field itself keeps its located value.
                OptionsDialog optionsDialog2 = new OptionsDialog(FeedBackActivity.this, v, "请选择您所在的省份", R.array.policylose_province, new OptionsDialog.StringSelectListener() {
                    @Override
                    public void onSelected(String item) {
                        provinceText.setText(item);
                    }
                });
                optionsDialog2.show();
                break;
            //清空
            case R.id.btnClear:
                // Emptying the field fires the TextWatcher, which resets the counter to 0 in
                // black.
                contentEdit.setText("");
                break;
            //提交反馈信息
            case R.id.btnSubmit:
                //类型输入判断
                if(feedbackTypeText.getText().toString().length() < 1){
                    // Checks run in the order type, province, content, and the first empty or
                    // invalid one shows a tip and sends nothing.
                    feedbackTypeText.requestFocus();
                    Toaster.showTip(FeedBackActivity.this,"请选择反馈类型",Toaster.TipType.WRONG);
                    return;
                }
                //省份判断
                if(provinceText.getText().toString().length() < 1){
                    // An empty province shows only a tip; no view is given focus.
                    Toaster.showTip(FeedBackActivity.this, "请选择您的省份", Toaster.TipType.WRONG);
                }else{
                    //内容判断
                    if(contentEdit.getText().toString().length() < 1){
                        contentEdit.requestFocus();
                        Toaster.showTip(FeedBackActivity.this,"请填写反馈意见",Toaster.TipType.WRONG);
                    }else if(contentEdit.getText().toString().length() > 2000){
                        // Content is rejected only above 2000 characters, so exactly 2000 still
                        // passes.
                        contentEdit.requestFocus();
                        Toaster.showTip(FeedBackActivity.this,"意见内容过长，请勿超过2000字",Toaster.TipType.WRONG);
                    }else{
                        // Arguments go to the task in the order type, content, province; the
                        // province sent is the text on screen, whether it was picked or located.
                        new FeedbackSubmitTask(FeedBackActivity.this)
                                .execute(feedbackTypeText.getText().toString(), contentEdit.getText().toString(),provinceText.getText().toString());
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ebz_user_settings_feedback);
        super.onCreate(savedInstanceState);
        //初始化图片选择类实例
        PhotoManager.init(this);
        // Decoded before the views and grid are built, so it is ready before any grid cell is
        // drawn.
        placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
        initViews();        //初始化功能控件，及实现逻辑
        initPhotoGrid();    //初始化图片添加控件 及逻辑
        // Runs after initPhotoGrid, so photoAdapter already exists when any what-0 message reaches
        // refreshHandler.
        initHandler();      //图片更新机制
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //不创建新的实例，必须清除缓存图片列表
        PhotoSelection.selectedImages.clear();
        // Dropping the static reference keeps the destroyed activity's handler, and the adapter it
        // calls, from being reached after the screen is gone.
        refreshHandler = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 400:
                // An empty results array means the request ended without an answer, which is
                // reported with a tip instead of a dialog.
                if (grantResults != null && grantResults.length > 0) {
                    // Only the first result is checked, since exactly one permission was
                    // requested.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        //用户允许
                        requestLocation();
                    } else {
                        //用户拒绝
                        DialogHelper.showConfirmDialog(this, "示例应用需要您开启权限：设置->权限管理->示例应用->定位权限",
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //跳转到权限详情设置页面
                                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        // The settings action opens this app's own details page
                                        // because the data URI is "package:" plus the running
                                        // package name.
                                        Uri uri = Uri.parse("package:" + getPackageName());
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                }, null);
                    }
                } else {
                    Toaster.showTip(this, "开启权限失败，请重新开启", Toaster.TipType.WRONG);
                }
                break;
        }

    }


}
