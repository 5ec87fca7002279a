/*
 * Renders the two_code intent extra as a 400 by 400 QR code and shows it, with a back button that
 * only finishes. createCode asks ZXing for a bit matrix of the requested size and copies it row by
 * row into an ARGB pixel array, black for set modules and white otherwise. If encoding throws
 * WriterException, the error is logged and the image stays empty.
 */
package com.sylarex.per.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sylarex.app_test.R;
import com.sylarex.base.http.HttpJson;

/**
 * 优惠券二维码
 */
public class TwoDimensionalCodeActivity extends HttpJson {
	private ImageButton imgbtn;
	private ImageView imgCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.twodimensionalcode);
		imgbtn = (ImageButton) findViewById(R.id.two_code_imgback);
		imgCode = (ImageView) findViewById(R.id.two_code);
		imgbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		try {
			imgCode.setImageBitmap(createCode(getIntent().getStringExtra("two_code"), 400));
		} catch (WriterException e) {
			e.printStackTrace();
			Log.e("Exception", e.getMessage() + "");
		}
	}

	// 生成二维码图片
	private Bitmap createCode(String text, int size) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		// One int per pixel in row-major order: point (x, y) goes to y * size + x, so with size
		// 400 the point (3, 2) is at index 803.
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// The matrix is read with x first, while the array index puts y first, so rows are
				// not swapped.
				pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
	}
}
