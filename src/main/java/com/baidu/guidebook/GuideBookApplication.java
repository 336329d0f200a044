package com.baidu.guidebook;

import android.app.Application;

import com.baidu.guidebook.utils.DeviceInfo;
import com.baidu.guidebook.utils.ImageManager;

public class GuideBookApplication extends Application {
	@Override
	public void onCreate() {
		// The context is handed to DeviceInfo and ImageManager before super.onCreate so they are in
		// place before any activity starts.
		DeviceInfo.setContext(this);
		ImageManager.init(this);
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
