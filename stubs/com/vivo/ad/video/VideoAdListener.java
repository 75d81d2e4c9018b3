// Stand-in for vivo's ad SDK, which no registry serves: only what Comm calls.
package com.vivo.ad.video;

public interface VideoAdListener {
	void onAdLoad(VideoAdResponse videoAdResponse);

	void onAdFailed(String message);

	void onVideoStart();

	void onVideoCompletion();

	void onVideoClose(int i);

	void onVideoCloseAfterComplete();

	void onVideoError(String message);

	void onFrequency();

	void onNetError(String message);

	void onRequestLimit();
}
