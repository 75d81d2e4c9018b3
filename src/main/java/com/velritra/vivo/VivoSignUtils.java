package com.velritra.vivo;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class VivoSignUtils {

	// vivo's rule: non-empty params but signature and signMethod, sorted by key, joined as key=value with &,
	// then & and md5(appKey); the signature is the md5 of that.
	public static String getVivoSign(Map<String, String> params, String appKey) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			String key = entry.getKey();
			if (TextUtils.isEmpty(entry.getValue()) || key.equals("signature") || key.equals("signMethod")) {
				continue;
			}
			sb.append(key).append('=').append(entry.getValue()).append('&');
		}
		return md5(sb.append(md5(appKey)).toString());
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
