// Stand-in for vivo's ad SDK, which no registry serves: only what Comm calls.
package com.vivo.mobilead.nativead;

public class NativeAdParams {
	String posId;

	public static class Builder {
		private final NativeAdParams params = new NativeAdParams();

		public Builder(String posId) {
			params.posId = posId;
		}

		public NativeAdParams build() {
			return params;
		}
	}
}
