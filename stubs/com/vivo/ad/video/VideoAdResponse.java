// Stand-in for vivo's ad SDK, which no registry serves: the video "plays" to its end at once.
package com.vivo.ad.video;

import android.app.Activity;

public class VideoAdResponse {
	private final VideoAdListener listener;

	public VideoAdResponse(VideoAdListener listener) {
		this.listener = listener;
	}

	public void playVideoAD(Activity activity) {
		listener.onVideoStart();
		listener.onVideoCompletion();
		listener.onVideoCloseAfterComplete();
	}
}
