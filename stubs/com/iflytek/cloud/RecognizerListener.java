/**
 * Stand-in for iFlytek's RecognizerListener: hears a listening session's progress, results and
 * errors.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);

	void onVolumeChanged(int volume);

	void onError(SpeechError error);

	void onResult(RecognizerResult results, boolean isLast);
}
