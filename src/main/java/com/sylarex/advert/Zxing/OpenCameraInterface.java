/*
 * Declares a single method that supplies an opened android.hardware.Camera.
 */
package com.sylarex.advert.Zxing;

import android.hardware.Camera;

public interface OpenCameraInterface {
	  public Camera open();
	}
