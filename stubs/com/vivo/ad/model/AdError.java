// Stand-in for vivo's ad SDK, which no registry serves: only what Comm calls.
package com.vivo.ad.model;

public class AdError {
	private final String errorMsg;

	public AdError(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
