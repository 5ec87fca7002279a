// Stand-in for the Baidu location SDK (a device and cloud service that can't be had here).
// start() delivers one fix to the registered listeners on the main looper. The fix is read from
// the system properties location.latitude, location.longitude, location.city and
// location.address, with a default position in 深圳市.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
		final BDLocation location = new BDLocation(
				Double.parseDouble(System.getProperty("location.latitude", "22.5431")),
				Double.parseDouble(System.getProperty("location.longitude", "114.0579")),
				System.getProperty("location.city", "深圳市"),
				System.getProperty("location.address", "广东省深圳市福田区"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public boolean isStarted() {
		return started;
	}

	public void stop() {
		started = false;
	}
}
