// Stand-in for the Baidu map SDK's initializer (a device and cloud service that can't be had here).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
