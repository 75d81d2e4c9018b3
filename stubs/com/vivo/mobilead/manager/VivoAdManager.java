// Stand-in for vivo's ad SDK, which no registry serves: only what Comm calls.
package com.vivo.mobilead.manager;

import android.content.Context;
import android.util.Log;

public class VivoAdManager {
	private static final VivoAdManager instance = new VivoAdManager();

	public static VivoAdManager getInstance() {
		return instance;
	}

	public void init(Context context, String appId) {
		Log.i("VivoAdManager", "init " + appId);
	}
}
