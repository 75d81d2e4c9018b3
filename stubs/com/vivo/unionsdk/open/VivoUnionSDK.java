// Stand-in for vivo's union SDK, which no registry serves: a local guest sign-in, a payment and an order
// query that answer unpaid (-1 and 1) unless a test sets the codes, and an exit dialog.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.util.UUID;

public class VivoUnionSDK {

	private static final String TAG = "VivoUnionSDK";
	public static int payResultCode = -1;
	public static int queryResultCode = 1;
	// kept; the stand-in has no server orders to push to it
	public static OrderResultEventHandler orderResultEventHandler;
	private static VivoAccountCallback accountCallback;
	private static String appId;

	public static void initSdk(Context context, String id, boolean debug) {
		appId = id;
		Log.i(TAG, "initSdk " + appId);
	}

	public static void registerOrderResultEventHandler(OrderResultEventHandler handler) {
		orderResultEventHandler = handler;
	}

	public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
		accountCallback = callback;
	}

	/**
	 * Signs in at once as guest with a random token, whereas the real SDK signs in an actual vivo
	 * account.
	 */
	public static void login(Activity activity) {
		accountCallback.onVivoAccountLogin("guest", "guest_" + appId, UUID.randomUUID().toString());
	}

	public static void payNowV2(Activity activity, VivoPayInfo info, VivoPayCallback callback, int payType) {
		Log.i(TAG, "payNowV2 " + info.getCpOrderNo() + " amount " + info.getOrderAmount() + " type " + payType);
		// Answers at once with the static payResultCode and a made-up trans number, not the real
		// payment's outcome.
		callback.onVivoPayResult(payResultCode,
				new OrderResultInfo(info.getCpOrderNo(), "T" + System.nanoTime(), info.getOrderAmount()));
	}

	public static void queryOrderResult(VivoQueryOrderInfo info, QueryOrderCallback callback) {
		callback.onResult(queryResultCode, new OrderResultInfo(info.cpOrderNumber, info.orderNumber, info.orderAmount));
	}

	public static void sendCompleteOrderNotification(OrderResultInfo info) {
		Log.i(TAG, "sendCompleteOrderNotification " + info);
	}

	public static void exit(Activity activity, final VivoExitCallback callback) {
		new AlertDialog.Builder(activity).setMessage("确定退出游戏吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onExitConfirm();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onExitCancel();
					}
				}).show();
	}
}
