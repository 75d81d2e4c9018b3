// Stand-in for vivo's ad SDK, which no registry serves: an image ad (type 1: image and ad-mark URLs) or an
// icon ad (type 2: icon URL and ad-mark text), each URL the placeholder image beside this file.
package com.vivo.ad.nativead;

import android.view.View;

import java.util.Collections;
import java.util.List;

public class NativeResponse {
	private static final String IMAGE = NativeResponse.class.getResource("placeholder.png").toString();
	private final int adType;
	private final NativeAdListener listener;

	public NativeResponse(int adType, NativeAdListener listener) {
		this.adType = adType;
		this.listener = listener;
	}

	public int getAdType() {
		return adType;
	}

	public List<String> getImgUrl() {
		return adType == 1 ? Collections.singletonList(IMAGE) : Collections.<String>emptyList();
	}

	public String getIconUrl() {
		return IMAGE;
	}

	public String getAdMarkUrl() {
		return adType == 1 ? IMAGE : "";
	}

	public String getAdMarkText() {
		return adType == 1 ? "" : "vivo";
	}

	public String getAdTag() {
		return "vivo";
	}

	public String getTitle() {
		return "示例广告 " + adType;
	}

	public String getDesc() {
		return "占位广告，没有真实内容";
	}

	public void registerView(View view, View other) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(NativeResponse.this);
			}
		});
	}
}
