package com.baidu.guidebook;

import android.app.Application;

import com.baidu.guidebook.utils.DeviceInfo;

public class GuideBookApplication extends Application {
	@Override
	public void onCreate() {
		// The context is handed to DeviceInfo before super.onCreate so it is in place before any
		// activity starts.
		DeviceInfo.setContext(this);
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
