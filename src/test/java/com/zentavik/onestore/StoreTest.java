/*
 * Checks that each ONE store request from the activity comes back to Unity as an AllSDKManager
 * message: the response tag and JSON on success, the bare error parts on failure. Each test gets a
 * freshly launched activity and reads the outcome from the Unity log through lastUnityMessage.
 */
package com.zentavik.onestore;

import static com.zentavik.onestore.UnityPlayerNativeActivityTest.lastUnityMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.helper.PaymentParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	private final String[] products = { "gem10", "gem50" };
	private UnityPlayerNativeActivity activity;

	@Before
	public void launch() {
		activity = Robolectric.setupActivity(UnityPlayerNativeActivity.class);
	}

	/**
	 * A success message is the tag, a comma, then the JSON, so only the prefix up to the opening
	 * brace is compared.
	 */
	private static void assertSucceeded(String tag) {
		assertTrue(lastUnityMessage(), lastUnityMessage().startsWith("AllSDKManager.OneStoreSucceedCallBack: " + tag + ",{"));
	}

	@Test
	public void refusedPaymentGoesToTheErrorCallbackWithoutTag() {
		// The IAP stub refuses every payment, so the error callback gets its three parts joined by
		// commas.
		activity.SendPayMessage("app", "gem10", "10 gems", "tid1", "bp");
		assertEquals("AllSDKManager.OneStoreErrorCallBack: unpaid,payment not made,product gem10 was not paid",
				lastUnityMessage());
	}

	@Test
	public void paymentResponseCarriesItsTag() throws Exception {
		// The stub's protected constructor permits this subclass, which pays and answers with a
		// response naming the product.
		IapPlugin paid = new IapPlugin() {
			@Override
			public void sendPaymentRequest(RequestCallback callback, PaymentParams params) {
				callback.onResponse(new IapResponse("{\"productId\":\"" + params.productId + "\"}"));
			}
		};
		// Reflection with setAccessible replaces the plugin the activity created at launch with
		// the paying one.
		Field plugin = UnityPlayerNativeActivity.class.getDeclaredField("_IapPlugin");
		plugin.setAccessible(true);
		plugin.set(activity, paid);
		activity.SendPayMessage("app", "gem10", "10 gems", "tid1", "bp");
		assertEquals("AllSDKManager.OneStoreSucceedCallBack: RETURN_PAY,{\"productId\":\"gem10\"}", lastUnityMessage());
	}

	@Test
	public void purchaseHistory() {
		activity.SendCheckPurchaseHistory(true, "app", products);
		assertSucceeded("RETURN_CHECKPURCHASE_HISTORY");
	}

	@Test
	public void productInfo() {
		activity.SendProductInfo(false, "app");
		assertSucceeded("RETURN_PRODUCT");
	}

	@Test
	public void purchasability() {
		activity.SendCheckPurchasability(false, "app", products);
		assertSucceeded("RETURN_CHECKPURCHASE_BILITY");
	}

	@Test
	public void bothPropertyChangesReachTheStore() {
		activity.SendChangeProductProperties(false, "app", true, products);
		assertSucceeded("RETURN_CHANGEPRODUCT_PROPERTIES");
		// true must map to subtract_points and false to cancel_subscription; the stub echoes the
		// action, which exposes the mapping.
		assertTrue(lastUnityMessage().contains("\"subtract_points\""));
		activity.SendChangeProductProperties(false, "app", false, products);
		assertSucceeded("RETURN_CHANGEPRODUCT_PROPERTIES");
		assertTrue(lastUnityMessage().contains("\"cancel_subscription\""));
	}

	@Test
	public void receiptVerification() {
		activity.SendVerifyReceiptRequest("app", "tid1", "sign");
		assertSucceeded("RETURN_VERIFICA");
	}
}
