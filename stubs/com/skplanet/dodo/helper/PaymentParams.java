/*
 * A chained builder fills these fields, and build returns that same filled object.
 */
package com.skplanet.dodo.helper;

/** Stand-in for the ONE store IAP SDK's payment parameters (see com.skplanet.dodo.IapPlugin). */
public class PaymentParams {
	public final String appId, productId;
	public String productName, tid, bpInfo;

	private PaymentParams(String appId, String productId) {
		this.appId = appId;
		this.productId = productId;
	}

	public static class Builder {
		private final PaymentParams params;

		public Builder(String appId, String productId) {
			params = new PaymentParams(appId, productId);
		}

		public Builder addProductName(String productName) {
			params.productName = productName;
			return this;
		}

		public Builder addTid(String tid) {
			params.tid = tid;
			return this;
		}

		public Builder addBpInfo(String bpInfo) {
			params.bpInfo = bpInfo;
			return this;
		}

		public PaymentParams build() {
			return params;
		}
	}
}
