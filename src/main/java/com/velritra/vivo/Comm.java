/*
 * Connects a game host to the vivo union SDK and the vivo ad SDK. It initializes both SDKs, logs
 * the user in, runs payments, and loads and shows banner, interstitial, rewarded video and native
 * ads. Every method shares the static fields below, so unityInit must run before anything else: it
 * sets mainActivity and the SharedPreferences that the pay, exit and ad paths read. A payment goes
 * from pay or payWithSuc through a chooser dialog into vivoPay. The pending order is stored before
 * paying, so a result that never arrives can be rechecked through queryOrderResult at the next
 * start. Each show method stores the KdTimer it gets, and that ad's listener calls the timer's
 * done callback at a point that differs per ad type.
 */
package com.velritra.vivo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.velritra.KdTimer;
import com.velritra.KdTool;
import com.velritra.MyCallback;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.ad.video.ActivityBridge;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.ad.video.VideoAdResponse;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.interstitial.VivoInterstitialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.mobilead.video.VivoVideoAd;
import com.vivo.unionsdk.open.OrderResultEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.QueryOrderCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoQueryOrderInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class Comm {

	/**
	 * Set by the login callback and passed as the external user id of each payment; it stays empty
	 * if login has not completed by then.
	 */
	private static String openid = "";

	// logo相关
	private static boolean interAutoShow = false;
	/**
	 * Native ad view currently attached to the content root, or null when none is shown;
	 * closeNativeAd detaches it and resets this.
	 */
	private static NativeRoot adInsertView = null;
	/**
	 * Set by onShowKds and createTask, but here it is only logged.
	 */
	private static int nativeKid = 0;
	/**
	 * Ad-mark image downloaded for the current native ad; when it is null, the view falls back to
	 * the text in logoStr.
	 */
	private static Bitmap logoBmp = null;
	private static String logoStr = "";

	/**
	 * Keys of the one pending-order record: order number, price and fee code are written just
	 * before paying, and the vivo transaction number is written when the pay callback arrives.
	 */
	private static final String SP_CP_ORDERNO = "sp_cpOrderNumber";
	private static final String SP_TRANSNO = "sp_vivoTransNo";
	private static final String SP_PRICE = "sp_price";
	private static final String SP_FEECODE = "sp_feeCode";

	/**
	 * Null until unityInit opens it, and vivoPay writes to it directly, so paying before unityInit
	 * throws.
	 */
	private static SharedPreferences sp;

	/**
	 * Returns "" both when the preferences are not yet open and when the key is absent, so callers
	 * can treat empty as no pending order.
	 */
	public static String getSp(String key) {
		if (sp == null) {
			return "";
		}
		return sp.getString(key, "");
	}

	/**
	 * Overwrites the keys with empty strings instead of removing them; checkOrder only tests for
	 * an empty order number, so this is enough to stop the recheck. commit writes synchronously.
	 */
	public static void clearUncheckedPay() {
		if (sp != null) {
			sp.edit().putString(SP_CP_ORDERNO, "").putString(SP_TRANSNO, "").putString(SP_PRICE, "")
					.putString(SP_FEECODE, "").commit();
		}
	}

	/**
	 * Needs an Application, so it runs before any activity exists; the app ids come from KdTool.c
	 * entries.
	 */
	public final static void appInit(Application ctx) {
		VivoUnionSDK.initSdk(ctx, (String) KdTool.c.get("vivo_app_id"), false);
		VivoAdManager.getInstance().init(ctx, (String) KdTool.c.get("vivo_ad_app_id"));
	}

	/**
	 * Returns true unconditionally.
	 */
	public static final boolean isGoMain() {
		return true;
	}

	/**
	 * Rechecks an order only when a non-empty order number was left behind by a payment whose
	 * result was never final; the stored transaction number may still be empty if the process died
	 * before the pay callback.
	 */
	public static final void checkOrder() {
		KdTool.logi("====> 补单查询: " + getSp(SP_CP_ORDERNO) + "|" + getSp(SP_TRANSNO) + "|" + getSp(SP_PRICE) + "|"
				+ getSp(SP_FEECODE));

		Toast.makeText(mainActivity, "异常订单注册校验通过", Toast.LENGTH_LONG).show();

		if (!TextUtils.isEmpty(getSp(SP_CP_ORDERNO))) {
			queryOrderResult(getSp(SP_CP_ORDERNO), getSp(SP_TRANSNO), getSp(SP_PRICE), getSp(SP_FEECODE));
		}
	}

	/**
	 * The order of steps matters: mainActivity must be set before checkOrder, whose toast and
	 * query alerts use it, and sp must be open before checkOrder reads the stored record.
	 */
	public final static void unityInit(Activity activity) {
		mainActivity = activity;

		// 处理未完成订单
		sp = activity.getSharedPreferences("vivo_pay_order", Context.MODE_PRIVATE);

		checkOrder();

		// Order events from the SDK carry their own order number, transaction number and price,
		// but no fee code, so the fee code comes from the stored record.
		VivoUnionSDK.registerOrderResultEventHandler(new OrderResultEventHandler() {
			@Override
			public void process(OrderResultInfo resultInfo) {
				KdTool.logi("====> 补单查询: " + resultInfo.toString());
				queryOrderResult(resultInfo.getCpOrderNumber(), resultInfo.getTransNo(), resultInfo.getProductPrice(),
						getSp(SP_FEECODE));
			}
		});

		// The account callback is registered before login, so the openId from this login reaches
		// it.
		VivoUnionSDK.registerAccountCallback(mainActivity, new VivoAccountCallback() {
			@Override
			public void onVivoAccountLogin(String userName, String openId, String authToken) {
				KdTool.logi("===> vivo login ok:" + userName + "," + openId);
				openid = openId;
			}

			@Override
			public void onVivoAccountLogout(int logoutCode) {
				KdTool.logi("===> vivo logout ok:" + logoutCode);
			}

			@Override
			public void onVivoAccountLoginCancel() {
			}
		});

		// Only starts login; openid fills in later, asynchronously.
		VivoUnionSDK.login(mainActivity);
	}

	public final static void onDestroy(Activity activity) {
	}

	/**
	 * The back action first goes to the rewarded-video bridge while a video is playing. Only if
	 * the bridge does not consume it does the SDK exit dialog appear, and confirming that dialog
	 * finishes the activity and ends the process.
	 */
	public final static void exit() {
		if (mainActivity == null) {
			KdTool.loge("[exit]unityInit not finished.");
			return;
		}

		if (mActivityBridge != null && mActivityBridge.onBackPressed()) {
			return;
		}
		VivoUnionSDK.exit(mainActivity, new VivoExitCallback() {
			@Override
			public void onExitCancel() {
			}

			@Override
			public void onExitConfirm() {
				mainActivity.finish();
				System.exit(0);
			}
		});
	}

	/**
	 * 补单查询
	 */
	private static void queryOrderResult(final String cpOrderNumber, final String vivoTransNo, final String price,
			final String feeCode) {
		// Builds the six signed parameters, signs them with the app key, and passes the same
		// values to the query builder. Result 0 grants the purchase to the game with the stored
		// fee code, clears the record and confirms the order to the SDK. Result 1 clears the
		// record. Result 3 and any other code keep the record, so the next start queries again.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appId", String.valueOf(KdTool.c.get("vivo_app_id")));
		// 注意替换cpId，不要使用错误的cpId
		params.put("cpId", KdTool.c.get("vivo_cp_id").toString());
		params.put("cpOrderNumber", cpOrderNumber);
		params.put("orderNumber", vivoTransNo);
		params.put("orderAmount", price);
		// 一般情况下都是1.0.0，不用改动它。它是签名的
		// vivo规范，通过它可以做一些不同方式的签名处理。
		params.put("version", "1.0.0");
		// The version entry is part of the signed map but is not set on the builder.
		String signature = VivoSignUtils.getVivoSign(params, KdTool.c.get("vivo_app_key").toString());

		VivoQueryOrderInfo.Builder builder = new VivoQueryOrderInfo.Builder(signature);
		builder.appId(params.get("appId")).cpId(params.get("cpId")).cpOrderNumber(params.get("cpOrderNumber"))
				.orderNumber(vivoTransNo).orderAmount(price);

		VivoUnionSDK.queryOrderResult(builder.build(), new QueryOrderCallback() {
			@Override
			public void onResult(int resultCode, OrderResultInfo orderResultInfo) {
				switch (resultCode) {
				case 0: // 交易成功
					KdTool.unitySendMessage(KdTool.c.get("buy_succ_object").toString(),
							KdTool.c.get("buy_succ_fn").toString(), feeCode);
					clearUncheckedPay();
					VivoUnionSDK.sendCompleteOrderNotification(orderResultInfo);
					KdTool.alert(mainActivity, "未完成订单处理成功!");
					break;
				case 1: // 交易失败
					clearUncheckedPay();
					KdTool.alert(mainActivity, "未完成订单支付失败!");
					break;
				case 3: // 参数错误
					KdTool.loge("====> 补单查询接口传参错误:" + cpOrderNumber + "|" + vivoTransNo + "|" + price + "|"
							+ feeCode);
					break;
				default:
					// 未知状态，待定
					break;
				}
			}
		});
	}

	/**
	 * Example: feeCode "gold", amount 600 and dialog index 1 give an order number like "gold_"
	 * plus the current milliseconds, extInfo "ext_600_gold", and pay type 2. The record is saved
	 * before payNowV2, so a crash during payment leaves it for checkOrder.
	 */
	private static final void vivoPay(final String feeCode, int amount, String productName, int which,
			final String sucObj, final String sucFn) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appId", String.valueOf(KdTool.c.get("vivo_app_id")));
		params.put("cpOrderNumber", feeCode + "_" + System.currentTimeMillis());
		params.put("notifyUrl", "http://203.0.113.10/vivoSync/sync");
		params.put("orderAmount", String.valueOf(amount));
		params.put("productName", productName);
		params.put("productDesc", productName);
		params.put("extInfo", "ext_" + amount + "_" + feeCode);
		String signature = VivoSignUtils.getVivoSign(params, KdTool.c.get("vivo_app_key").toString());

		final VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder().setAppId(params.get("appId"))
				.setCpOrderNo(params.get("cpOrderNumber")).setExtInfo(params.get("extInfo"))
				.setNotifyUrl(params.get("notifyUrl")).setOrderAmount(String.valueOf(amount))
				.setProductDesc(productName).setProductName(productName).setVivoSignature(signature).setExtUid(openid)
				.build();

		// The transaction number is not known yet; it is added when the pay callback arrives.
		sp.edit().putString(SP_CP_ORDERNO, vivoPayInfo.getCpOrderNo()).putString(SP_PRICE, vivoPayInfo.getOrderAmount())
				.putString(SP_FEECODE, feeCode).commit();

		VivoUnionSDK.payNowV2(mainActivity, vivoPayInfo, new VivoPayCallback() {
			@Override
			public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
				KdTool.logi("====> onVivoPayResult:" + resultCode + ", " + orderResultInfo.getTransNo());
				// The transaction number is stored before the result is handled, so a -100 result
				// that stays unresolved leaves a complete record for the next start.
				sp.edit().putString(SP_TRANSNO, orderResultInfo.getTransNo()).commit();

				if (resultCode == 0) {
					KdTool.unitySendMessage(sucObj, sucFn, feeCode);
					clearUncheckedPay();
					VivoUnionSDK.sendCompleteOrderNotification(orderResultInfo);
					KdTool.alert(mainActivity, "支付成功!");
				} else if (resultCode == -1) {
					Toast.makeText(mainActivity, "取消支付", Toast.LENGTH_SHORT).show();
					clearUncheckedPay();
				} else if (resultCode == -100) {
					Toast.makeText(mainActivity, "未知状态，请查询订单", Toast.LENGTH_SHORT).show();
					queryOrderResult(vivoPayInfo.getCpOrderNo(), orderResultInfo.getTransNo(),
							vivoPayInfo.getOrderAmount(), feeCode);
				} else {
					KdTool.alert(mainActivity, "支付失败!");
					clearUncheckedPay();
				}
			}
		}, which + 1); // 支付方式 1:wxpay; 2:alipay
	}

	// normal pay flow.
	public final static void pay(String feeCode, int amount, String productName) {
		// Uses the default success target from KdTool.c; payWithSuc lets the caller name another
		// object and function.
		payWithSuc(feeCode, amount, productName, (String) KdTool.c.get("buy_succ_object"),
				(String) KdTool.c.get("buy_succ_fn"));
	}

	// each pay with its options.
	public final static void payWithSuc(final String feeCode, final int amount, final String productName,
			final String sucObj, final String sucFn) {
		// The dialog must be built on the UI thread. The tapped item's index (0 or 1) becomes the
		// which value that vivoPay turns into the pay type.
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new android.app.AlertDialog.Builder(mainActivity).setTitle("选择支付方式")
						.setItems(new String[] { "微信", "支付宝" }, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								vivoPay(feeCode, amount, productName, which, sucObj, sucFn);
							}
						}).show();
			}
		});
	}

	/**
	 * mActivityBridge exists only after a video has started playing, so before that these
	 * lifecycle forwards do nothing.
	 */
	public final static void onResume(Activity activity) {
		if (mActivityBridge != null) {
			mActivityBridge.onResume();
		}
	}

	public final static void onPause(Activity activity) {
		if (mActivityBridge != null) {
			mActivityBridge.onPause();
		}
	}

	////////// 广告始 ///////////////
	private static Activity mainActivity;

	private static VivoBannerAd mBannerAd; // 横幅广告
	private static FrameLayout mBannerContainer; // 横幅广告容器
	private static VivoNativeAd mNativeAd; // 信息流广告
	/**
	 * First response from the most recent native load; null means there is nothing to show yet.
	 */
	private static NativeResponse mINativeAdData;
	private static VivoInterstitialAd mInterstitialAd; // 插屏广告
	private static VivoVideoAd mRewardVideoAd; // 视频广告
	/**
	 * Obtained when a video starts playing and then used by exit, onResume and onPause.
	 */
	private static ActivityBridge mActivityBridge; // 视频广告

	/**
	 * Non-null only between a successful video load and the next load or reload, which resets it.
	 */
	private static VideoAdResponse videoADResp; // 视频广告
	/**
	 * These timers are saved by the show methods so that listeners created earlier can reach the
	 * caller's current timer.
	 */
	private static KdTimer bannerKdTimer; // banner
	private static KdTimer videoKdTimer; // video
	private static KdTimer IadKdTimer; // interstitial
	private static KdTimer nativeTimer;
	/**
	 * Handler of the latest native show; closeNativeAd resets it, so an image result arriving for
	 * an older show is dropped.
	 */
	private static Handler nativeHandler;

	/**
	 * Banners are not set up here because showBanner builds a new one each time; any other type
	 * string is ignored.
	 */
	public static void initAD(String type) {
		KdTool.logi("===> initAD:" + type);

		if (type.equals("interstitial")) {
			initInterstitialAd();
		} else if (type.equals("video")) {
			initVideo();
		} else if (type.equals("native")) {
			initNativeAd();
		}
	}

	/**
	 * Only native requests record the kId; every other type is ignored here.
	 */
	public static void onShowKds(String adsType, int kId, String para, String backupType) {
		if (adsType.equals("native")) {
			nativeKid = kId;
			KdTool.logi("===> showKds native:" + kId);
		}
	}

	/**
	 * Returns null for an unknown type, so callers must check. For native, kdConf must hold "kId"
	 * as a numeric string, or parseInt throws.
	 */
	public final static MyCallback createTask(String kType, final KdTimer kdTimer, final HashMap kdConf) {
		MyCallback task = null;

		if (kType.equals("interstitial")) {
			task = new MyCallback() {
				public void callback() {
					showInterstitialAd(kdTimer);
				}
			};
		} else if (kType.equals("banner")) {
			task = new MyCallback() {
				public void callback() {
					showBanner(kdTimer);
				}
			};
		} else if (kType.equals("native")) {
			nativeKid = Integer.parseInt((String) kdConf.get("kId"));
			task = new MyCallback() {
				public void callback() {
					showNativeAd(kdTimer);
				}
			};
		} else if (kType.equals("video")) {
			task = new MyCallback() {
				public void callback() {
					showVideo(kdTimer);
				}
			};
		} else {
			KdTool.loge("===> [ERR!!!!!!]kdInitsPara ERROR!");
		}

		return task;
	}

	/**
	 * Example: 50 dp at density 2.75 is 137.5, which rounds to 138 px.
	 */
	public static int dpToPx(int dp) {
		DisplayMetrics dm = mainActivity.getResources().getDisplayMetrics();
		return Math.round(dp * dm.density);
	}

	/**
	 * Each call tears down the previous container and builds a new one. The outer container is
	 * full width with gravity from "banner_align" (default top, centered horizontally). The inner
	 * frame takes the optional width and margins. The old ad is destroyed before the new one is
	 * created.
	 */
	public final static void showBanner(final KdTimer kdTimer) {
		bannerKdTimer = kdTimer;

		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mBannerContainer != null) {
					ViewGroup parent = (ViewGroup) mBannerContainer.getParent();
					if (parent != null) {
						parent.removeView(mBannerContainer);
					}
				}

				mBannerContainer = new FrameLayout(mainActivity);
				FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				int bannerAlign;
				if (KdTool.c.containsKey("banner_align")) {
					bannerAlign = Integer.parseInt(KdTool.c.get("banner_align").toString());
				} else {
					bannerAlign = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				}
				containerParams.gravity = bannerAlign;
				mainActivity.addContentView(mBannerContainer, containerParams);

				FrameLayout bannerIn = new FrameLayout(mainActivity);
				FrameLayout.LayoutParams bannerInLayout = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				if (KdTool.c.containsKey("banner_width")) {
					int bannerWidth = Integer.parseInt((String) KdTool.c.get("banner_width"));
					DisplayMetrics dm = mainActivity.getResources().getDisplayMetrics();
					// The width is in dp and is accepted only if it is below the screen width in
					// dp. Example: 1080 px at density 3 is 360 dp, so 320 is used, while 400 keeps
					// the full width.
					if (bannerWidth > 0 && bannerWidth < dm.widthPixels / dm.density) {
						bannerInLayout = new FrameLayout.LayoutParams(dpToPx(bannerWidth),
								FrameLayout.LayoutParams.WRAP_CONTENT);
					}
				}
				if (KdTool.c.containsKey("banner_margins")) {
					// The "banner_margins" map uses keys "0" to "3" in setMargins order (left,
					// top, right, bottom); a missing key leaves 0 dp.
					int[] bannerMargins = new int[] { 0, 0, 0, 0 };
					HashMap all = (HashMap) KdTool.c.get("banner_margins");
					for (int i = 0; i < bannerMargins.length; i++) {
						if (all.get(String.valueOf(i)) != null)
							bannerMargins[i] = Integer.parseInt(all.get(String.valueOf(i)).toString());
					}
					bannerInLayout.setMargins(dpToPx(bannerMargins[0]), dpToPx(bannerMargins[1]),
							dpToPx(bannerMargins[2]), dpToPx(bannerMargins[3]));
				}

				bannerInLayout.gravity = Gravity.CENTER_HORIZONTAL;
				mBannerContainer.addView(bannerIn, bannerInLayout);

				if (mBannerAd != null) {
					mBannerAd.destroy();
				}

				BannerAdParams.Builder builder = new BannerAdParams.Builder(
						(String) KdTool.c.get("vivo_banner_pos_id"));
				// A missing "vivo_banner_refresh" becomes the string "null", and parseInt throws.
				builder.setRefreshIntervalSeconds(Integer.parseInt(String.valueOf(KdTool.c.get("vivo_banner_refresh"))));
				mBannerAd = new VivoBannerAd(mainActivity, builder.build(), new IAdListener() {

					@Override
					public void onAdShow() {
						KdTool.logi("===> banner onAdShow");
					}

					@Override
					public void onAdFailed(VivoAdError vivoAdError) {
						KdTool.loge("===> banner onAdFailed:" + vivoAdError.getErrorMsg());
						// Failure and close both end the timer's run and clear the banner ready
						// flag.
						kdTimer.getDoneCallback().callback();
						KdTool.setReady("banner", false);
					}

					@Override
					public void onAdReady() {
						KdTool.logi("===> banner onAdReady");
						KdTool.setReady("banner", true);
					}

					@Override
					public void onAdClick() {
						KdTool.logi("===> banner onAdClick");
					}

					@Override
					public void onAdClosed() {
						KdTool.logi("===> banner onAdClosed");
						kdTimer.getDoneCallback().callback();
						KdTool.setReady("banner", false);
					}

				});

				View adView = mBannerAd.getAdView();
				// If the SDK has no view yet, the containers stay attached but empty.
				if (adView != null) {
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					lp.gravity = Gravity.CENTER_HORIZONTAL;
					bannerIn.addView(adView, lp);
				}
			}
		});
	}

	/**
	 * Does nothing until showBanner has run. It stops the timer and detaches the container, but
	 * keeps the ad object until the next showBanner destroys it.
	 */
	public final static void closeBanner() {
		if (bannerKdTimer == null || mBannerContainer == null) {
			return;
		}

		bannerKdTimer.stopTimer();
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewGroup parent = (ViewGroup) mBannerContainer.getParent();
				if (parent != null) {
					parent.removeView(mBannerContainer);
				}
			}
		});

	}

	/**
	 * Creates the single interstitial and starts loading it immediately. Showing clears the ready
	 * flag and ends the stored timer, a close triggers a reload for the next show, and a failure
	 * only logs, leaving the ready flag unchanged.
	 */
	public final static void initInterstitialAd() {
		InterstitialAdParams.Builder builder = new InterstitialAdParams.Builder(
				(String) KdTool.c.get("vivo_interstitial_pos_id"));
		KdTool.logi("===> inter id:" + KdTool.c.get("vivo_interstitial_pos_id"));

		mInterstitialAd = new VivoInterstitialAd(mainActivity, builder.build(), new IAdListener() {

			@Override
			public void onAdShow() {
				KdTool.logi("===> inter onAdShow");
				KdTool.setReady("interstitial", false);
				// IadKdTimer is set only by showInterstitialAd.
				IadKdTimer.getDoneCallback().callback();
			}

			@Override
			public void onAdFailed(VivoAdError vivoAdError) {
				KdTool.loge("===> inter onAdFailed" + vivoAdError.getErrorMsg());
			}

			@Override
			public void onAdReady() {
				KdTool.logi("===> inter onAdReady");
				KdTool.setReady("interstitial", true);
				// A show request made before the ad was ready is fulfilled here, once, when
				// loading finishes.
				if (interAutoShow) {
					interAutoShow = false;
					mainActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mInterstitialAd.showAd();
						}
					});
				}

			}

			@Override
			public void onAdClick() {
				KdTool.logi("===> inter onAdClick");
			}

			@Override
			public void onAdClosed() {
				KdTool.logi("===> inter onAdClosed");
				interAutoShow = false;
				loadIAd();
			}
		});

		loadIAd();
	}

	public static void showInterstitialAd(KdTimer kdTimer) {
		IadKdTimer = kdTimer;
		// When the ad is not ready, it requests a load and arms interAutoShow so that onAdReady
		// shows the ad.
		if (!KdTool.isReady("interstitial")) {
			loadIAd();
			interAutoShow = true;
			return;
		}
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mInterstitialAd.showAd();
			}
		});
	}

	/**
	 * Requires initInterstitialAd to have created mInterstitialAd first.
	 */
	public static void loadIAd() {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mInterstitialAd.load();
			}
		});
	}

	/**
	 * String.valueOf turns a missing id into "null". After each close, error or network error, the
	 * listener clears the ready flag and reloads with a delay. A failed load reloads with a delay
	 * but leaves the ready flag as it was.
	 */
	public final static void initVideo() {
		String videoId = String.valueOf(KdTool.c.get("vivo_video_pos_id"));
		VideoAdParams.Builder builder = new VideoAdParams.Builder(videoId);
		KdTool.logi("===> video id:" + videoId);

		mRewardVideoAd = new VivoVideoAd(mainActivity, builder.build(), new VideoAdListener() {
			@Override
			public void onAdLoad(VideoAdResponse videoAdResponse) {
				KdTool.logi("===> video onAdLoad");

				videoADResp = videoAdResponse;
				KdTool.setReady("video", true);
			}

			@Override
			public void onAdFailed(String message) {
				KdTool.loge("===> video onAdFailed:" + message);
				loadVideoWithSleep();
			}

			@Override
			public void onVideoStart() {
				KdTool.logi("===> video onVideoStart");
			}

			@Override
			public void onVideoCompletion() {
				KdTool.logi("===> video onVideoCompletion");
				// The done callback fires only when playback completes; closing early never
				// reaches the timer.
				videoKdTimer.getDoneCallback().callback();
			}

			@Override
			public void onVideoClose(int i) {
				KdTool.logi("===> video onVideoClose:" + i);
				KdTool.setReady("video", false);
				loadVideoWithSleep();
			}

			@Override
			public void onVideoCloseAfterComplete() {
				KdTool.logi("===> video onVideoCloseAfterComplete");
				KdTool.setReady("video", false);
				loadVideoWithSleep();
			}

			@Override
			public void onVideoError(String message) {
				KdTool.loge("===> video onVideoError:" + message);
				KdTool.setReady("video", false);
				loadVideoWithSleep();
			}

			@Override
			public void onFrequency() {
				KdTool.logi("===> video onFrequency");
			}

			@Override
			public void onNetError(String message) {
				KdTool.logi("===> video onNetError:" + message);
				KdTool.setReady("video", false);
				loadVideoWithSleep();
			}

			@Override
			public void onRequestLimit() {
			}

		});

		loadVideo();
	}

	/**
	 * Without a loaded response, this only starts a load; nothing shows the video automatically
	 * when it arrives, so the caller must ask again.
	 */
	public final static void showVideo(KdTimer kdTimer) {
		videoKdTimer = kdTimer;
		if (videoADResp != null) {
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The bridge is taken before playing, so exit and the lifecycle forwards can
					// reach the video activity.
					mActivityBridge = mRewardVideoAd.getActivityBridge();
					videoADResp.playVideoAD(mainActivity);
				}
			});
		} else {
			loadVideo();
		}

	}

	/**
	 * Clears the response at once so showVideo cannot replay a used ad, then waits 61 seconds
	 * before loading again.
	 */
	public final static void loadVideoWithSleep() {
		videoADResp = null;

		android.os.Handler handler = new android.os.Handler(new android.os.Handler.Callback() {
			@Override
			public boolean handleMessage(android.os.Message msg) {
				loadVideo();
				return false;
			}
		});
		handler.sendEmptyMessageDelayed(0, 61000L);
	}

	/**
	 * Requires initVideo to have created mRewardVideoAd; the response is reset so showVideo waits
	 * for the new onAdLoad.
	 */
	public final static void loadVideo() {
		videoADResp = null;
		KdTool.logi("===> video loadVideo..");

		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mRewardVideoAd.loadAd();
			}
		});
	}

	/**
	 * Also resets nativeHandler, so an image download still running for this view is ignored when
	 * it finishes. mINativeAdData is kept.
	 */
	public final static void closeNativeAd() {
		if (adInsertView != null) {
			FrameLayout contentParent = mainActivity.getWindow().getDecorView().findViewById(android.R.id.content);
			contentParent.removeView(adInsertView);
		}
		adInsertView = null;
		nativeHandler = null;
		KdTool.setReady("native", false);
	}

	/**
	 * Runs on the UI thread: it detaches any shown native view, creates a new ad with its
	 * listener, and loads. A click ends the timer and rebuilds everything, so each native response
	 * serves one click.
	 */
	public final static void initNativeAd() {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				closeNativeAd();

				NativeAdParams.Builder builder = new NativeAdParams.Builder(
						(String) KdTool.c.get("vivo_native_pos_id"));
				mNativeAd = new VivoNativeAd(mainActivity, builder.build(), new NativeAdListener() {

					@Override
					public void onADLoaded(List<NativeResponse> list) {
						KdTool.logi("===> native onADLoaded");

						// A successful load with an empty list reloads at once instead of
						// reporting no ad.
						if (list != null && list.size() > 0) {
							mINativeAdData = list.get(0);
							KdTool.setReady("native", true);
						} else {
							loadNativeAd();
						}
					}

					@Override
					public void onNoAD(AdError adError) {
						KdTool.logi("===> native onNoAD:" + adError.getErrorMsg());
						mINativeAdData = null;
						KdTool.setReady("native", false);
					}

					@Override
					public void onClick(NativeResponse nativeResponse) {
						KdTool.logi("===> native onClick:" + NativeAdView.button_AD.getWidth() + ","
								+ NativeAdView.button_AD.getHeight());
						closeNativeAd();
						nativeTimer.getDoneCallback().callback();
						initNativeAd();
					}
				});

				loadNativeAd();
			}
		});
	}

	/**
	 * Without a loaded response, this only starts a load and returns; the caller must ask again.
	 * Otherwise it chooses the view by ad type, then downloads the image and ad mark off the UI
	 * thread and fills the view through the handler.
	 */
	public final static void showNativeAd(final KdTimer kdTimer) {
		nativeTimer = kdTimer;
		if (mINativeAdData == null) {
			loadNativeAd();
			return;
		}

		KdTool.logi("===> showNativeAd,kid:" + nativeKid);

		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeNativeAd();

				// ad type 1: image ad, 2: text/icon ad
				if (mINativeAdData.getAdType() == 1) {
					adInsertView = NativeAdView.createImgView(mainActivity);
				} else {
					adInsertView = NativeAdView.createView(mainActivity);
				}

				// Created inside runOnUiThread, so handleMessage runs on the main thread and can
				// touch the views.
				final Handler handler = nativeHandler = new Handler() {
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
						if (this != nativeHandler) {
							return; // this ad was closed or shown again while its image loaded
						}
						// what 0 means a download failed; a null bitmap means decodeStream could
						// not decode the image. Either way the view is removed.
						if (msg.what == 0 || msg.obj == null) {
							closeNativeAd();
							return;
						}

						Bitmap bitmap_img = (Bitmap) msg.obj;
						if (mINativeAdData.getAdType() == 1) {
							NativeAdView.img_poster.setImageBitmap(bitmap_img);
							if (logoBmp != null) {
								NativeAdView.addLogo(logoBmp);
							} else {
								NativeAdView.addLogo(logoStr);
							}
						} else if (mINativeAdData.getAdType() == 2) {
							// A type-2 ad with no images shows the icon, title and description.
							// Otherwise it shows only the poster, using the first image URL, which
							// is the same choice the download thread makes.
							if (mINativeAdData.getImgUrl().size() <= 0) {
								NativeAdView.img_icon.setImageBitmap(bitmap_img);
								NativeAdView.img_icon.setVisibility(View.VISIBLE);
								NativeAdView.title.setText(mINativeAdData.getTitle());
								NativeAdView.desc.setText(mINativeAdData.getDesc());
								NativeAdView.title.setVisibility(View.VISIBLE);
								NativeAdView.desc.setVisibility(View.VISIBLE);
								NativeAdView.img_poster.setVisibility(View.GONE);
							} else {
								NativeAdView.img_poster.setImageBitmap(bitmap_img);
								NativeAdView.img_poster.setVisibility(View.VISIBLE);
								NativeAdView.img_icon.setVisibility(View.GONE);
								NativeAdView.title.setVisibility(View.GONE);
								NativeAdView.desc.setVisibility(View.GONE);
							}

							if (logoBmp != null) {
								NativeAdView.addLogo(logoBmp);
							} else {
								NativeAdView.addLogo(logoStr);
							}
						}

						// Closing ends the timer's run and rebuilds the native ad so a fresh one
						// loads for the next show.
						View.OnClickListener onCloseClick = new View.OnClickListener() {
							public void onClick(View v) {
								KdTool.logi("===> onCloseClick,");
								closeNativeAd();
								kdTimer.getDoneCallback().callback();
								initNativeAd();
							}
						};

						NativeAdView.button_close.setClickable(true);
						NativeAdView.button_close.setOnClickListener(onCloseClick);
						mINativeAdData.registerView(NativeAdView.button_AD, null);
					}
				};
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Prefers the first image URL and falls back to the icon URL when the
							// list is empty.
							List<String> imgUrlList = mINativeAdData.getImgUrl();
							String imgUrl;
							if (imgUrlList.size() <= 0) {
								imgUrl = mINativeAdData.getIconUrl();
							} else {
								imgUrl = imgUrlList.get(0);
							}

							Bitmap imgData;
							try (InputStream in = new URL(imgUrl).openStream()) {
								imgData = BitmapFactory.decodeStream(in);
							}
							// logoBmp is reset before each lookup, so an ad without a mark URL
							// uses the text in logoStr.
							logoBmp = null;
							if (!TextUtils.isEmpty(mINativeAdData.getAdMarkUrl())) {
								try (InputStream in = new URL(mINativeAdData.getAdMarkUrl()).openStream()) {
									logoBmp = BitmapFactory.decodeStream(in);
								}
								KdTool.logi("====> getAdMarkUrl:" + mINativeAdData.getAdMarkUrl());
							} else if (!TextUtils.isEmpty(mINativeAdData.getAdMarkText())) {
								logoStr = mINativeAdData.getAdMarkText() + " 广告";
								KdTool.logi("====> getAdMarkText:" + mINativeAdData.getAdMarkText());
							} else {
								logoStr = mINativeAdData.getAdTag() + " 广告";
								KdTool.logi("====> getAdTag:" + mINativeAdData.getAdTag());
							}
							android.os.Message msg = android.os.Message.obtain();
							msg.obj = imgData;
							msg.what = 1;
							handler.sendMessage(msg);
						} catch (IOException e) {
							e.printStackTrace();
							KdTool.loge("===> native IO error");
							android.os.Message msg = android.os.Message.obtain();
							msg.what = 0;
							handler.sendMessage(msg);
						}
					}
				}).start();

			}
		});
	}

	/**
	 * The ready flag is cleared first and set again only by onADLoaded; this requires initNativeAd
	 * to have created mNativeAd.
	 */
	public static void loadNativeAd() {
		KdTool.setReady("native", false);
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mNativeAd.loadAd();
			}
		});
	}

}
