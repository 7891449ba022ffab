package com.skplanet.dodo;

/** Stand-in for the ONE store IAP SDK's receipt verification (see IapPlugin): its callback. */
public class ReceiptVerificationTask {
	public interface RequestCallback {
		void onResponse(String data);

		void onError(int code);
	}
}
