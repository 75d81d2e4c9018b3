/*
 * Robolectric tests of Comm's payment, order recovery, exit, lifecycle and ad flows, plus KdTimer
 * and the vivo signature. Before each test, Comm's and VivoNativeAd's static state is reset by
 * reflection and a fresh activity is set up. After each test, KdTool.c is refilled from a copy
 * taken when the test object was built, and VivoUnionSDK's two result codes are set back. Results
 * are read from Robolectric's log, toast, dialog and looper shadows and from the vivo_pay_order
 * preferences. Most tests therefore drain the main looper before they assert.
 */
package com.velritra.vivo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritra.KdTimer;
import com.velritra.KdTool;
import com.velritra.MyCallback;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CommTest {

	/**
	 * JUnit builds a new instance for each test, so this copy holds the config as it was just
	 * before that test.
	 */
	private final HashMap<String, Object> config = new HashMap<String, Object>(KdTool.c);
	private Activity activity;
	/**
	 * Counts calls of countDone, which the tests pass either as a KdTimer's done callback or as
	 * the task itself.
	 */
	private int done;
	private final MyCallback countDone = new MyCallback() {
		public void callback() {
			done++;
		}
	};

	@Before
	public void start() throws Exception {
		// Comm and the native stand-in keep static state from test to test: start each test afresh
		for (Class<?> type : new Class<?>[] { Comm.class, VivoNativeAd.class }) {
			for (Field field : type.getDeclaredFields()) {
				// Only static fields that are not final are reset: int to 0, boolean to false and
				// any other type to null; constants keep their values.
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
					field.setAccessible(true);
					field.set(null, field.getType() == int.class ? (Object) 0
							: field.getType() == boolean.class ? (Object) false : null);
				}
			}
		}
		// setupActivity drives the activity through create, start and resume, so its content view
		// exists for the tests that look into it.
		activity = Robolectric.setupActivity(Activity.class);
	}

	@After
	public void restore() {
		// KdTool.c is final, so it is cleared and refilled in place rather than replaced.
		KdTool.c.clear();
		KdTool.c.putAll(config);
		VivoUnionSDK.payResultCode = -1;
		VivoUnionSDK.queryResultCode = 1;
	}

	@Test
	public void appStartInitsBothSdksWithTheConfiguredIds() {
		// Robolectric created MyApplication before the test, and its onCreate ran Comm.appInit,
		// which is why both init lines are already logged.
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertTrue(logs("VivoUnionSDK").contains("initSdk " + KdTool.c.get("vivo_app_id")));
		assertTrue(logs("VivoAdManager").contains("init " + KdTool.c.get("vivo_ad_app_id")));
	}

	@Test
	public void unityInitLogsInWithNoOrderToRecover() {
		Comm.unityInit(activity);
		assertEquals("异常订单注册校验通过", ShadowToast.getTextOfLatestToast());
		assertTrue(logs("KdTool").contains("vivo login ok:guest,guest_"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void payOffersTwoWaysAndClearsTheCancelledOrder() {
		Comm.unityInit(activity);
		// Choice 1 is expected to be logged as pay type 2, and its result to count as a cancel.
		// The "x" default shows that the order key still exists but was emptied.
		Comm.pay("coin", 600, "金币");
		ShadowAlertDialog choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertArrayEquals(new CharSequence[] { "微信", "支付宝" }, choice.getItems());
		choice.clickOnItem(1);
		assertTrue(logs("VivoUnionSDK").contains("amount 600 type 2"));
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		assertEquals("", orders().getString("sp_cpOrderNumber", "x"));
	}

	@Test
	public void paidPaymentReachesTheGameAndCompletesTheOrder() {
		pay(0);
		// A result of 0 should reach Unity as object.function(coin), both names taken from the
		// config, and complete the order.
		assertTrue(logs("Unity").contains(KdTool.c.get("buy_succ_object") + "." + KdTool.c.get("buy_succ_fn") + "(coin)"));
		assertTrue(logs("VivoUnionSDK").contains("sendCompleteOrderNotification"));
		assertEquals("支付成功!", dialogMessage());
		assertEquals("", orders().getString("sp_cpOrderNumber", "x"));
	}

	@Test
	public void unknownPayResultQueriesAndKeepsTheOrderOnBadParameters() {
		// With these two codes the test expects the unknown-status toast, all four order fields
		// kept for a later query, and a log about bad query parameters.
		VivoUnionSDK.queryResultCode = 3;
		pay(-100);
		assertEquals("未知状态，请查询订单", ShadowToast.getTextOfLatestToast());
		assertTrue(orders().getString("sp_cpOrderNumber", "").startsWith("coin_"));
		assertEquals("600", orders().getString("sp_price", ""));
		assertEquals("coin", orders().getString("sp_feeCode", ""));
		assertTrue(orders().getString("sp_vivoTransNo", "").length() > 0);
		assertTrue(logs("KdTool").contains("补单查询接口传参错误"));
	}

	@Test
	public void failedPaymentAlertsAndClearsTheOrder() {
		// A failed payment shows a dialog, empties the order and sends nothing to Unity.
		pay(-2);
		assertEquals("支付失败!", dialogMessage());
		assertEquals("", orders().getString("sp_cpOrderNumber", "x"));
		assertEquals("", logs("Unity"));
	}

	@Test
	public void unfinishedOrderIsQueriedAtStartAndClearedWhenUnpaid() {
		// The order is saved before unityInit, so the startup check finds it and queries it; here
		// it is expected to be reported unpaid and cleared.
		saveOrder();
		Comm.unityInit(activity);
		assertEquals("未完成订单支付失败!", dialogMessage());
		assertEquals("", orders().getString("sp_cpOrderNumber", "x"));
		assertEquals("", logs("Unity"));
	}

	@Test
	public void paidOrderReportedByTheSdkReachesTheGameWithItsSavedFeeCode() {
		Comm.unityInit(activity);
		saveOrder();
		VivoUnionSDK.queryResultCode = 0;
		// The SDK reports order gem_1, and Unity should get the fee code gem, taken from the saved
		// preferences.
		VivoUnionSDK.orderResultEventHandler.process(new OrderResultInfo("gem_1", "T1", "600"));
		assertTrue(logs("Unity").contains("(gem)"));
		assertEquals("未完成订单处理成功!", dialogMessage());
		assertEquals("", orders().getString("sp_cpOrderNumber", "x"));
	}

	@Test
	public void exitNeedsUnityInitThenAsksAndStaysOnCancel() {
		// Before unityInit, exit only logs; after it, the exit dialog's negative button must leave
		// the activity running.
		Comm.exit();
		assertTrue(logs("KdTool").contains("[exit]unityInit not finished."));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Comm.unityInit(activity);
		Comm.exit();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(activity.isFinishing());
	}

	@Test
	public void lifecycleReachesTheVideoBridgeOnceAVideoPlayed() {
		Comm.unityInit(activity);
		// No video has played yet, so this pause must reach no ActivityBridge; after one video
		// task, pause and resume are each logged once.
		Comm.onPause(activity);
		assertEquals("", logs("ActivityBridge"));
		Comm.initAD("video");
		idle();
		runTask("video", 0);
		Comm.onPause(activity);
		Comm.onResume(activity);
		assertEquals("onPause\nonResume\n", logs("ActivityBridge"));
	}

	@Test
	public void createTaskRejectsAnUnknownType() {
		// An unknown type gives a null task and an error log.
		assertNull(Comm.createTask("splash", new KdTimer(0, countDone), null));
		assertTrue(logs("KdTool").contains("kdInitsPara ERROR"));
	}

	@Test
	public void timerRepeatsUntilStopped() {
		// Worked example: with a 1000 ms period, the first idle runs the task once (done 1);
		// advancing 2000 ms runs it at 1000 and 2000 ms (done 3); after stopTimer the count stays
		// at 3.
		KdTimer timer = new KdTimer(1000, null);
		timer.startTimer(countDone);
		idle();
		assertEquals(1, done);
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertEquals(3, done);
		timer.stopTimer();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertEquals(3, done);
	}

	@Test
	public void bannerIsPlacedFromTheConfigAndClosed() {
		Comm.unityInit(activity);
		Comm.closeBanner();
		// With banner_width at "200", the holder is expected to be 200 dp wide with an 8 dp bottom
		// margin, its parent's gravity the integer 81, and one ad view inside.
		KdTool.c.put("banner_width", "200");
		runTask("banner", 0);
		FrameLayout bannerIn = bannerIn();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bannerIn.getLayoutParams();
		assertEquals(Comm.dpToPx(200), params.width);
		assertEquals(Comm.dpToPx(8), params.bottomMargin);
		assertEquals(81, ((FrameLayout.LayoutParams) ((View) bannerIn.getParent()).getLayoutParams()).gravity);
		assertEquals(1, bannerIn.getChildCount());
		assertTrue(KdTool.isReady("banner"));

		KdTool.c.remove("banner_width");
		KdTool.c.remove("banner_margins");
		// A second banner run without width or margins must detach the earlier holder and place a
		// new one, full width and with no margin.
		KdTimer timer = runTask("banner", 1000);
		assertNull(bannerIn.getParent().getParent());
		params = (FrameLayout.LayoutParams) bannerIn().getLayoutParams();
		assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, params.width);
		assertEquals(0, params.bottomMargin);

		int children = content().getChildCount();
		// After closeBanner and two seconds of looper time, with the 1000 ms timer still started,
		// content has one child fewer and no done callback has fired.
		Comm.closeBanner();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertEquals(children - 1, content().getChildCount());
		assertEquals(0, done);
	}

	@Test
	public void bannerWithAnEmptyPositionIdCallsItsDoneCallback() {
		Comm.unityInit(activity);
		// An empty position id leaves the holder empty and counts the task done once.
		KdTool.c.put("vivo_banner_pos_id", "");
		runTask("banner", 0);
		assertEquals(0, bannerIn().getChildCount());
		assertEquals(1, done);
	}

	@Test
	public void interstitialShowsOnceLoadedAndReloadsWhenClosed() {
		Comm.unityInit(activity);
		// Marked not ready, the first call only finishes after idle runs the posted load (done 0,
		// then 1); dismissing the dialog reloads, so the next call finishes at once (done 2).
		KdTool.setReady("interstitial", false);
		Comm.initAD("interstitial");
		MyCallback task = Comm.createTask("interstitial", new KdTimer(0, countDone), null);
		task.callback();
		assertEquals(0, done);
		idle();
		assertEquals(1, done);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		idle();
		assertTrue(KdTool.isReady("interstitial"));
		task.callback();
		assertEquals(2, done);
	}

	@Test
	public void videoLoadsWhenNotReadyRewardsWhenPlayedAndReloadsAfter61s() {
		Comm.unityInit(activity);
		Comm.initAD("video");
		MyCallback task = Comm.createTask("video", new KdTimer(0, countDone), null);
		// The first call only loads, because the video is not ready; the second plays it and
		// counts done. The reload comes 61 s after play: nothing new is logged at 60 s, and
		// onAdLoad appears one second later.
		task.callback();
		idle();
		assertEquals(0, done);
		task.callback();
		assertEquals(1, done);
		String loads = logs("KdTool");
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals(loads, logs("KdTool"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(logs("KdTool").substring(loads.length()).contains("video onAdLoad"));
	}

	@Test
	public void nativeShowsAnImageAdThenAnIconAdAndMovesOnWhenClosedOrClicked() throws Exception {
		Comm.unityInit(activity);
		Comm.initAD("native");
		idle();
		HashMap<String, String> kdConf = new HashMap<String, String>();
		kdConf.put("kId", "3");
		// kdConf carries kId 3, yet the log is expected to show kid 9 from onShowKds. The first ad
		// is the image kind, with a poster and an image mark, and closing it removes the root. The
		// second is the icon kind, with a text mark, and clicking it removes the root too.
		MyCallback task = Comm.createTask("native", new KdTimer(0, countDone), kdConf);
		Comm.onShowKds("native", 9, "", "");
		task.callback();
		ViewGroup root = awaitNativeAd();
		assertTrue(logs("KdTool").contains("showNativeAd,kid:9"));
		assertNotNull(NativeAdView.img_poster.getDrawable());
		assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof ImageView);
		NativeAdView.button_close.performClick();
		assertNull(root.getParent());
		assertEquals(1, done);

		idle();
		task.callback();
		root = awaitNativeAd();
		assertEquals(View.VISIBLE, NativeAdView.title.getVisibility());
		assertEquals(View.GONE, NativeAdView.img_poster.getVisibility());
		assertNotNull(NativeAdView.img_icon.getDrawable());
		assertEquals("vivo 广告", ((TextView) root.getChildAt(root.getChildCount() - 1)).getText().toString());
		NativeAdView.button_AD.performClick();
		assertNull(root.getParent());
		assertEquals(2, done);
	}

	@Test
	public void nativeAdShownAgainWhileTheFirstImageLoadsIsFilledOnce() throws Exception {
		Comm.unityInit(activity);
		// Replaces the ad data so that the first getImgUrl call blocks until release. A second
		// showNativeAd then fills the view while the first load waits. Once released, joined and
		// idled, the first load must add nothing more to the root.
		final CountDownLatch loading = new CountDownLatch(1), release = new CountDownLatch(1);
		final Thread[] first = new Thread[1];
		Field data = Comm.class.getDeclaredField("mINativeAdData");
		data.setAccessible(true);
		data.set(null, new NativeResponse(1, null) {
			@Override
			public List<String> getImgUrl() {
				if (first[0] == null) {
					first[0] = Thread.currentThread();
					loading.countDown();
					try {
						release.await();
					} catch (InterruptedException e) {
					}
				}
				return super.getImgUrl();
			}
		});
		Comm.showNativeAd(new KdTimer(0, countDone));
		idle();
		loading.await();
		Comm.showNativeAd(new KdTimer(0, countDone));
		ViewGroup root = awaitNativeAd();
		int children = root.getChildCount();
		release.countDown();
		first[0].join();
		idle();
		assertEquals(children, root.getChildCount());
	}

	@Test
	public void signatureFollowsVivosRule() {
		// The empty value c, signature and signMethod must all be left out, and a and b taken in
		// key order.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("b", "金币");
		params.put("a", "1");
		params.put("c", "");
		params.put("signature", "x");
		params.put("signMethod", "MD5");
		// md5("a=1&b=金币&" + md5("key")), worked out apart
		assertEquals("afd1a4fe64230b4162139eec9705a69e", VivoSignUtils.getVivoSign(params, "key"));
	}

	/**
	 * The result code is set before pay, and choice 0 is then picked from the pay dialog.
	 */
	private void pay(int resultCode) {
		Comm.unityInit(activity);
		VivoUnionSDK.payResultCode = resultCode;
		Comm.pay("coin", 600, "金币");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	/**
	 * commit writes at once, so the saved order is in place before the next Comm call reads it.
	 */
	private void saveOrder() {
		orders().edit().putString("sp_cpOrderNumber", "gem_1").putString("sp_vivoTransNo", "T1")
				.putString("sp_price", "600").putString("sp_feeCode", "gem").commit();
	}

	private SharedPreferences orders() {
		// The preferences file that Comm's order tests read; mode 0 is MODE_PRIVATE.
		return activity.getSharedPreferences("vivo_pay_order", 0);
	}

	/**
	 * startTimer only posts the first tick, so idle runs it before the caller asserts.
	 */
	private KdTimer runTask(String type, long periodMs) {
		KdTimer timer = new KdTimer(periodMs, countDone);
		timer.startTimer(Comm.createTask(type, timer, null));
		idle();
		return timer;
	}

	private ViewGroup content() {
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}

	private FrameLayout bannerIn() {
		// Assumes the banner holder is the last view added to content and that its first child is
		// the frame the ad goes into.
		return (FrameLayout) ((ViewGroup) content().getChildAt(content().getChildCount() - 1)).getChildAt(0);
	}

	private ViewGroup awaitNativeAd() throws InterruptedException {
		// Polls until button_close gets a listener, or gives up after 300 rounds of a 10 ms sleep
		// and an idle.
		for (int i = 0; i < 300 && !NativeAdView.button_close.hasOnClickListeners(); i++) {
			Thread.sleep(10);
			idle();
		}
		return (ViewGroup) content().getChildAt(content().getChildCount() - 1);
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Each message is followed by a newline, so an empty string means nothing was logged under the
	 * tag.
	 */
	private static String logs(String tag) {
		StringBuilder text = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			text.append(item.msg).append('\n');
		}
		return text.toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
