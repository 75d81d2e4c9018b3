/*
 * A single no-argument action: KdTimer's task and its done callback.
 */
package com.velritra;

public interface MyCallback {
	void callback();
}
