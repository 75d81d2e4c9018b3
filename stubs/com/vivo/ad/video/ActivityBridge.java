// Stand-in for vivo's ad SDK, which no registry serves: nothing keeps playing, so back is not taken.
package com.vivo.ad.video;

import android.util.Log;

public class ActivityBridge {
	public boolean onBackPressed() {
		return false;
	}

	public void onResume() {
		Log.i("ActivityBridge", "onResume");
	}

	public void onPause() {
		Log.i("ActivityBridge", "onPause");
	}
}
