/*
 * Shows a camera preview, decodes preview frames one at a time looking for a barcode, then
 * displays the text and returns it to the caller. The camera opens in onResume when the surface
 * already exists, or otherwise in surfaceCreated. It closes in onPause, or as soon as a code is
 * found. Each frame is requested with a one-shot callback and only re-requested after its decode
 * fails, so at most one DecodeTask is in flight. The camera field also serves as the "still
 * scanning" signal that the decode result checks.
 */
package com.sylarex.advert.Zxing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.sylarex.app_test.R;

/**
 * 扫一扫：相机预览，逐帧解码二维码，显示扫描结果并把结果返回给调用者
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	/**
	 * True from surfaceCreated until surfaceDestroyed and kept across onPause, so a resume with a
	 * live surface opens the camera directly.
	 */
	private boolean hasSurface;
	private AsyncTaskExecInterface taskExec;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.capture);
		taskExec = new AsyncTaskExecManager().build();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		// surfaceCreated does not fire again for a surface that is still alive, so the camera has
		// to be opened here.
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			OpenCameraInterface opener = new DefaultOpenCameraInterface();
			camera = opener.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// Only the next frame is delivered; DecodeTask.onPostExecute renews the request after
			// a failed decode.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			Log.e("CaptureActivity", e.toString());
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			// Any failure while opening or starting the preview ends the screen with a toast and
			// no result.
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Clearing the callback before stopping keeps a frame from arriving after release; the
			// null check lets both onPause and showResult call this.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated surfaceCreated from opening a second camera.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The size is read per frame, so the decoder gets dimensions that match this buffer.
		Camera.Size size = camera.getParameters().getPreviewSize();
		taskExec.execute(new DecodeTask(size.width, size.height), data);
	}

	/** 后台解码一帧预览（YUV），解不出则等下一帧 */
	private class DecodeTask extends AsyncTask<byte[], Void, Result> {
		private int width;
		private int height;

		DecodeTask(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		protected Result doInBackground(byte[]... data) {
			// The window starts at 0,0 and spans the full frame, unmirrored, so the whole image is
			// searched using the luminance plane at the start of the buffer.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data[0], width, height, 0, 0, width,
					height, false);
			try {
				return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException e) {
				// A frame without a readable code gives null rather than an error, and null leads
				// to a request for another frame.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			// The camera is null after onPause or after a result is shown, so a late result is
			// dropped and no new frame is requested.
			if (camera == null) {
				return;
			}
			if (result == null) {
				camera.setOneShotPreviewCallback(CaptureActivity.this);
			} else {
				showResult(new ResultHandler(ResultParser.parseResult(result)).getDisplayContents().toString());
			}
		}
	}

	/** 显示扫描结果，确定后返回结果 */
	private void showResult(final String text) {
		// Closing first stops further frames while the dialog is open.
		closeCamera();
		final Dialog dialog = new Dialog(this, R.style.Theme_dialog);
		dialog.setContentView(R.layout.more_scan_dialog);
		// Not cancelable, so OK is the only way out, and it always returns the text.
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(R.id.dialog_title)).setText("扫描结果");
		((TextView) dialog.findViewById(R.id.dialog_message)).setText(text);
		dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				setResult(RESULT_OK, new Intent().putExtra("result", text));
				finish();
			}
		});
		dialog.show();
	}
}
