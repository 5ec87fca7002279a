/*
 * Turns the camera flash into a torch behind a round on-screen switch. A click flips the flash
 * mode between torch and off through the camera parameters and records the new state in islight.
 * onDraw paints the switch from that flag: a blue circle with a white label while off, and a white
 * circle with a black label while on. The camera is opened when the view is constructed and
 * released when it is detached from the window, so clicks only work between those two points.
 */
package com.sylarex.hlep.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

public class LightBkView extends View implements View.OnClickListener {

	public LightBkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int heigth = getHeight();

		// The circle centre sits 3 px left of the view's middle, and the label is drawn starting
		// 60 px left of that centre.
		x = width / 2 - 3;
		y = heigth / 2;
		if (islight == false) {
			paint.setColor(Color.BLUE);
			canvas.drawCircle(x, y, 50, paint);// 画圆

			textPaint.setColor(Color.WHITE);// 设置颜色
			textPaint.setTextSize(20);
			canvas.drawText("        打开", x - 60, y, textPaint);
			invalidate();
		} else {
			paint.setColor(Color.WHITE);// 设置颜色
			canvas.drawCircle(x, y, 50, paint);// 画圆

			textPaint.setColor(Color.BLACK);// 设置颜色
			textPaint.setTextSize(20);
			canvas.drawText("        关闭", x - 60, y, textPaint);
			invalidate();
		}
	}

	Paint paint = new Paint();// 新建画笔
	Paint textPaint = new Paint();// 新建画笔
	/**
	 * Opened by the field initializer, so each constructed view holds the camera until
	 * onDetachedFromWindow releases it.
	 */
	Camera camera = Camera.open();

	int x = 0;
	int y = 0;
	boolean islight;

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		camera.release();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getWidth(widthMeasureSpec),
				getHeight(heightMeasureSpec));
	}

	/**
	 * AT_MOST gives a fixed 120 px and EXACTLY gives the spec's size; UNSPECIFIED falls through to
	 * 0. For example, an AT_MOST spec of 500 still yields 120.
	 */
	public int getWidth(int pWidth) {
		int reslut = 0;
		int widthMode = MeasureSpec.getMode(pWidth);
		if (widthMode == MeasureSpec.AT_MOST) {
			reslut = 120;
		}
		if (widthMode == MeasureSpec.EXACTLY) {
			reslut = MeasureSpec.getSize(pWidth);
		}

		return reslut;
	}

	public int getHeight(int pHeight) {
		int reslut = 0;
		int heightMode = MeasureSpec.getMode(pHeight);

		if (heightMode == MeasureSpec.AT_MOST) {
			reslut = 120;
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			reslut = MeasureSpec.getSize(pHeight);
		}

		return reslut;

	}

	@Override
	public void onClick(View v) {
		// islight starts false, so the first click turns the torch on and the next one turns it
		// off.
		if (islight == false) {
			Camera.Parameters mParameters;
			mParameters = camera.getParameters();
			mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);  //开启
			camera.setParameters(mParameters);
			islight = true;
		}

		else {

			Camera.Parameters mParameters;
			mParameters = camera.getParameters();
			mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(mParameters);
			islight = false;

		}
	}
}
