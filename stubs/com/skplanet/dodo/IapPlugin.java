package com.skplanet.dodo;

import android.content.Context;

import com.skplanet.dodo.helper.PaymentParams;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ONE store IAP SDK, a billing service that can't be had here. Each request is
 * answered through its callback, computed from what was asked, with JSON content as the store
 * answers. It answers unpaid: no payment is ever made, so nothing is owned. After exit(), every
 * request answers onError.
 */
public class IapPlugin {
	public static final String RELEASE_MODE = "release";

	public interface RequestCallback {
		void onResponse(IapResponse response);

		void onError(String errorCode, String errorMessage, String detailMessage);
	}

	private boolean exited;

	protected IapPlugin() {
	}

	/**
	 * Context and mode are ignored; in the ONE store SDK the mode picks the release or development
	 * server.
	 */
	public static IapPlugin getPlugin(Context context, String mode) {
		return new IapPlugin();
	}

	public void exit() {
		exited = true;
	}

	public void sendPaymentRequest(RequestCallback callback, PaymentParams params) {
		if (!refused(callback, "payment"))
			callback.onError("unpaid", "payment not made", "product " + params.productId + " was not paid");
	}

	public void sendCommandPurchaseHistory(RequestCallback callback, ProcessType type, String appId,
			String[] productIds) {
		answer(callback, Map.of("method", "purchase_history", "appId", appId, "productIds", productIds,
				"purchases", List.of()));
	}

	public void sendCommandProductInfo(RequestCallback callback, ProcessType type, String appId) {
		answer(callback, Map.of("method", "product_info", "appId", appId, "product", List.of()));
	}

	public void sendCommandCheckPurchasability(RequestCallback callback, ProcessType type, String appId,
			String[] productIds) {
		Object[] products = Arrays.stream(productIds).map(id -> Map.of("id", id, "purchasable", true)).toArray();
		answer(callback, Map.of("method", "check_purchasability", "appId", appId, "product", products));
	}

	public void sendCommandChangeProductProperties(RequestCallback callback, ProcessType type, String appId,
			String action, String[] productIds) {
		if (!action.equals("subtract_points") && !action.equals("cancel_subscription")) {
			if (!refused(callback, "change_product_properties"))
				callback.onError("unknown_action", "unknown action", action);
			return;
		}
		answer(callback, Map.of("method", "change_product_properties", "action", action, "appId", appId,
				"productIds", productIds, "changed", List.of()));
	}

	public void sendReceiptVerificationRequest(String appId, String txId, String signData,
			ReceiptVerificationTask.RequestCallback callback) {
		// Always answers verified false, where the store checks the receipt with its server.
		if (exited)
			callback.onError(-1);
		else
			callback.onResponse(new JSONObject(Map.of("appId", appId, "txId", txId, "verified", false)).toString());
	}

	private void answer(RequestCallback callback, Map<String, Object> content) {
		if (!refused(callback, String.valueOf(content.get("method"))))
			callback.onResponse(new IapResponse(new JSONObject(content).toString()));
	}

	private boolean refused(RequestCallback callback, String request) {
		if (exited)
			callback.onError("exited", "the plugin has exited", request);
		return exited;
	}
}
