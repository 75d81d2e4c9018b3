// Stand-in for vivo's ad SDK, which no registry serves: a placeholder dialog (广告, 关闭); an empty
// position id has no ad.
package com.vivo.mobilead.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

public class VivoInterstitialAd {
	private final Activity activity;
	private final InterstitialAdParams params;
	private final IAdListener listener;

	public VivoInterstitialAd(Activity activity, InterstitialAdParams params, IAdListener listener) {
		this.activity = activity;
		this.params = params;
		this.listener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (params.posId == null || params.posId.isEmpty()) {
					listener.onAdFailed(new VivoAdError("no interstitial for an empty position id"));
				} else {
					// Ready comes on the next main-loop turn with no request made, unlike vivo's
					// SDK, which fetches the interstitial from its servers first.
					listener.onAdReady();
				}
			}
		});
	}

	public void showAd() {
		new AlertDialog.Builder(activity).setMessage("广告").setNegativeButton("关闭", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						listener.onAdClosed();
					}
				}).show();
		listener.onAdShow();
	}
}
