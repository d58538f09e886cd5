/*
 * Image-file helpers: compressFile decodes a downsampled copy with decodeFile, turns it upright
 * using the EXIF orientation from readPictureDegree and rotateBitmap, encodes it as PNG and writes
 * it out with getFileFromBytes. The remaining methods are small path and directory helpers.
 * Decoding and writing failures are reported as null returns, and an unreadable orientation as a
 * zero angle.
 */
package com.eldevan.ebz.ui.policy.lipeibaoan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/**
	 * 对图片压缩
	 * 
	 * @param imageFilePath
	 * @param tempPath
	 * @return null 压缩失败
	 */
	public static File compressFile(String imageFilePath, String tempPath) {
		/* Save the bitmap */
		Bitmap bm = decodeFile(imageFilePath);
		// A missing or undecodable file stops here with null, before any rotation.
		if (bm == null) {
			return null;
		}
		Bitmap bitmap = rotateImage(imageFilePath, bm);
		
		File f = null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 is ignored; the size reduction comes from
		// the downsampling in decodeFile.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		byte[] photoBytes = os.toByteArray();
		try {
			f = getFileFromBytes(photoBytes, tempPath);
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// createBitmap may return the source bitmap itself, for example for a 0-degree
			// rotation, so the isRecycled checks keep that shared object from being recycled
			// twice; the caller gets only the file.
			if (bitmap != null && !bitmap.isRecycled()){
				bitmap.recycle();
			}
			if (bm != null && !bm.isRecycled()){
				bm.recycle();
			}
		}
		return f;
	}

	/** 对Bitmap进行压缩 */
	public static Bitmap decodeFile(String path) {
		Bitmap mBitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass reads only the dimensions into opts, without allocating pixels.
		opts.inJustDecodeBounds = true;
		opts.inDither = false; /* 不进行图片抖动处理 */
		opts.inPurgeable = true; /* 设置图片可以被回收 */
		opts.inInputShareable = true;
		BitmapFactory.decodeFile(path, opts);
		final int REQUIRED_SIZE = 200;
		int scale = 1;

		// Example: a 4000x3000 image gives widthRatio 20 and heightRatio 15, and the smaller, 15,
		// is used; the decoder rounds inSampleSize down to a power of two, 8, giving 500x375.
		// Images within 200x200 keep scale 1.
		if (opts.outHeight > REQUIRED_SIZE || opts.outWidth > REQUIRED_SIZE) {
			final int heightRatio = Math.round((float) opts.outHeight
					/ (float) REQUIRED_SIZE);
			final int widthRatio = Math.round((float) opts.outWidth
					/ (float) REQUIRED_SIZE);
			scale = heightRatio < widthRatio ? heightRatio : widthRatio; /*
																		 * 设置采样率
																		 */
		}
		opts.inJustDecodeBounds = false; /* 该属性必须设置为false 用来使在内存中创建的bitmap可用 */
		opts.inSampleSize = scale;
		mBitmap = BitmapFactory.decodeFile(path, opts);
		if (mBitmap == null) {
			return null;
		}
		// The result is an immutable ARGB_8888 copy; the decoded original is not recycled here.
		mBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, false);
		
		return mBitmap;

	}

	public static void delFile(String fileName) {
		// Null or empty names are ignored, and a failed delete goes unreported.
		if (!TextUtils.isEmpty(fileName)) {
			File file = new File(fileName);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * 字节数组转为图片文件
	 */
	public static File getFileFromBytes(byte[] b, String outputFile){
		BufferedOutputStream stream = null;
		File file = null;
		try {
			file = new File(outputFile);
			FileOutputStream fstream = new FileOutputStream(file);
			stream = new BufferedOutputStream(fstream);
			stream.write(b);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a null or unwritable path, returns null instead of the File.
			file = null;
		}finally{
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
					// A failed close also returns null, since buffered bytes may not have reached
					// the file.
					file = null;
				}
			}
		}
		return file;
	}

	// 通过路径获得文件名称
	public static String getFileName(String path) {
		// "dir/a.png" gives "a.png", a trailing slash gives "", and a path with no slash gives
		// null; a null path throws.
		int start = path.lastIndexOf("/");
		String str = null;
		if (start != -1) {
			start += 1;
			str = path.substring(start, path.length());
		}
		return str;
	}

	// 按照片记录的旋转角度旋转图片
	private static Bitmap rotateImage(String filePath, Bitmap bitmap) {
		int degree = readPictureDegree(filePath);

		return rotateBitmap(degree, bitmap);
	}

	// 读取图片属性：旋转的角度
	public static int readPictureDegree(String path) {
		// Stays 0 for normal, mirrored or unknown orientations and when the EXIF data cannot be
		// read.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	// 旋转照片
	public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// For 90 or 270 degrees the new bitmap has width and height swapped; the filter flag true
		// smooths the resampled pixels.
		matrix.postRotate(angle);
		// 创建新的图片
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static void setMkdir(String filePath) {
		File destDir = new File(filePath);
		// mkdirs also creates missing parent directories; its result is not checked.
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
	}
}
