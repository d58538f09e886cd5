/*
 * The constructor sets up the reader, worker thread and preview and starts one scan loop: each
 * preview frame goes to the worker, which crops and decodes it and posts SUCCEEDED or FAILED back
 * to this main-thread handler; FAILED asks for another frame while AUTO_FOCUS keeps refocusing.
 * quitSynchronously stops both loops and the worker.
 */
package com.eldevan.ebz.ui.twodimensioncode.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.eldevan.ebz.R;
import com.eldevan.ebz.ui.twodimensioncode.TwoDimensionCode;
import com.eldevan.ebz.ui.twodimensioncode.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan: asks the camera for preview frames, decodes each on a worker thread (QR codes
 * unless formats are given) and hands a found code to the scanner screen; a frame without a code
 * asks for the next one. R.id.restart_preview starts scanning again after a result.
 */
public final class CaptureActivityHandler extends Handler {
	private static final int DECODE = 1, SUCCEEDED = 2, FAILED = 3, AUTO_FOCUS = 4;
	private final TwoDimensionCode activity;
	private final HandlerThread decodeThread = new HandlerThread("decode");
	private final Handler decodeHandler;
	/**
	 * True from restartPreviewAndDecode until a code is found or the scan is quit; while false,
	 * FAILED and AUTO_FOCUS messages ask for nothing.
	 */
	private boolean scanning;

	public CaptureActivityHandler(TwoDimensionCode activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		final MultiFormatReader reader = new MultiFormatReader();
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		Collection<BarcodeFormat> formats = decodeFormats == null || decodeFormats.isEmpty()
				? EnumSet.of(BarcodeFormat.QR_CODE) : decodeFormats;
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		// The thread must be started before getLooper is called, or the decode handler has no
		// looper to attach to.
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DECODE) {
					decode(reader, (byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
		// CameraManager ignores frame and focus requests unless previewing, so the preview starts
		// before the first request.
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
		try {
			PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			int[] pixels = source.renderThumbnail();
			Bitmap bitmap = Bitmap.createBitmap(pixels, source.getThumbnailWidth(),
					source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
			obtainMessage(SUCCEEDED, new Object[] { result, bitmap }).sendToTarget();
		} catch (ReaderException e) {
			sendEmptyMessage(FAILED);
		} catch (RuntimeException e) {
			sendEmptyMessage(FAILED);
		} finally {
			reader.reset();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (msg.what == AUTO_FOCUS) {
			if (scanning) {
				// CameraManager posts AUTO_FOCUS 1.5 s after each focus ends, so while scanning
				// the camera refocuses roughly every 1.5 s plus the focus time.
				CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			}
		} else if (msg.what == SUCCEEDED) {
			scanning = false;
			Object[] found = (Object[]) msg.obj;
			activity.handleDecode((Result) found[0], (Bitmap) found[1]);
		} else if (msg.what == FAILED) {
			if (scanning) {
				CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			}
		}
	}

	private void restartPreviewAndDecode() {
		if (!scanning) {
			scanning = true;
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			activity.drawViewfinder();
		}
	}

	public void quitSynchronously() {
		// scanning goes false first so late messages start nothing; the preview stop also drops
		// the pending frame callback, the join waits at most 500 ms, and queued results are
		// removed so none reach the activity after quitting.
		scanning = false;
		CameraManager.get().stopPreview();
		decodeThread.quit();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(SUCCEEDED);
		removeMessages(FAILED);
		removeMessages(AUTO_FOCUS);
	}
}
