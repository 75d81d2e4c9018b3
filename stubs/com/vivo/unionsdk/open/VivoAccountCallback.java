// Stand-in for vivo's union SDK, which no registry serves: only what Comm calls.
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
	void onVivoAccountLogin(String userName, String openId, String authToken);
	void onVivoAccountLogout(int logoutCode);
	void onVivoAccountLoginCancel();
}
