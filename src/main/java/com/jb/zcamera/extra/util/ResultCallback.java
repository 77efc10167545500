/*
 * Callback that receives one result string together with the key it belongs to.
 */
package com.jb.zcamera.extra.util;

public interface ResultCallback {

	void onResult(String key, String result);
}
