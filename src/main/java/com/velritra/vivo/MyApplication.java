/*
 * Hands the application to Comm.appInit when the process starts, before any activity.
 */
package com.velritra.vivo;

import android.app.Application;

public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Comm.appInit(this);
	}
}
