// Stand-in for vivo's union SDK, which no registry serves: only what Comm calls.
package com.vivo.unionsdk.open;

public interface QueryOrderCallback {
	void onResult(int resultCode, OrderResultInfo orderResultInfo);
}
