// Stand-in for vivo's ad SDK, which no registry serves: a placeholder bar, 50 dp high, with the word 广告;
// an empty position id has no ad.
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

public class VivoBannerAd {
	private TextView adView;

	public VivoBannerAd(Activity activity, BannerAdParams params, final IAdListener listener) {
		final boolean empty = params.posId == null || params.posId.isEmpty();
		if (!empty) {
			adView = new TextView(activity);
			adView.setText("广告");
			adView.setTextColor(Color.WHITE);
			adView.setBackgroundColor(Color.rgb(21, 101, 192));
			adView.setGravity(Gravity.CENTER);
			adView.setMinWidth(Math.round(320 * activity.getResources().getDisplayMetrics().density));
			adView.setHeight(Math.round(50 * activity.getResources().getDisplayMetrics().density));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (empty) {
					listener.onAdFailed(new VivoAdError("no banner for an empty position id"));
				} else {
					// Ready and shown are reported together on the next main-loop turn with no
					// request made, unlike vivo's SDK, which must fetch the ad from its servers.
					listener.onAdReady();
					listener.onAdShow();
				}
			}
		});
	}

	public View getAdView() {
		return adView;
	}

	public void destroy() {
		if (adView != null && adView.getParent() != null) {
			((ViewGroup) adView.getParent()).removeView(adView);
		}
	}
}
