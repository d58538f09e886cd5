/*
 * Lets the user review images, and for event type 3 add more, then uploads them through
 * CloudClient. The launching intent picks the mode: type 2 starts from the given image_list, and
 * type 3 starts from one empty-string entry and gets an add button that opens the system image
 * picker. Picked images are decoded, saved, compressed and added to both selectedImages and the
 * grid adapter. The confirm button and the adapter's OnSubmitListener both call uploadImages,
 * which reads paths from the adapter, encodes each file, uploads them and reports the response for
 * the matching event type before finishing.
 */
package milevex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import milevex.cloud.CloudClient;
import milevex.cloud.OcrCallback;
import milevex.util.BitmapUtils;
import milevex.util.FileUtils2;
import milevex.util.ScreenUtils;
import milevex.util.ToastUtils;
import milevex.ocr.OcrIntentDispatcher;
import milevex.ui.preview.PreviewPhoto;
import milevex.ui.preview.ImageGridAdapter;

import com.dalravex.dalravex.R;

import java.util.ArrayList;

public class ChooseImagesActivity extends Activity {
    /**
     * Only 2 and 3 are ever stored; any other intent value leaves 0, which sends no result after
     * an upload and adds no picker button.
     */
    private int eventType;
    private ProgressDialog progressDialog;
    private String imageDir;
    /**
     * Starts empty; for type 2 it is replaced by the intent's list, and for type 3 it gets a
     * leading empty-string entry.
     */
    private ArrayList<String> selectedImages = new ArrayList<String>();
    private ImageGridAdapter imageAdapter;
    private String bizInfo;

    public static Intent createIntent(Context context) {
        return new Intent(context, ChooseImagesActivity.class);
    }

    /**
     * The adapter calls onSubmit to start the same upload as the confirm button.
     */
    public interface OnSubmitListener {
        void onSubmit();
    }

    /**
     * 把选择的图片逐个编码，用于上传
     * @param originPhotos 图片路径列表
     * @return 编码后的图片列表
     */
    private ArrayList<String> toUploadPaths(ArrayList<String> originPhotos){
        // One output entry per input path, in the same order; an empty input gives an empty list.
        ArrayList<String> encodedPhotos = new ArrayList<String>();
        for (int i = 0; i < originPhotos.size(); i++) {
            String base64Image = FileUtils2.encodeImage(originPhotos.get(i));
            encodedPhotos.add(base64Image);
        }
        return encodedPhotos;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_images);


        // The adapter built in initViews needs eventType and selectedImages, so the extras are
        // read first.
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Deletes the "/photo" directory, which holds the temporary and compressed copies made by
        // addImageFromUri.
        FileUtils2.deleteDir(FileUtils2.getDir("/photo"));
        super.onDestroy();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            int type = extras.getInt("event_type");
            switch (type) {
                case 2:
                    eventType = 2;
                    ArrayList<String> photos = extras.getStringArrayList("image_list");
                    // A missing or empty image_list keeps the initial empty list.
                    if (photos != null && photos.size() > 0) {
                        selectedImages = photos;
                    }
                    break;
                case 3:
                    eventType = 3;
                    selectedImages.add("");
                    break;
            }
            imageDir = extras.getString("url");
            bizInfo = extras.getString("biz_info");
        }
    }

    //功能：当点击选择图片后，保存图片
    private void addImageFromUri(Uri uri) {
        try {
            // The image is decoded against the screen size; a null bitmap only shows a toast.
            Bitmap bitmap = BitmapUtils.decodeUri(ChooseImagesActivity.this, ScreenUtils.getScreenSize(ChooseImagesActivity.this), uri);
            if (bitmap == null) {
                ToastUtils.showToast(ChooseImagesActivity.this, R.string.select_image_fail);
            } else {
                // The bitmap is written to a temporary path, compressed into a new file, and the
                // compressed path is stored in both lists before the temporary file is deleted.
                // Any exception in these steps shows the same failure toast.
                String tempPath = FileUtils2.createTempPath("/photo");
                BitmapUtils.saveBitmap(bitmap, tempPath);
                String compressedPath = FileUtils2.compressImage(ChooseImagesActivity.this, tempPath, 0);
                selectedImages.add(compressedPath);
                imageAdapter.addPhoto(compressedPath);
                FileUtils2.deleteFile(tempPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(ChooseImagesActivity.this, R.string.select_image_fail);
        }
    }

    private void initViews() {
        GridView gridView = (GridView) findViewById(R.id.grid_view);
        // The adapter starts with no photos, and the paths are added after it is attached to the
        // grid.
        imageAdapter = new ImageGridAdapter(this, eventType, new ArrayList<PreviewPhoto>(), new OnSubmitListener() {
            @Override
            public void onSubmit() {
                uploadImages();
            }
        });
        gridView.setAdapter(imageAdapter);
        imageAdapter.addPhotos(selectedImages);

        ImageView imageView = (ImageView) findViewById(R.id.btn_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button submitBtn = (Button) findViewById(R.id.btn_confirm);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImages();
            }
        });


        // Only type 3 gets a working add button.
        if (eventType == 3) {
            imageAdapter.setAddButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count comes from the adapter, not selectedImages; at exactly 9 selected
                    // paths the picker is refused with a toast.
                    if (imageAdapter.getSelectedPaths().size() == 9 ) {
                        Toast.makeText(getApplicationContext(), getString(R.string.selected_image_max), Toast.LENGTH_SHORT).show();
                    } else {
                        openImagePicker();
                    }
                }
            });
        }
    }

    //功能：从手机相册选择图片
    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Request code 0 is the case handled in onActivityResult.
        startActivityForResult(intent, 0);
    }

    private void uploadImages() {
        ArrayList<String> selectedPaths = imageAdapter.getSelectedPaths();
        // With nothing selected, only a toast is shown and no upload starts.
        if (selectedPaths.size() == 0) {
            Toast.makeText(this, getString(R.string.selected_image_empty), Toast.LENGTH_SHORT).show();
        } else {
            final ArrayList<String> encodedPaths = toUploadPaths(selectedPaths);
            //上传图片
            CloudClient.getInstance().uploadPhotos(this, imageDir, encodedPaths, "1", bizInfo,
                    new OcrCallback() {
                        @Override
                        public void onSuccess(int statusCode, String result) {
                            Toast.makeText(getApplicationContext(), getString(R.string.upload_photo_success), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            if (eventType == 2) {
                                OcrIntentDispatcher.getInstance().sendTakePhotosResult(getApplicationContext(), 0, result);
                            } else if (eventType == 3) {
                                OcrIntentDispatcher.getInstance().sendChooseImagesResult(getApplicationContext(), 0, result);
                            }
                            finish();
                        }

                        @Override
                        public void onFailure(int statusCode, String result) {
                            Log.i("ChooseImagesActivity", "fail response: " + result);
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), getString(R.string.upload_photo_fail), Toast.LENGTH_SHORT).show();
                            if (eventType == 2) {
                                OcrIntentDispatcher.getInstance().sendTakePhotosResult(getApplicationContext(), 1, result);
                            } else if (eventType == 3) {
                                OcrIntentDispatcher.getInstance().sendChooseImagesResult(getApplicationContext(), 1, result);
                            }
                            finish();
                        }

                    });
            // An indeterminate progress dialog stays up until one of the callbacks dismisses it.
            progressDialog = ProgressDialog.show(this, "", getString(R.string.uploading), true);
        }
    }

    //功能：在手机相册选择完照片后，返回，并将照片添加至选择表中
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; a null intent or a null data URI, as when nothing comes back,
        // adds nothing.
        switch (requestCode) {
            case 0:
                if (data != null && data.getData() != null) {
                    addImageFromUri(data.getData());
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }


}
