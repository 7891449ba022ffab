/*
 * Bridges a Unity game to an in-app payment plugin and other native services. Unity calls the
 * public Send* methods, each of which builds a request for the IapPlugin. The plugin's callback
 * then forwards the result to the Unity object "AllSDKManager". Success replies go to
 * OneStoreSucceedCallBack as a tag, a comma and the response content, so one receiver can tell the
 * requests apart; errors go to OneStoreErrorCallBack as text built by MessageMaker. onCreate must
 * run before any Send* method or Exit because it creates the plugin, and lifecycle callbacks are
 * passed on to the proxy helper and to IgawActivityManager.
 */
package com.zentavik.onestore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.igaworks.IgawCommon;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.ProcessType;
import com.skplanet.dodo.ReceiptVerificationTask;
import com.skplanet.dodo.helper.PaymentParams;
import com.unity3d.player.UnityPlayer;
import com.zentavik.igaw.IgawActivityManager;

@SuppressLint("NewApi")
public class UnityPlayerNativeActivity extends
		com.unity3d.player.UnityPlayerNativeActivity {
	/**
	 * Receives the forwarded lifecycle, key, state and memory callbacks; it is created in
	 * onCreate.
	 */
	private ActivityProxyObjectHelper _proxyHelper;
	/**
	 * Created in onCreate in release mode; Exit and every Send* method rely on it, so they assume
	 * onCreate has already run.
	 */
	private IapPlugin _IapPlugin = null;
	private Context _myCon = null;
	/**
	 * Static so other code can reach the running activity; it is set in onCreate, returned by
	 * GetInstance and read by hideBottomUIMenu.
	 */
	static public UnityPlayerNativeActivity _myAct = null;
	
	/**
	 * These tags go in front of success replies so the single OneStoreSucceedCallBack receiver can
	 * route each reply by the text before the first comma.
	 */
	final private String PAY_RESPONSE = "RETURN_PAY";
	final private String CHECKPURCHASE_HISTORY = "RETURN_CHECKPURCHASE_HISTORY";
	final private String PRODUCT_INFO = "RETURN_PRODUCT";
	final private String PAY_CHECKPURCHASE_BILITY = "RETURN_CHECKPURCHASE_BILITY";
	final private String CHANGEPRODUCT_PROPERTIES = "RETURN_CHANGEPRODUCT_PROPERTIES";
	final private String VERIFICA = "RETURN_VERIFICA";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first so the Unity player is set up before the SDK manager and
		// plugin receive this context.
		super.onCreate(savedInstanceState);
		_myCon = this;
		_myAct = this;
		IgawActivityManager.Instance().onCreate(savedInstanceState,_myCon,_myAct);
		_IapPlugin = IapPlugin.getPlugin(_myCon, IapPlugin.RELEASE_MODE);
		
		// A failure to build the helper is only logged, so startup continues.
		try {
			_proxyHelper = new ActivityProxyObjectHelper(this);
			_proxyHelper.onCreate(savedInstanceState);
		} catch (final Exception e) {
			Log.i("Prime31", "Failed to create proxyHelper: " + e.getMessage());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		_proxyHelper.onActivityResult(request, response, data);
		IgawActivityManager.Instance().onActivityResult(request, response, data);
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent replaces the stored intent so later getIntent calls see the newest one before
		// the helper and referrer registration run.
		setIntent(intent);
		_proxyHelper.onNewIntent(intent);
		IgawCommon.registerReferrer(this);
	}

	protected void onStart() {
		super.onStart();
		_proxyHelper.invokeZeroParameterMethod("onStart");
	}

	protected void onStop() {
		super.onStop();
		_proxyHelper.invokeZeroParameterMethod("onStop");
	}

	protected void onDestroy() {
		super.onDestroy();
		_proxyHelper.invokeZeroParameterMethod("onDestroy");
	}

	protected void onRestart() {
		super.onRestart();
		_proxyHelper.invokeZeroParameterMethod("onRestart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		_proxyHelper.invokeZeroParameterMethod("onPause");
		IgawActivityManager.Instance().onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		_proxyHelper.invokeZeroParameterMethod("onResume");
		IgawActivityManager.Instance().onResume();
	}

	public void onBackPressed() {
		super.onBackPressed();
		_proxyHelper.invokeZeroParameterMethod("onBackPressed");
	}

	public void onSaveInstanceState(final Bundle savedInstanceState) {
		// The helper writes its state before super saves the bundle, whereas restore hands the
		// bundle to the helper only after super has restored it.
		_proxyHelper.onSaveInstanceState(savedInstanceState);
		super.onSaveInstanceState(savedInstanceState);
	}

	public void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		_proxyHelper.onRestoreInstanceState(savedInstanceState);
	}

	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		_proxyHelper.onConfigurationChanged(newConfig);
	}

	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		_proxyHelper.onWindowFocusChanged(hasFocus);
	}

	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The helper only observes the key; the returned value comes from the base activity.
		_proxyHelper.onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		_proxyHelper.onKeyUp(keyCode, event);
		return super.onKeyUp(keyCode, event);
	}

	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		_proxyHelper.onTrimMemory(level);
	}

	public static UnityPlayerNativeActivity GetInstance(){
		// Returns the activity stored by onCreate; a new object is built only when none has been
		// stored yet.
		if(_myAct==null)//instantiate first
			_myAct = new UnityPlayerNativeActivity();
		return _myAct;
	}
	
	//=============================Specific Interface==================================
	public void Exit(){
		_IapPlugin.exit();
	}
	
	public void SendPayMessage(String _appid,String _productid,String _productName
			,String _tid,String bpInfo){
		// The builder starts from the app id and product id, and the transaction id, product name
		// and bp info are added before build().
		PaymentParams.Builder _params=new PaymentParams.Builder(_appid, _productid);
		_params.addTid(_tid);
		_params.addProductName(_productName);
		_params.addBpInfo(bpInfo);
		_IapPlugin.sendPaymentRequest(new IapPlugin.RequestCallback() {
			
			@Override
			public void onResponse(IapResponse response) {
				// A successful payment reaches Unity as "RETURN_PAY," followed by the response
				// content.
				UnityPlayer.UnitySendMessage("AllSDKManager", "OneStoreSucceedCallBack",
						PAY_RESPONSE+","+response.getContentToString());
			}
			
			@Override
			public void onError(String errorCode, String errorMessage,
					String detailMessage) {
				UnityPlayer.UnitySendMessage("AllSDKManager", "OneStoreErrorCallBack",
						MessageMaker.toPaymentErrorMessage(errorCode, errorMessage, detailMessage));
			}
		}, _params.build());
	}
	//Check Purchase History
	public void SendCheckPurchaseHistory(boolean isNeedUI,String _appid,String[] productIds){
        // When isNeedUI is true, the plugin may bring up UI if it needs to; when false, the
        // request stays in the background. The other Send* methods use the same mapping.
        ProcessType type = (isNeedUI) ? ProcessType.FOREGROUND_IF_NEEDED : ProcessType.BACKGROUND_ONLY; 
		_IapPlugin.sendCommandPurchaseHistory(new IapPlugin.RequestCallback() {
			
			@Override
			public void onResponse(IapResponse response) {
				UnityPlayer.UnitySendMessage("AllSDKManager", "OneStoreSucceedCallBack",
						CHECKPURCHASE_HISTORY+","+response.getContentToString());
			}
			
			@Override
			public void onError(String errorCode, String errorMessage,
					String detailMessage) {
				UnityPlayer.UnitySendMessage("AllSDKManager", "OneStoreErrorCallBack",
						MessageMaker.toPaymentErrorMessage(errorCode, errorMessage, detailMessage));
			}
		},type,_appid,productIds);
	}
	//Request ProductInfo
	public void SendProductInfo(boolean isNeedUI,String _appid){
        // The product info request takes only the app id, so it returns the app's product data
        // rather than a chosen list.
        ProcessType type = (isNeedUI) ? ProcessType.FOREGROUND_IF_NEEDED : ProcessType.BACKGROUND_ONLY; 
		_IapPlugin.sendCommandProductInfo(new IapPlugin.RequestCallback() {
			
			@Override
			public void onResponse(IapResponse response) {
				UnityPlayer.UnitySendMessage("AllSDKManager", "OneStoreSucceedCallBack",
						PRODUCT_INFO+","+response.getContentToString());
			}
			
			@Override
			public void onError(String errorCode, String errorMessage,
					String detailMessage) {
				UnityPlayer.UnitySendMessage("AllSDKManager", "OneStoreErrorCallBack",
						MessageMaker.toPaymentErrorMessage(errorCode, errorMessage, detailMessage));
			}
		},type, _appid);
	}
	
	public void SendCheckPurchasability(boolean isNeedUI,String _appid,String[] productIds){
        ProcessType type = (isNeedUI) ? ProcessType.FOREGROUND_IF_NEEDED : ProcessType.BACKGROUND_ONLY; 
		_IapPlugin.sendCommandCheckPurchasability(new IapPlugin.RequestCallback() {
			
			@Override
			public void onResponse(IapResponse response) {
				UnityPlayer.UnitySendMessage("AllSDKManager", "OneStoreSucceedCallBack",
						PAY_CHECKPURCHASE_BILITY+","+response.getContentToString());
			}
			
			@Override
			public void onError(String errorCode, String errorMessage, String detailMessage) {
				UnityPlayer.UnitySendMessage("AllSDKManager", "OneStoreErrorCallBack",
						MessageMaker.toPaymentErrorMessage(errorCode, errorMessage, detailMessage));
			}
		}, type,_appid, productIds);
	}
	
	/**
	 * The if/else gives the same isNeedUI-to-ProcessType mapping as the ternary in the other Send*
	 * methods.
	 */
	public void SendChangeProductProperties(boolean isNeedUI,String _appid,boolean subOrCancel,String[] productIds){
        ProcessType _type;
		if(isNeedUI==true)
			_type=ProcessType.FOREGROUND_IF_NEEDED;
		else
			_type=ProcessType.BACKGROUND_ONLY;
		 
		// subOrCancel true selects "subtract_points", and false selects "cancel_subscription".
		String option = (subOrCancel==true) ? "subtract_points" : "cancel_subscription";
		_IapPlugin.sendCommandChangeProductProperties(
				new IapPlugin.RequestCallback(){
					@Override
					public void onResponse(IapResponse response) {
						UnityPlayer.UnitySendMessage("AllSDKManager", "OneStoreSucceedCallBack",
								CHANGEPRODUCT_PROPERTIES+","+response.getContentToString());
					}
					
					@Override
					public void onError(String errorCode, String errorMessage,
							String detailMessage) {
						UnityPlayer.UnitySendMessage("AllSDKManager","OneStoreErrorCallBack",
								MessageMaker.toPaymentErrorMessage(errorCode, errorMessage, detailMessage));
					}
				}, _type, _appid, option, productIds);
	}
	
	public void SendVerifyReceiptRequest(String appId,String txId,String signData){
		// Only success is forwarded to Unity here, as the VERIFICA tag plus the raw response
		// string; the error callback sends nothing.
		_IapPlugin.sendReceiptVerificationRequest(appId, txId, signData,
				new ReceiptVerificationTask.RequestCallback(){
					@Override
					public void onResponse(String data) {
						UnityPlayer.UnitySendMessage("AllSDKManager", "OneStoreSucceedCallBack",
								VERIFICA+","+data);
					}
					@Override
					public void onError(int code) {
					}
				});
	}
	
	//==============================Monitor===================================
	@SuppressLint("NewApi")
	public void MonitorBatteryState(){
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Passing a null receiver returns the current sticky ACTION_BATTERY_CHANGED intent without
		// registering a listener, which gives a one-time reading.
		Intent intent =getApplicationContext().registerReceiver(null, ifilter);	 
		int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
		String targetStr="";
		// For example, rawlevel 45 on scale 50 gives 4500 / 50 = 90, which is sent as "90". If
		// either value is 0, which is also the default when the extra is missing, targetStr stays
		// empty and Unity receives an empty string.
		if (rawlevel > 0 && scale > 0) {
		    int level = (rawlevel * 100) / scale;
		    targetStr=Integer.toString(level);
		}else{
	        System.out.print("获取不到电池信息!");
		}

		// The charging state is only printed to standard output; Unity receives just the level
		// string.
		if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
	        System.out.print("电池充电中...");
		}else {
	        System.out.print("电池放电中...");
		}
		
		UnityPlayer.UnitySendMessage("AllSDKManager", "ReturnBattery", targetStr);
	}
	
	//============================UI=================================
	@SuppressLint("NewApi")
	public void hideBottomUIMenu() {
		// runOnUiThread posts the change to the activity's UI thread, where the decor view's flags
		// are set.
		this.runOnUiThread(new Runnable() {  
            @Override  
            public void run() {  
                // API 12 to 18 hide the navigation bar until the next touch. From API 19 on,
                // immersive sticky mode hides the bars again after a swipe reveals them. On API 11
                // and below, nothing is changed.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api  
                    // HIDE_NAVIGATION alone hides the navigation bar only until the next touch.
                    _myAct.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);  
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {   
                    View decorView = _myAct.getWindow().getDecorView();  
                    
                    // FULLSCREEN also hides the status bar, and IMMERSIVE_STICKY lets a swipe
                    // reveal the bars briefly before they hide again.
                    int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;  
                    decorView.setSystemUiVisibility(uiOptions);  
                }  
            }  
        }); 
	}
}
