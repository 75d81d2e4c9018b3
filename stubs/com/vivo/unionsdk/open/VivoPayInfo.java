// Stand-in for vivo's union SDK, which no registry serves: only what Comm calls.
package com.vivo.unionsdk.open;

public class VivoPayInfo {
	private String cpOrderNo;
	private String orderAmount;

	public String getCpOrderNo() {
		return cpOrderNo;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	// The stand-in pays nothing, so it keeps only the order number and amount.
	public static class Builder {
		private final VivoPayInfo info = new VivoPayInfo();

		public Builder setCpOrderNo(String cpOrderNo) {
			info.cpOrderNo = cpOrderNo;
			return this;
		}

		public Builder setOrderAmount(String orderAmount) {
			info.orderAmount = orderAmount;
			return this;
		}

		public Builder setAppId(String appId) {
			return this;
		}

		public Builder setExtInfo(String extInfo) {
			return this;
		}

		public Builder setNotifyUrl(String notifyUrl) {
			return this;
		}

		public Builder setProductDesc(String productDesc) {
			return this;
		}

		public Builder setProductName(String productName) {
			return this;
		}

		public Builder setVivoSignature(String signature) {
			return this;
		}

		public Builder setExtUid(String extUid) {
			return this;
		}

		public VivoPayInfo build() {
			return info;
		}
	}
}
