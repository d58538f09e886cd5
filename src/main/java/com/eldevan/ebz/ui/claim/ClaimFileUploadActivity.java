/*
 * Lets the user attach claim documents as images, each tagged with a document type chosen first.
 * The type button runs a type query, and onFileTypesLoaded shows the returned types in an options
 * dialog that sets both the label and the code. The gallery and camera buttons run only after
 * checkFileType sees a type label. onActivityResult reads the picked file's path, size and name,
 * adds a preview row, and starts a FileUploadTask with a second stream on the same URI.
 * onUploadResult writes the outcome into that row's status view and clears the type label, so the
 * next upload needs a new type.
 */
package com.eldevan.ebz.ui.claim;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.claim.task.FileTypeQueryTask;
import com.eldevan.ebz.claim.task.FileUploadTask;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.json.JSONArray;

/*
 * 报案过程中文件上传
 */
public class ClaimFileUploadActivity extends BaseActivity {
	private LinearLayout fileListLayout;
	private TextView fileTypeText;
	private String claimNo = null;
	private String resupplyNo = null;
	/**
	 * Read from the updFlag extra and sent in the upload URL as uploadType.
	 */
	private String uploadFlag = null;
	/**
	 * Set only when a type is picked in the dialog; checkFileType tests the label text, not this
	 * code.
	 */
	private String fileTypeCode="";
	private void initViews() {
		fileListLayout = (LinearLayout) findViewById(R.id.files);
		fileTypeText = (TextView) findViewById(R.id.txtFileType);
		findViewById(R.id.relativeLayout_btnFileType).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FileTypeQueryTask task = new FileTypeQueryTask(ClaimFileUploadActivity.this);
						// A new type query runs on every tap, so the list is reloaded each time
						// the picker opens.
						task.execute(new String[] { "" });
					}
				});

		findViewById(R.id.btnPic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkFileType()) {
					// 从图库中选择图片
					Intent intent = new Intent();
					intent.setType("image/jpg");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// Request code 1 marks a gallery pick; for this code onActivityResult decodes
					// the image from the returned URI.
					startActivityForResult(intent, 1);
				}
			}
		});
		findViewById(R.id.btnCam).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkFileType()) {
					// 调用相机拍照
					Intent intent = new Intent();
					intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					// Request code 2 marks a camera shot; for this code onActivityResult takes the
					// bitmap from the result's data extra.
					startActivityForResult(intent, 2);
				}
			}
		});
	}
	

	
	

	/**
	 * 上传结束后的回调方法
	 * 
	 * @param result 上传结果
	 * @param statusText 显示上传状态的控件
	 */
	public void onUploadResult(ResponseResult result, TextView statusText) {
    	
        // Clearing the label makes checkFileType fail until a type is chosen again.
        fileTypeText.setText("");
        if (result.isSuccess()) {
            statusText.setText("上传完毕");
        } else {
            statusText.setText("上传失败");
        }
    }
      
    
    
    
    /**
     * 查询理赔资料类型回调
     * 
     * @param result 查询结果
     * @param fileTypes 理赔资料类型列表
     */

	public void onFileTypesLoaded(ResponseResult result, JSONArray fileTypes) {
        // A null result is dropped with no message; a failed one shows its message.
        if (result != null && result.isSuccess()) {   	
        	
        	new OptionsDialog(
            		this,
            		findViewById(R.id.relativeLayout_btnFileType),
            		"请选择理赔资料类型", fileTypes, new OptionsDialog.PairSelectListener() {
        				 
        				@Override
        				public void onSelect(String text, String code) {
        					// Label and code are stored together: the label drives checkFileType
        					// and the code goes into the upload URL.
        					fileTypeText.setText(text);
        					fileTypeCode= code;
        				}
        			}).show();
        	
        } else if (result != null) {
            Toaster.showTip(this, result.getMessage(), TipType.WRONG);
        }
    }
	
	
	/**
	 * 判断是否已选择文件类型
	 * 
	 * @return 已选择时为true
	 */
	public boolean checkFileType() {
		boolean result = true;
		// 检查是否已选择文件类型
		if (PhoneValidator.isTextEmpty(fileTypeText)) {
			Toaster.showTip(this, "请选择要上传的文件类型", TipType.WRONG);
			result = false;
		}
		return result;
	}

  

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick ends here and adds nothing to the list.
        if (resultCode ==RESULT_OK) {
            //接收图片数据  
        	Uri uri = data.getData();//得到图片的uri  
        	if (uri == null) {
        		return;
        	}
        	Cursor returnCursor =
        			this.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns._ID,
        					MediaStore.MediaColumns.DATA, OpenableColumns.SIZE, OpenableColumns.DISPLAY_NAME }, null, null, null);
        	/*
        	 * 获取返回结果中的路径、大小和文件名
        	 */
        	returnCursor.moveToFirst();
        	// Columns are read by the position the query names: 1 as the path, 2 as the size, 3 as the file name.
        	String path = returnCursor.getString(1);
        	String fileSize = returnCursor.getString(2);
        	String fileName = returnCursor.getString(3);
        	returnCursor.close();
        	   	
        	ContentResolver cr = this.getContentResolver();
    		// 选择图片页面返回时执行的操作
    		Bitmap bitmap = null;
    		// With inJustDecodeBounds false the image is decoded in full at its own size; any
    		// exception while opening or decoding leaves bitmap null.
    		if (requestCode == 1) {
    			try {
    				BitmapFactory.Options options = new BitmapFactory.Options();
    				options.inJustDecodeBounds = false;
    				InputStream in = cr.openInputStream(uri);
    				try {
    					bitmap = BitmapFactory.decodeStream(in, null, options);
    				} finally {
    					// The stream is closed even when decoding throws.
    					in.close();
    				}
    				}  catch (Exception e) {
                		e.printStackTrace();
                		bitmap = null;
                }
    		}else if(requestCode ==2)
    		{
    			 Bundle bundle = data.getExtras();  
                 // The camera's bitmap is used only for the preview; the upload reads from the
                 // URI.
                 bitmap = (Bitmap) bundle.get("data");
    		}
    		LayoutInflater inflater = LayoutInflater.from(this);
    		View el = inflater
    				.inflate(R.layout.ebz_claim_report_fileupload_item,
    						null);
    		TextView fileNameText = (TextView) el.findViewById(R.id.file_name);
    		TextView statusText = (TextView) el.findViewById(R.id.file_status);
    		ImageView showImg =(ImageView) el.findViewById(R.id.img_show);
    		InputStream is = null;
			// A second stream on the same URI carries the upload itself; if the file is not found
			// it stays null and is still passed to the task.
			try {
				is = this.getContentResolver().openInputStream(uri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
    		
    		// ThumbnailUtils scales and crops the preview to 100 by 100 pixels.
    		showImg.setImageBitmap(ThumbnailUtils.extractThumbnail(bitmap, 100,100));
    		fileNameText.setText(fileName);
    		// Each pick adds one row, and that row's status view goes to the task so the outcome
    		// is written back to the matching file.
    		fileListLayout.addView(el);
    		fileListLayout.requestLayout();
    		// The query string carries the encoded file name, then claim number, resupply number,
    		// type code, upload flag and the raw size string, taken as they stand.
    		String url = AppSession.getServerUrl()
					+ "/mobile/claimReport/fileUpload.do?method=uploadClaimFileStep2&fileName="+ Uri.encode(fileName) + "&claimNo=" + claimNo
					+ "&resupplyNo="+resupplyNo + "&fileTypeCode=" + fileTypeCode
					+ "&uploadType=" +uploadFlag +"&fileSize="+ fileSize;
    		
    		// The raw size string is parsed to a long for the task, and the cursor's path is
    		// passed along with the stream.
    		FileUploadTask task = new FileUploadTask(this,url,is,statusText,Long.valueOf(fileSize),path);
    		task.execute(new String[] { "" });
    		
        }
    }

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_claim_report_fileupload);
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		claimNo = intent.getStringExtra("claimNo");
		resupplyNo = intent.getStringExtra("resupplyNo");
		uploadFlag = intent.getStringExtra("updFlag");
		
		initViews();

	}
}
