// Stand-in for vivo's ad SDK, which no registry serves: only what Comm calls.
package com.vivo.mobilead.banner;

public class BannerAdParams {
	String posId;

	public static class Builder {
		private final BannerAdParams params = new BannerAdParams();

		public Builder(String posId) {
			params.posId = posId;
		}

		public Builder setRefreshIntervalSeconds(int seconds) {
			return this;
		}

		public BannerAdParams build() {
			return params;
		}
	}
}
