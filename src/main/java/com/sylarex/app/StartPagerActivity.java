/*
 * Shows a splash layout for 2000 ms, then opens MainActivity when the flagMain preference, saved
 * by MainActivity on start, is true, and the guide page otherwise. onCreate queues message 100
 * with that delay; the handler does the routing and finishes this activity so back does not return
 * to the splash.
 */
package com.sylarex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.sylarex.app_test.R;
import com.sylarex.base.util.PreferencesUtils;

/**
 * 
 * 
 * @Package com.sylarex.app
 * @ClassName: StartPagerActivity
 * @Description: 初次使用欢迎界面和闪屏界面
 */
public class StartPagerActivity extends Activity {

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread; any message other than
	 * 100 is ignored.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				if (PreferencesUtils.getBoolean(StartPagerActivity.this,
						"flagMain")) {
					Intent intent = new Intent(StartPagerActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(StartPagerActivity.this,
							GuidePageActivity.class);
					startActivity(intent);
					finish();
				}

				break;

			}
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.start_pager);
		Message message = handler.obtainMessage(100);
		handler.sendMessageDelayed(message, 2000);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Left within the 2000 ms (back pressed): the pending message 100 must not start the next screen.
		handler.removeMessages(100);
	}
}
