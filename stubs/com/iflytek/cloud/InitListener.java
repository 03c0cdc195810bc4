/**
 * Stand-in for iFlytek's InitListener: told the result code (0 for success) once a recognizer
 * is ready.
 */
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
