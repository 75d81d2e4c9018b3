// Stand-in for vivo's ad SDK, which no registry serves: only what Comm calls.
package com.vivo.mobilead.video;

public class VideoAdParams {
	String posId;

	public static class Builder {
		private final VideoAdParams params = new VideoAdParams();

		public Builder(String posId) {
			params.posId = posId;
		}

		public VideoAdParams build() {
			return params;
		}
	}
}
