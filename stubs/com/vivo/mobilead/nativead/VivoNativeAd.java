// Stand-in for vivo's ad SDK, which no registry serves: loads turn about an image ad and an icon ad; an
// empty position id has no ad.
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;

import java.util.Collections;

public class VivoNativeAd {
	private static int loads = 0;
	private final NativeAdParams params;
	private final NativeAdListener listener;

	public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
		this.params = params;
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (params.posId == null || params.posId.isEmpty()) {
					listener.onNoAD(new AdError("no native ad for an empty position id"));
				} else {
					listener.onADLoaded(Collections.singletonList(new NativeResponse(loads++ % 2 + 1, listener)));
				}
			}
		});
	}
}
