/*
 * Activity that shows a full-screen camera preview and takes photos in one of two modes set by the
 * launching intent. In single-page mode, each shot opens a preview dialog whose confirm uploads
 * the shot as Base64. In multi-page mode, up to nine shots are collected and handed to OcrManager
 * on confirm. onCreate reads the extras before building the views, because view setup branches on
 * eventType, and then asks CameraController to open the camera. onCameraReady then starts the
 * preview or shows an error dialog that ends the activity. photoPaths holds every shot and is the
 * list that is deleted, uploaded or submitted at the end.
 */
package dalravex.milevex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.ebz.R;

import dalravex.milevex.core.CameraController;
import dalravex.milevex.core.OcrManager;
import dalravex.milevex.core.ResultLogger;
import dalravex.milevex.net.UploadCallback;
import dalravex.milevex.net.UploadClient;
import dalravex.milevex.util.DialogUtils;
import dalravex.milevex.util.FileUtils2;
import dalravex.milevex.ui.adapter.PreviewItem;
import milevex.ui.CameraSurfaceView;

import java.util.ArrayList;

public class TakePhotosActivity extends Activity implements CameraController.CameraCallback {

    //拍摄事件类型,区分是拍摄单页(1)还是多页(2)
    private int eventType;
    //请求服务的地址
    private String url;
    //附加信息
    private String bizInfo;
    private CameraSurfaceView cameraView;
    private CameraController cameraController;
    private Button takeButton;
    private ProgressDialog progressDialog;
    private TextView photoAmountText;
    private PreviewDialog previewDialog;
    //记录已经拍摄的照片数量,在多页模式下有效
    private int photoCount = 0;
    //已经拍摄的照片文件路径
    private ArrayList<String> photoPaths;

    public static Intent newIntent(Context context) {
        return new Intent(context, TakePhotosActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 16 the window flag hides the status bar; from API 16 on, the system UI
        // visibility flag does it.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {  //for android 4.1 and later
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_take_photos);

        cameraController = new CameraController(this);
        readIntentExtras();
        initViews();
        // Must follow initViews, since cameraView is looked up there and supplies the facing.
        cameraController.openCamera(cameraView.getCamerafacing(), this);
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // getInt gives 0 when the key is absent. Any value other than 1 or 2 leaves eventType
            // at 0, which gets the multi-page controls but neither the nine-photo cap nor the
            // multiple flag.
            int type = bundle.getInt("event_type");
            switch (type) {
                case 1:
                    eventType = 1;
                    break;

                case 2:
                    eventType = 2;
                    break;

                default:

            }
            url = bundle.getString("url");
            bizInfo = bundle.getString("biz_info");
        }
    }

    private void initViews() {
        photoPaths = new ArrayList<String>();
        cameraView = (CameraSurfaceView) findViewById(R.id.camera_view);
        takeButton = (Button)findViewById(R.id.button_take_photo);
        TextView confirmView = (TextView)findViewById(R.id.button_confirm);
        photoAmountText = (TextView)findViewById(R.id.photo_amount);

        takeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拍摄多页模式时,需要限制一套按摄影照片数量
                if (eventType == 2 && photoCount >= 9) {
                    String tip = String.format(getString(R.string.photo_amount_max), 9);
                    Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
                } else {
                    takePhoto();
                }
            }
        });

        // Only eventType 1 hides the confirm button and counter; every other value, including 0,
        // gets the multi-page controls.
        if (eventType == 1) {
            //拍摄单页模式,拍摄完成照片后就开始上传,不需要确认按钮
            confirmView.setVisibility(View.INVISIBLE);

            photoAmountText.setVisibility(View.INVISIBLE);

        } else {
            //拍摄多页模式,需要手动点击确认按钮,显示拍摄的照片数量
            updatePhotoAmount(0);

            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photoPaths.size() > 0) {
                        submitPhotos();
                    } else {
                        //未拍摄任何照片点击了确认
                        Toast.makeText(getApplicationContext(), getString(R.string.photo_amount_empty), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            confirmView.setVisibility(View.VISIBLE);
            photoAmountText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCameraReady(boolean success) {

        // Both branches post their work through runOnUiThread, so the dialog and the preview start
        // run on the UI thread whichever thread delivers this callback.
        if (!success) {
            //打开相机失败,弹出提示框,明确按确认后界面消失
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCameraErrorDialog();
                }
            });
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The preview is sized from the display rotation and the view's current width and
                // height, which read 0 before the view has been laid out.
                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                int w = cameraView.getWidth();
                int h = cameraView.getHeight();
                cameraController.startPreview(cameraView.getHolder(), rotation, w, h);
                // The shutter becomes usable only after the preview has been started.
                enableTakeButton();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void takePhoto() {
        //设置拍摄按钮为禁用,等待照片拍摄完毕后再启用
        disableTakeButton();
        // multiple is true only for eventType 2.
        boolean multiple = (eventType == 2);
        cameraController.takePicture("/photo", multiple, new CameraController.PhotoCallback(){

            @Override
            public void onPhotoTaken(ArrayList<String> result) {
                // The button is re-enabled in both callbacks so that a failed shot does not leave
                // the shutter disabled. Only the first entry of the result list is used.
                enableTakeButton();
                if (eventType == 1) {
                    //拍摄单张模式,显示预览对话框
                    showSinglePhoto(result.get(0));
                } else {
                    //拍摄多张模式,记录拍摄的照片数量以及照片路径,等待确认后上传
                    onPhotoAdded(result.get(0));
                }
            }

            @Override
            public void onPhotoFailed() {
                enableTakeButton();
                //拍摄照片异常,弹出提示信息
                Toast.makeText(getApplicationContext(), getString(R.string.take_photo_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showSinglePhoto(String result) {
        // The single shot is also stored in photoPaths, since uploadPhoto reads index 0 and
        // deletePhotoFiles walks this list.
        photoPaths.add(result);
        ArrayList<PreviewItem> previewItems = new ArrayList<PreviewItem>();
        PreviewItem item = new PreviewItem();
        item.path = result;
        previewItems.add(item);
        showPreviewDialog(previewItems);
    }

    private void onPhotoAdded(String result) {
        // photoCount grows in step with photoPaths here, and it drives both the counter text and
        // the nine-photo cap.
        photoCount++;
        photoPaths.add(result);
        updatePhotoAmount(photoCount);
    }

    private void enableTakeButton() {
        takeButton.setEnabled(true);
    }

    private void disableTakeButton() {
        takeButton.setEnabled(false);
    }

    private void showPreviewDialog(ArrayList<PreviewItem> previewItems) {
        // onConfirm uploads only in single-page mode; onClose discards the shots and leaves the
        // activity without uploading.
        previewDialog = new PreviewDialog(this,R.style.ocr_preview_dialog_anim_style, previewItems, eventType, 0,
                new PreviewDialog.PreviewDialogListener() {
                    @Override
                    public void onConfirm() {
                        //点击确定按钮后上传拍摄的照片
                        if (eventType == 1) {
                            uploadPhoto();
                        }
                    }

                    @Override
                    public void onItemSelected(int position, boolean added) {

                    }

                    @Override
                    public void onClose() {
                        //关闭预览对话框,删除照片并退出当前界面
                        previewDialog.dismiss();
                        deletePhotoFiles();
                        finish();
                    }
                });
        previewDialog.show();
    }

    private void submitPhotos() {
        // The files are not deleted here, because their paths are handed to OcrManager together
        // with url, bizInfo and the mode before the activity closes.
        OcrManager.getInstance().submit(url, bizInfo, eventType, photoPaths);
        finish();
    }

    private void deletePhotoFiles() {
        for (String path : photoPaths) {
            FileUtils2.deleteFile(path);
        }
    }

    private void updatePhotoAmount(int amount) {
        String tip = String.format(getString(R.string.photo_amount_tip), amount);
        photoAmountText.setText(tip);
    }

    private void uploadPhoto() {
        // Only the first stored photo is encoded and sent, with "1" as the mode argument, matching
        // the single-page flow that calls this.
        final String photoBase64String = FileUtils2.toBase64(photoPaths.get(0));
        //异步上传照片
        UploadClient.getInstance().upload(TakePhotosActivity.this, url, photoBase64String, "1", bizInfo, new UploadCallback() {
            @Override
            public void onSuccess(int status, String response) {
                // Success and failure both dismiss the progress and preview dialogs, delete the
                // local files and finish. They differ only in the toast and in the code, 0 or 1,
                // reported to ResultLogger.
                progressDialog.dismiss();
                //服务端返回成功,记录请求结果
                ResultLogger.getInstance().reportUploadResult(getApplicationContext(), 0, response);
                previewDialog.dismiss();
                deletePhotoFiles();
                finish();
            }

            @Override
            public void onFailure(int errCode, String response) {
                Log.i("TakePhotosActivity", "fail, response: " + response);
                progressDialog.dismiss();
                //提交请求失败,弹出提示框
                Toast.makeText(getApplicationContext(), getString(R.string.upload_photo_fail), Toast.LENGTH_SHORT).show();
                //记录请求失败错误信息
                ResultLogger.getInstance().reportUploadResult(getApplicationContext(), 1, response);
                //退出当前界面
                previewDialog.dismiss();
                deletePhotoFiles();
                finish();
            }
        });
        // The four-argument show makes an indeterminate, non-cancelable dialog, so only the upload
        // callbacks dismiss it.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.uploading), true);
    }

    private void onCameraFailed() {
        // Reports code 1 with a fixed message before closing, so every way out of the camera error
        // dialog is logged.
        ResultLogger.getInstance().reportCameraResult(this, 1, "open camera fail");
        finish();
    }

    private void showCameraErrorDialog() {
        // Confirm, cancel and dismiss all route to onCameraFailed, so the activity finishes
        // however the dialog goes away.
        DialogUtils.showDialog(this, getString(R.string.tip_open_camera_fail), getString(R.string.hint),
                new String[]{getString(R.string.confirm)}, new DialogUtils.DialogListener() {
                    @Override
                    public void onButtonClick(String btnTitle) {
                        onCameraFailed();
                    }

                    @Override
                    public void onCancel(String btnTitle) {
                        onCameraFailed();
                    }

                    @Override
                    public void onDismiss(String btnTitle) {
                        onCameraFailed();
                    }

                });
    }
}
