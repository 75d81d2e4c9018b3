/*
 * Plays one scripted game session against Comm under Robolectric, with log lines echoed to
 * standard output. After unityInit on a fresh activity it buys an item through the first pay
 * choice and sets up three ad types. It then runs banner, interstitial, video and native twice,
 * each once through a zero-period KdTimer whose done callback logs the type. It ends by closing
 * the banner, pausing, resuming and cancelling an exit. idle() drains the main looper after each
 * step, because the work is posted and later steps rely on it.
 */
package com.velritra.vivo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.util.Log;

import com.velritra.KdTimer;
import com.velritra.MyCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

// The Unity game's part, under Robolectric with the stand-ins: mvn -q test -Dtest=GameExample
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	@BeforeClass
	public static void logToStdout() {
		// Sends Robolectric's log to the console so the session can be followed as it runs.
		ShadowLog.stream = System.out;
	}

	@Test
	public void play() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		Comm.unityInit(activity);

		Comm.pay("coin100", 600, "100 金币");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 微信
		idle();

		Comm.initAD("interstitial");
		Comm.initAD("video");
		Comm.initAD("native");
		Comm.onShowKds("native", 7, "", "");
		idle();
		HashMap<String, String> kdConf = new HashMap<String, String>();
		kdConf.put("kId", "7");
		// native is listed twice, so a second native ad is asked for once the first has been
		// closed.
		for (final String type : new String[] { "banner", "interstitial", "video", "native", "native" }) {
			KdTimer timer = new KdTimer(0, new MyCallback() {
				public void callback() {
					Log.i("Game", "done: " + type);
				}
			});
			// startTimer only posts the task, so nothing runs until the idle() that follows.
			timer.startTimer(Comm.createTask(type, timer, kdConf));
			idle();
			if (type.equals("native")) { // wait for its images, then close it
				// Images load off the main looper, so this polls: it stops once button_close has a
				// listener, or gives up after 300 rounds of a 10 ms sleep and an idle, about three
				// seconds.
				for (int i = 0; i < 300 && !NativeAdView.button_close.hasOnClickListeners(); i++) {
					Thread.sleep(10);
					idle();
				}
				Log.i("Game", "native ad shown, title: '" + NativeAdView.title.getText() + "'");
				NativeAdView.button_close.performClick();
				idle();
			}
		}

		Comm.closeBanner();
		Comm.onPause(activity);
		Comm.onResume(activity);
		Comm.exit();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 取消
		Log.i("Game", "exit cancelled, finishing: " + activity.isFinishing());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
