// Stand-in for vivo's ad SDK, which no registry serves: a video that loads at once; an empty position id
// has no ad.
package com.vivo.mobilead.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.ad.video.ActivityBridge;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.ad.video.VideoAdResponse;

public class VivoVideoAd {
	private final VideoAdParams params;
	private final VideoAdListener listener;

	public VivoVideoAd(Activity activity, VideoAdParams params, VideoAdListener listener) {
		this.params = params;
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (params.posId == null || params.posId.isEmpty()) {
					listener.onAdFailed("no video for an empty position id");
				} else {
					listener.onAdLoad(new VideoAdResponse(listener));
				}
			}
		});
	}

	public ActivityBridge getActivityBridge() {
		return new ActivityBridge();
	}
}
