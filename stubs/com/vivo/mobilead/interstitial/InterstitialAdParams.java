// Stand-in for vivo's ad SDK, which no registry serves: only what Comm calls.
package com.vivo.mobilead.interstitial;

public class InterstitialAdParams {
	String posId;

	public static class Builder {
		private final InterstitialAdParams params = new InterstitialAdParams();

		public Builder(String posId) {
			params.posId = posId;
		}

		public InterstitialAdParams build() {
			return params;
		}
	}
}
