/*
 * A SurfaceView that opens a camera when its surface is created, picks and applies picture and
 * preview sizes when the surface changes, and releases the camera when the surface is destroyed.
 * The three SurfaceHolder callbacks share the camera field, so surfaceCreated must run before
 * surfaceChanged can configure the camera or start the preview. How sizes are chosen depends on
 * cameraFacing. The back camera goes through getOptimalSize. The front camera goes through
 * setCameraParams and getProperSize, which also resize this view. Touching the view requests an
 * autofocus when autoFocusEnabled allows it.
 */
package dalravex.facecheck;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import dalravex.mylibrary.util.DensityUtil;
import dalravex.mylibrary.util.DebugLog;
import dalravex.mylibrary.util.ScreenUtil;
import dalravex.mylibrary.camera.CameraOpener;

import java.io.IOException;
import java.util.List;

@SuppressLint("NewApi")
public class CameratwoPreview  extends SurfaceView implements Camera.AutoFocusCallback, SurfaceHolder.Callback {

    private Camera camera;//相机
    private boolean previewing;//是否进入预览界面
    private Camera.Parameters cameraParams;
    private Boolean autoFocusEnabled;//自动对焦 可用
    /**
     * Upper bound on width*height for the picture-size search in configureParameters; at its
     * default of 0 no listed size can pass that bound.
     */
    private int maxPictureArea;
    /**
     * Hold the largest picture size found by the search in configureParameters; both start at 0,
     * so the first size under the cap becomes the first candidate.
     */
    int pictureWidth; int pictureHeight;
    private SurfaceHolder surfaceHolder;//
    private Context context;//应用上下文
    /**
     * Package-private and defaults to 0, which is the platform value of CAMERA_FACING_BACK, so the
     * back-camera branches run unless this is set before the surface is created.
     */
    int cameraFacing;


    protected CameratwoPreview(Context context) {
        super(context);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {      // 开启相机
        try {
            context = getContext();
            // The camera is opened only when none is held, so a camera supplied through setmCamera
            // is used instead of opening a new one.
            if (camera == null) {
                 camera = CameraOpener.open(context, cameraFacing);
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {      //前置摄像头旋转90度
                    camera.setDisplayOrientation(90);
                }
            }
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            }
        } catch (IOException e) {// 异常处理
            // Releasing here stops a half-set-up camera from staying open after the preview
            // display could not be attached.
            if (camera != null) {
                camera.release();
                camera = null;
                previewing = false;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {//停止预览
            // Any exception from stopping or releasing, including a null camera, lands in the
            // catch, which still releases and clears the field so the next surfaceCreated opens a
            // fresh camera.
            camera.stopPreview();
            camera.release();
            camera=null;
        }catch (Exception e){

            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

        // Checks the holder argument.
        if(holder.getSurface()!=null) {
            try {//参数配置

                // Sizes are configured only when the model string contains neither checked
                // spelling; otherwise the camera keeps its current parameters and the preview
                // still starts.
                if (!(Build.MODEL.contains("HUAWEI")) && !(Build.MODEL.contains("huawei")))
                {  //不是华为手机才设置尺寸
                   DebugLog.log("huaweihuawei","HUAWEI--------------");
                   configureParameters();
                }else
                {
                    DebugLog.log("huaweihuawei","HUAWEI============");
                }

                // The display is attached again before starting, so the preview goes to the holder
                // given to this call; a failure is only logged under the tag and leaves the
                // preview stopped.
                camera.setPreviewDisplay(holder);
                camera.startPreview();//开始预览
            } catch (Exception e) {
                Log.d("GGGGG", "Error starting camera preview: " + e.getMessage());
            }

        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }


    public void autoFocus() {//自动对焦

        // autoFocusEnabled is a Boolean; a null value counts as disabled. The focus result is ignored.
        if (Boolean.TRUE.equals(autoFocusEnabled)) {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                public void onAutoFocus(boolean success, Camera camera) {//自动对焦回调
                }
            });
        }
    }

    /**
     * Returning false leaves the touch unconsumed, so the view gets no further events of that
     * gesture and focus is requested once per touch-down.
     */
    public boolean onTouchEvent(MotionEvent event) {//触摸取景框对焦
        autoFocus();
        return false;
    }

    private void configureParameters() {
        cameraParams=camera.getParameters();

        List<Camera.Size> previewSizeList=cameraParams.getSupportedPreviewSizes();
        List<Camera.Size> pictureSizeList=cameraParams.getSupportedPictureSizes();
        // The search runs only when more than one size is listed and keeps the size with the
        // largest area that fits the cap. For example, with a cap of 2,000,000, 1600x1200
        // (1,920,000) replaces 1280x720, but 1920x1080 (2,073,600) is rejected.
        if(pictureSizeList.size()>1)
            for (Camera.Size size:pictureSizeList)
            {
                int area=size.width*size.height;
                if(area>pictureWidth*pictureHeight  && area<= this.maxPictureArea )
                {
                    pictureWidth=size.width;pictureHeight=size.height;
                }
            }

        cameraParams.setJpegQuality(100);

        // For the back camera, both the picture size and the preview size come from
        // getOptimalSize, matched against the screen width and height. Each helper call is made
        // twice, once for the width and once for the height, and returns the same list entry both
        // times.
        if (this.cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            cameraParams.setPictureSize(getOptimalSize(pictureSizeList, ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context)).width,
                    getOptimalSize(pictureSizeList, ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context)).height);

            cameraParams.setPreviewSize(getOptimalSize(previewSizeList, ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context)).width,
                    getOptimalSize(previewSizeList, ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context)).height);
        } else {
            int topH = (DensityUtil.dpToPx(context, 44.0F) + ScreenUtil.getStatusBarHeight(context));
            // The screen width is passed as the width parameter of setCameraParams and the screen
            // height as its height, whatever the local names say.
            int viewHeight = ScreenUtil.getScreenWidth(context);
            int viewWeight = ScreenUtil.getScreenHeight(context);
            setCameraParams(camera, viewHeight, viewWeight, cameraParams);
        }
        // None of the edits above reach the camera until the parameters are written back here.
        camera.setParameters(cameraParams);

    }

    /**
     * 从列表中选取宽高比与目标接近(误差0.1以内)且高度最接近的尺寸,
     * 没有符合比例的尺寸时只按高度选取
     *
     * @param sizes
     * @param width
     * @param height
     * @return
     */
    private Camera.Size getOptimalSize(List<Camera.Size> sizes, int width, int height) {
        // For example, a target of 1080x1920 gives a target ratio of 0.5625. A listed 480x800
        // (ratio 0.6) is within tolerance and is kept as the nearest-height candidate, and an
        // exact 1080x1920 would replace it with a height difference of 0.
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) width / height;
        // A null list returns null before any work; an empty list also yields null, because
        // neither loop finds a candidate.
        if (sizes == null) {
            return null;
        }
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            // Strict less-than keeps the earlier entry when two sizes are equally close in height.
            if (Math.abs(size.height - height) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - height);
            }
        }
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - height) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - height);
                }
            }
        }
        return optimalSize;
    }

    /**
     * 设置相机参数
     *
     * @param camera
     * @param width
     * @param height
     * @param params
     */
    private void setCameraParams(Camera camera, int width, int height, Camera.Parameters params) {
        Log.i("GGGGG", "setCameraParams  width=" + width + "  height=" + height);

        // 获取摄像头支持的PictureSize列表
        List<Camera.Size> pictureSizeList = params.getSupportedPictureSizes();
        for (Camera.Size size : pictureSizeList) {
            Log.i("GGGGG", "pictureSizeList size.width=" + size.width + "  size.height=" + size.height);
        }

        /**从列表中选取合适的分辨率*/
        Camera.Size picSize = getProperSize(pictureSizeList, ((float) height / width));
        if (null == picSize) {
            Log.i("GGGGG", "null == picSize");
            // When no supported size matches, the picture size already set in the parameters is
            // used instead.
            picSize = params.getPictureSize();
        }
        Log.i("GGGGG", "picSize.width=" + picSize.width + "  picSize.height=" + picSize.height);
        // 根据选出的PictureSize重新设置SurfaceView大小
        float w = picSize.width;
        float h = picSize.height;
        params.setPictureSize(picSize.width, picSize.height);

        // The view keeps the given height and takes a width scaled by the picture's h/w. For
        // example, a 1920x1080 picture with height 1920 gives a width of 1080/1920*1920 = 1080.
        this.setLayoutParams(new FrameLayout.LayoutParams((int) (h / w * height), height));

        List<Camera.Size> previewSizeList = params.getSupportedPreviewSizes();
        for (Camera.Size size : previewSizeList) {
            Log.i("GGGGG", "previewSizeList size.width=" + size.width + "  size.height=" + size.height);
        }
        picSize = getProperSize(previewSizeList, ((float) height / width));
        // When no preview size matches, the preview size stays as the parameters already had it.
        if (null != picSize) {
            Log.i("GGGGG", "preSize.width=" + picSize.width + "  preSize.height=" + picSize.height);
            params.setPreviewSize(picSize.width, picSize.height);
        }
    }

    /**
     * 从列表中选取合适的分辨率
     * <p>
     * 没有与目标比例相同的尺寸时选取w:h = 4:3的尺寸
     *
     * @param sizeList
     * @param th
     * @return
     */
    private Camera.Size getProperSize(List<Camera.Size> sizeList, float th) {
        Log.i("GGGGG", "screenRatio=" + th);
        Camera.Size result = null;
        for (Camera.Size size : sizeList) {
            // Matches only when the float ratio equals th exactly; the first such entry in list
            // order wins.
            if ((float)size.width / size.height - th == 0) {
                result = size;
                break;
            }
        }
        // 未找到匹配的尺寸，因此选取4:3的尺寸
        if (null == result) {
            for (Camera.Size size : sizeList) {
                float currRatio = ((float) size.width / size.height);
                // This is the same exact-equality test against the float value of 4/3, so 640x480
                // and 1440x1080 both match. A list with neither an exact match nor such a size
                // returns null.
                if (currRatio == 1.3333334f) {
                    result = size;
                    break;
                }
            }
        }
        return result;
    }

    public Camera getmCamera() {
        return camera;
    }

    public void setmCamera(Camera mCamera) {
        this.camera = mCamera;
    }



}
