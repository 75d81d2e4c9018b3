/*
 * Static helpers that the ad and pay code share: the config map c, read once when the class is
 * first used; logging under the KdTool tag; a bridge to Unity messages; an alert on the UI thread;
 * and a ready flag for each ad type, which ad code sets and checks.
 */
package com.velritra;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;

public class KdTool {

	private static final String TAG = "KdTool";
	private static final HashMap<String, Boolean> ready = new HashMap<String, Boolean>();

	// kd_config.json from the class path; nested objects become HashMaps, values stay strings.
	public static final HashMap<String, Object> c = readConfig();

	private static HashMap<String, Object> readConfig() {
		InputStream in = KdTool.class.getResourceAsStream("/kd_config.json");
		try {
			// The \\A delimiter makes Scanner return the whole resource as one token; a missing
			// resource makes the Scanner constructor throw NullPointerException.
			return toMap(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
		} catch (JSONException e) {
			// Rethrown unchecked, so a malformed file fails KdTool's class initialisation and
			// every use of KdTool after it.
			throw new RuntimeException("kd_config.json", e);
		}
	}

	private static HashMap<String, Object> toMap(JSONObject json) throws JSONException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.get(key);
			map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value);
		}
		return map;
	}

	public static void logi(String msg) {
		Log.i(TAG, msg);
	}

	public static void loge(String msg) {
		Log.e(TAG, msg);
	}

	public static void unitySendMessage(String gameObject, String method, String message) {
		UnityPlayer.UnitySendMessage(gameObject, method, message);
	}

	public static void alert(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("OK", null).show();
			}
		});
	}

	public static void setReady(String type, boolean isReady) {
		ready.put(type, isReady);
	}

	public static boolean isReady(String type) {
		// A type that was never set gives null from get, which counts as not ready.
		return Boolean.TRUE.equals(ready.get(type));
	}
}
