/*
 * Shows a live camera preview on this surface, takes a still picture on request and turns it into
 * a face-verification result for a ResultListener. The surface callbacks open, configure and
 * release the camera, and startCapture sets the JPEG rotation from the device angle before taking
 * the picture. Back-camera JPEG bytes go straight to onImageData. Front-camera shots are scaled,
 * compressed, rotated if landscape, encoded to a string and checked for liveness before
 * FaceVerifyTask posts them off the main thread. Outcomes reach onResult as string maps, and the
 * static lastImagePath is shared with the response handlers.
 */
package dalravex.mylibrary.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.eldevan.ebz.EBaoApplication;
import com.ralvolio.airsignature.utils.SharedPDataUtils;
import com.ralvolio.config.AppConfig;
import com.ralvolio.network.NetworkRequester;
import com.loopj.android.http.TextHttpResponseHandler;

import dalravex.BitmapCompressor;
import dalravex.mylibrary.util.DebugLog;
import dalravex.mylibrary.util.DensityUtil;
import dalravex.mylibrary.util.ImageUtil;
import dalravex.mylibrary.util.ScreenUtil;
import dalravex.mylibrary.view.ScanConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CameraPreview extends SurfaceView implements AutoFocusCallback, SurfaceHolder.Callback {

	private SurfaceHolder holder;
	private Context context;

	/**
	 * Null means no open camera: surfaceCreated sets it, while releaseCamera, surfaceDestroyed and
	 * the IOException path clear it.
	 */
	private Camera camera = null;
	private boolean previewActive = false;
	private Parameters parameters;
	/**
	 * Upper bound on width*height for the largest-size scan in configureCamera; 2560x1920
	 * (4,915,200) fits, 2592x1944 (5,038,848) does not.
	 */
	private int maxPictureArea = 5000000;
	/**
	 * Read once from the package manager in the constructor; triggerAutoFocus does nothing while
	 * it is false.
	 */
	private Boolean autoFocusSupported = false;

	public  Bitmap processedBitmap;

	private static String imagePathCache = null;
	/**
	 * Static, so every instance shares it; it holds the string-encoded last front-camera image and
	 * is read by faceResponseHandler and by the failure path of processCapturedImage.
	 */
	public static String lastImagePath;

	/**
	 * onResult receives maps keyed by "error", "image", "eyes", "result" or "errormsg";
	 * onImageData receives the raw back-camera JPEG with facing passed as 0.
	 */
	public interface ResultListener {
		   public void onResult(HashMap<String, String> tMap);
		   public void onImageData(byte[] data,int cameraFacing);
	}

	/**
	 * Running best size for the scan in configureCamera; starting at 0 lets the first size within
	 * the cap win, and the values persist across later surfaceChanged calls.
	 */
	int pictureWidth = 0;
	int pictureHeight = 0;
	private ResultListener resultListener;

	/**
	 * Leaves the camera open, so surfaceChanged or the picture callback can restart the preview
	 * without reopening.
	 */
	public void stopPreview(){
		if(camera != null){
			camera.stopPreview();
		}
	}

	/**
	 * Clearing the field makes the next surfaceCreated open a fresh camera.
	 */
	public void releaseCamera(){
		if(camera != null){
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}



	int captureCode;
	int cameraFacing = 0;
	private long lastShutterTime;


	/**
	 * Registers itself as the holder callback, so the camera lifecycle follows the surface;
	 * cameraFacing is compared with the CameraInfo facing constants.
	 */
	public CameraPreview(Context context, ResultListener resultListener,int cameraFacing) {
		super(context);
		this.context = context;
		this.resultListener = resultListener;
		this.cameraFacing = cameraFacing;

		holder = getHolder();
		// Older Android releases need this surface type for a camera preview; later ones set it
		// automatically.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.addCallback(this);

		autoFocusSupported = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
	}
	@Override
	@SuppressWarnings("static-access")
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Opens only when no camera is held, so one injected through setmCamera or kept from
			// earlier is reused; only the front camera gets a 90-degree display orientation.
			if (camera == null) {
				camera = CameraOpener.open(context,cameraFacing);
				if(camera != null ) {
					if(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT){
						camera.setDisplayOrientation(90);
					}
				}
		    }

			if (camera != null) {
               camera.setPreviewDisplay(holder);
		    }
		} catch (IOException exception) {
			// Releasing on failure leaves camera null, so later calls see no camera instead of a
			// half-bound one.
			if (camera != null) {
	            camera.release();
	            camera = null;
				previewActive = false;
		    }
			exception.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (this.holder.getSurface() == null) {
			/**preview surface does not exist**/
			return;
	    }

		// Any exception, including one from a null camera, is only logged, so the preview simply
		// stays stopped.
		try {
			/** Huawei devices keep the default camera parameters **/
			if(Build.MODEL.contains("HUAWEI")||Build.MODEL.contains("huawei")){
				DebugLog.log("huaweihuawei","HUAWEI============");
			}else {
				DebugLog.log("huaweihuawei","HUAWEI--------------");
				configureCamera();
			}

			// Binds the display again before starting, since the parameters may just have changed.
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			Log.d("GGGGG", "Error starting camera preview: " + e.getMessage());
		}
    }

	/**
	 * Builds all settings on one Parameters object and writes it back once at the end, so every
	 * setter must run before setParameters.
	 */
	private void configureCamera() {
		parameters = camera.getParameters();
		List<Size> sizeList = parameters.getSupportedPreviewSizes();
		List<Size> pictureSizeList = parameters.getSupportedPictureSizes();

		// Keeps the largest picture area not above maxPictureArea; ties keep the earlier size
		// because the comparison is strict.
		if (pictureSizeList.size() > 1) {
	        Iterator<Size> itr = pictureSizeList.iterator();
	        while (itr.hasNext()) {
	            Size cur = itr.next();
              	if (cur.width * cur.height > pictureWidth * pictureHeight
						&& cur.width * cur.height <= maxPictureArea) {
					pictureWidth  = cur.width;
				    pictureHeight = cur.height;
               }
        	}
	    }
        parameters.setJpegQuality(100);
        // The back camera picks picture and preview sizes by screen ratio; a null result from
        // chooseSizeByRatio throws on .width and is caught in surfaceChanged.
        if(cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
        	parameters.setPictureSize(chooseSizeByRatio(pictureSizeList,ScreenUtil.getScreenWidth(context),ScreenUtil.getScreenHeight(context)).width,chooseSizeByRatio(pictureSizeList,ScreenUtil.getScreenWidth(context),ScreenUtil.getScreenHeight(context)).height);
        	parameters.setPreviewSize(chooseSizeByRatio(sizeList,ScreenUtil.getScreenWidth(context),ScreenUtil.getScreenHeight(context)).width,chooseSizeByRatio(sizeList,ScreenUtil.getScreenWidth(context),ScreenUtil.getScreenHeight(context)).height);


        }else{
			int titleHeight = DensityUtil.dp2px(context, 44.0F) +ScreenUtil.getStatusBarHeight(context);
			int screenWidth = ScreenUtil.getScreenWidth(context);
			int screenHeight = ScreenUtil.getScreenHeight(context);

			// The front camera path also resizes this view to the chosen picture ratio.
			applyCameraParams(camera,screenWidth,screenHeight,parameters);
        }

		camera.setParameters(parameters);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// With camera already null, stopPreview throws and the catch finds nothing to release.
		try {
		    camera.stopPreview();
            camera.release();
            camera = null;
        } catch (Exception e) {
			if (camera != null) {
	            camera.release();
	            camera = null;
		    }
		}
	}

	public void triggerAutoFocus() {
		if (autoFocusSupported && camera != null) {
			camera.autoFocus(new AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {

                }
			});
		}
	}

	/**
	 * Mutes the shutter, an API 17 call, before takePicture; captureCode and lastShutterTime are
	 * only stored here.
	 */
	public void startCapture(int code) {
		lastShutterTime = System.currentTimeMillis();
		this.captureCode = code;
		if (camera != null) {
			camera.enableShutterSound(false);
			takePicture();
		}
	}

	private boolean focusSuccess = false;

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
	}

	/**
	 * Unlike triggerAutoFocus, records the outcome in focusSuccess and ignores autoFocusSupported.
	 */
	public void startAutoFocus() {
		if (camera != null) {
			camera.autoFocus(autoFocusCallback);
		}
	}

	private AutoFocusCallback autoFocusCallback = new AutoFocusCallback() {

		@Override
		public void onAutoFocus(boolean focused, Camera camera) {
			focusSuccess = focused;
			if (focused) {
			}
		}
	};

	OrientationSensor orientationSensor;

	/**
	 * The rotation starts from a per-facing default (back 0, front 270), then the angle bands
	 * override it: an angle of 100 gives 180 for either camera, while angles below 45 or from 315
	 * up keep the default.
	 */
	private void takePicture() {
		orientationSensor = new OrientationSensor(context);
		if (camera != null) {
			int angle = orientationSensor.getOrientation();
			Camera.Parameters parameters = camera.getParameters();
			if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				parameters.setRotation(0);
				// setRotation already writes the "rotation" key, so this line stores the same
				// value again.
				parameters.set("rotation", 0);
			} else {
				parameters.setRotation(270);
				parameters.set("rotation", 270);
			}
			if (angle >= 45 && angle < 135) {
				parameters.setRotation(180);
				parameters.set("rotation", 180);
			}
			if (angle >= 135 && angle < 225) {
				parameters.setRotation(270);
				parameters.set("rotation", 270);
			}
			if (angle >= 225 && angle < 315) {
				parameters.setRotation(0);
				parameters.set("rotation", 0);
			}
			camera.setParameters(parameters);
			// The raw callback is empty; all work happens in the JPEG callback.
			camera.takePicture(null, rawPictureCallback, pictureCallback);
		}
	}

	private ShutterCallback shutterCallback = new ShutterCallback() {

		@Override
		public void onShutter() {

		}
	};

	private PictureCallback rawPictureCallback = new PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	};



	private PictureCallback pictureCallback = new PictureCallback() {
		@Override
		public void onPictureTaken(final byte[] data, final Camera camera) {
			if(cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				resultListener.onImageData(data, 0);
			}else {
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// Scaled before processCapturedImage measures it, so the later landscape check
				// uses the scaled dimensions.
				processedBitmap = ImageUtil.resizeBitmap(bitmap, 300.0F);
				Log.i("GGGGG", "onPictureTaken: 高"+processedBitmap.getHeight()+"宽"+processedBitmap.getWidth());
				processCapturedImage(processedBitmap);
			}
			CameraPreview.this.camera.startPreview();
		}


	};


	/*********************自动对焦*******************/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		triggerAutoFocus();

		return false;
	}

	/**
	 * First keeps sizes whose width/height lies within 0.1 of the screen ratio and picks the
	 * height closest to screenHeight; if none qualify, all sizes compete. For a 1080x1920 screen
	 * (0.5625), landscape sizes 1920x1080, 1280x720 and 640x480 all fail the filter, and the
	 * fallback picks 1920x1080 (height off by 840). An empty list returns null.
	 */
	private Size chooseSizeByRatio(List<Size> pictureSizeList, int screenWidth, int screenHeight){
		Size retSize = null;
		if(pictureSizeList == null){
			return null;
		}else{
		    double ratio = (double)screenWidth/screenHeight;
			double curRatio = 0;
			double minDiffValue = Double.MAX_VALUE;
			for(Size size:pictureSizeList){
				curRatio = (double)size.width/size.height;
				if(Math.abs(curRatio - ratio) > 0.1){
					continue;
				}
				if(Math.abs(size.height - screenHeight) < minDiffValue){
					minDiffValue = Math.abs(size.height - screenHeight);
					retSize = size;
				}
			}
			if(retSize == null){
				minDiffValue = Double.MAX_VALUE;
  				for(Size size:pictureSizeList){
  					if(Math.abs(size.height - screenHeight) < minDiffValue){
						minDiffValue = Math.abs(size.height - screenHeight);
						retSize = size;
					}
			    }
			}
		}
		return retSize;

	}

	public Camera getmCamera() {
		return camera;
	}

	/**
	 * Replaces the reference without releasing or stopping the previous camera.
	 */
	public void setmCamera(Camera mCamera) {
		this.camera = mCamera;
	}
	/**
	 * Behavior depends on ScanConfig.scanType: "2" reports by rtncode and matching, "1" passes the
	 * raw body on whatever rtncode says, and other types produce no callback on success.
	 */
	private TextHttpResponseHandler faceResponseHandler = new TextHttpResponseHandler() {

		@Override
		public void onStart() {
			Log.i("GGGGG", "开始开启了");
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
			Log.i("GGGGG", "onFailure: 网络请求失败");
			HashMap<String, String> tMap = new HashMap<String, String>();
			tMap.put("error", "false");
			tMap.put("image", lastImagePath);
			resultListener.onResult(tMap);
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			Log.i("GGGGG", "onSuccess: 网络请求成功"+arg2);
			// If the body fails to parse at the first step, 1000 stays and the non-zero branch
			// runs; optInt yields 0 for a missing key, which counts as completed.
			int rtnCode = 1000;
			String matching = "";
			try {
				JSONObject jsonObject = new JSONObject(arg2);
				rtnCode = jsonObject.optInt("rtncode");
                String info = jsonObject.optString("rtninfo");
				// optString returns a nested object's JSON text, which is parsed again here.
				JSONObject jsonInfo = new JSONObject(info);
				matching = jsonInfo.optString("matching");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(rtnCode == 0){//说明请求完成
				if(ScanConfig.scanType.equals("2") ){

					if(matching.equals("1")){//匹配成功
						Log.i("QQQ", "onSuccess: 刷脸匹配的方法走了");
						HashMap<String, String> tMap = new HashMap<String, String>();
						tMap.put("error","yes");
						resultListener.onResult(tMap);

					}else { //匹配不成功
						Log.i("QQQ", "onSuccess: 刷脸不匹配的方法走了");
						HashMap<String, String> tMap = new HashMap<String, String>();
						tMap.put("error","false");
						tMap.put("image", lastImagePath);
						resultListener.onResult(tMap);
					}

				}
			}else {
				if(ScanConfig.scanType.equals("2") ){
					Log.i("QQQ", "onSuccess: 刷脸失败的方法走了");
					HashMap<String, String> tMap = new HashMap<String, String>();
					tMap.put("image", lastImagePath);
					tMap.put("error", "false");
					resultListener.onResult(tMap);

				}
			}
				if(ScanConfig.scanType.equals("1") ){
					Log.i("QQQ", "onSuccess: 取结果的方法走了");
					HashMap<String, String> tMap = new HashMap<String, String>();
					tMap.put("eyes","yes");
					tMap.put("result", arg2);
					tMap.put("image", lastImagePath);
					resultListener.onResult(tMap);
				}

		}
	};


	/**
	 * The dimensions are read before compression, so a 400x300 input (wider than tall) is rotated
	 * 270 degrees into 300x400. The bitmap is recycled only after the task has its string copy.
	 * The exception path reports lastImagePath, which still holds the previous capture if encoding
	 * had not yet run.
	 */
	private synchronized void processCapturedImage(Bitmap bitmap) {

		int h = bitmap.getHeight();
		int w = bitmap.getWidth();

				try {

					bitmap = BitmapCompressor.compress(BitmapCompressor.preprocess(bitmap));

					if (h < w) {
						bitmap = rotateBitmap(270, bitmap);

					}

					lastImagePath = ImageUtil.bitmapToString(bitmap);
					String decodedName = ImageUtil.bitmapToString(bitmap);


					if (checkLiveness(bitmap)) {
						new FaceVerifyTask(decodedName).execute();

					} else {
						Log.i("GGGGG", "onFailure: 检测到非活体");
						HashMap<String, String> tMap = new HashMap<String, String>();
						tMap.put("error", "false");
						tMap.put("image", decodedName);
						resultListener.onResult(tMap);
					}

					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				} catch (final Exception e) {

					e.printStackTrace();
					Log.i("GGGGG", "onFailure: 人脸比对异常");
					HashMap<String, String> tMap = new HashMap<String, String>();
					tMap.put("error", "false");
					tMap.put("image", lastImagePath);
					resultListener.onResult(tMap);
				}

		}

	/**模拟假的数据**/
	private String getJSON() {
		return "{\n" +
				"    \"rtncode\": 0, \n" +
				"    \"rtninfo\": {\n" +
				"        \"matching\": \"1\", \n" +
				"        \"score\": \"81.50052\", \n" +
				"        \"verify\": \"1\", \n" +
				"        \"headImagePath\": \"\", \n" +
				"        \"faceImagePath\": \"\"\n" +
				"    }, \n" +
				"    \"errmsg\": \"\"\n" +
				"}";
	}

	private boolean checkLiveness(Bitmap bitmap) {
		return EBaoApplication.getInstance().detectLiveness(bitmap).isLive();
	}

	/**
	 * doInBackground runs the HTTP post off the main thread, and onPostExecute delivers the
	 * listener callback on the main thread.
	 */
	public class FaceVerifyTask extends AsyncTask<Void,Void,String> {
		String imagePath;
		@Override
		protected String doInBackground(Void... params) {


			String body = requestVerify(params);
			return(body);
		}

		@Override
		protected void onPostExecute(String body) {
			handleVerifyResult(body);
		}


		FaceVerifyTask(String imagePath){
			this.imagePath=imagePath;
		}


		/**
		 * Posts the encoded image, the stored "id_card" value and the token; any exception is
		 * logged and yields null.
		 */
		protected String requestVerify(Void[] params) {
			String response = null;
			try {
				String cardImgFacePath = SharedPDataUtils.getUserData("pluginUserData","id_card");
				String token = SharedPDataUtils.getUserData("e_token","e_token");
				Log.e("e-店的token","e-店的token值为: "+(token != null ? "***" : "null"));
				String urlPath = AppConfig.getServerUrl()+AppConfig.getFaceVerifyPath();

				List<NameValuePair> params1 = new ArrayList<>();
				params1.add(new BasicNameValuePair("image", imagePath));
				params1.add(new BasicNameValuePair("cardimgface", cardImgFacePath));
				params1.add(new BasicNameValuePair("__token", token));
				response = NetworkRequester.post(context,urlPath, params1);
			}catch(Exception e){
				Log.e("GGGGG", "requestVerify failed", e);
			}
			return(response);
		}

		/**
		 * A null body is turned into an exception so it takes the network-error branch. A missing
		 * or non-numeric "confidence" ends there too. The threshold is strict: 80.0 passes, 79.79
		 * fails.
		 */
		protected void handleVerifyResult(String body) {
			Log.e("结果返回了","fenshu");
			try {
			if(body==null)throw  new Exception();
				JSONObject jsonObject=new JSONObject(body);
				double confidence= Double.parseDouble(jsonObject.getString("confidence"));
				Log.e("fenshu",confidence+"fenshu");
				if (confidence > 79.79) {
					String json = getJSON();
					HashMap<String, String> tMap = new HashMap<String, String>();
					tMap.put("eyes", "yes");
					tMap.put("result", json);
					tMap.put("image", imagePath);
					resultListener.onResult(tMap);
				}else {
					Log.i("GGGGG", "onFailure: 对比失败");
					HashMap<String, String> tMap = new HashMap<String, String>();
					tMap.put("error", "false");
					tMap.put("image", imagePath);
					tMap.put("errormsg", "识别失败，请重试");
					resultListener.onResult(tMap);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("GGGGG", "onFailure: 人脸比对异常");
				HashMap<String, String> tMap = new HashMap<String, String>();
				tMap.put("error", "false");
				tMap.put("image", imagePath);
				tMap.put("errormsg", "网络异常，请您稍后再试");
				resultListener.onResult(tMap);
			}




		}
	}

	/**
	 * Returns a new filtered bitmap and leaves the source unrecycled.
	 */
	public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);

		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	/**
	 * Compares the screen's height/width with camera width/height, since sizes are listed
	 * landscape while the screen is portrait. For a 1080x1920 screen and a 1920x1080 picture, the
	 * view becomes (1080/1920)*1920 = 1080 wide and 1920 tall. If no preview size matches, the
	 * current preview size stays.
	 */
	private void applyCameraParams(Camera camera, int width, int height, Camera.Parameters parameters) {
		Log.i("GGGGG", "setCameraParams  width=" + width + "  height=" + height);

		List<Camera.Size> pictureSizeList = parameters.getSupportedPictureSizes();
		for (Camera.Size size : pictureSizeList) {
			Log.i("GGGGG", "pictureSizeList size.width=" + size.width + "  size.height=" + size.height);
		}

		// If no size matches, falls back to the picture size already in parameters.
		Camera.Size picSize = chooseSizeByScreenRatio(pictureSizeList, 1f * height / width);
		if (null == picSize) {
			Log.i("GGGGG", "null == picSize");
			picSize = parameters.getPictureSize();
		}
		Log.i("GGGGG", "picSize.width=" + picSize.width + "  picSize.height=" + picSize.height);

		float w = picSize.width;
		float h = picSize.height;
		parameters.setPictureSize(picSize.width, picSize.height);

		/**根据选出的PictureSize重新设置SurfaceView大小**/
		setLayoutParams(new FrameLayout.LayoutParams((int)(h/w*height),height));


		List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();
		for (Camera.Size size : previewSizeList) {
			Log.i("GGGGG", "previewSizeList size.width=" + size.width + "  size.height=" + size.height);
		}

		Camera.Size preSize = chooseSizeByScreenRatio(previewSizeList, 1f * height / width);
		if (null != preSize) {
			Log.i("GGGGG", "preSize.width=" + preSize.width + "  preSize.height=" + preSize.height);

			parameters.setPreviewSize(preSize.width, preSize.height);
		}

	}


	/** Size with exactly the screen ratio, else the first 4:3 size **/
	private Camera.Size chooseSizeByScreenRatio(List<Camera.Size> pictureSizeList, float screenRatio) {
		Log.i("GGGGG", "screenRatio=" + screenRatio);
		Camera.Size result = null;
		for (Camera.Size size : pictureSizeList) {
			float radio = 1f * size.width / size.height;
			// Exact float equality works when both sides use the same arithmetic: 1f*1920/1080
			// equals 1f*1920/1080. A size such as 640x480 equals 4f/3 because both are correctly
			// rounded quotients of the same value; an empty list returns null.
			if (radio - screenRatio == 0) {
				result = size;
				break;
			}
		}
		if (result == null) {
			for (Camera.Size size : pictureSizeList) {
				float curRatio = 1f * size.width / size.height;
				if (curRatio == 4f / 3) {

					result = size;
					break;
				}
			}
		}
		return result;
	}
}
