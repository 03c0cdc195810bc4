/**
 * Stand-in for iFlytek's SpeechRecognizer. There is no recognizer here: the audio written between
 * startListening and stopListening is reported as the result text (read as UTF-8), or an error
 * when none was written.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

	/** Error code reported when a session ends with no audio written. */
	private static final int ERROR_NO_AUDIO = 1;

	private final Map<String, String> params = new HashMap<String, String>();
	private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
	private RecognizerListener listener;

	private SpeechRecognizer() {
	}

	/** Makes a recognizer and tells listener it is ready (code 0). */
	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		listener.onInit(0);
		return recognizer;
	}

	public synchronized boolean setParameter(String key, String value) {
		// Stored only, unlike iFlytek, where parameters shape the session.
		params.put(key, value);
		return true;
	}

	/** Starts a session that listens to the audio written from now on. */
	public synchronized int startListening(RecognizerListener listener) {
		this.listener = listener;
		audio.reset();
		return 0;
	}

	/** Takes length bytes of buffer from offset; the first audio of a session begins the speech. */
	public synchronized int writeAudio(byte[] buffer, int offset, int length) {
		if (listener != null && audio.size() == 0 && length > 0) {
			listener.onBeginOfSpeech();
		}
		audio.write(buffer, offset, length);
		return 0;
	}

	/** Ends the session and reports the audio written as the result, or an error when none was. */
	public synchronized void stopListening() {
		if (listener == null) {
			return;
		}
		RecognizerListener l = listener;
		listener = null;
		// Calls back before returning; iFlytek reports end and result later.
		l.onEndOfSpeech();
		if (audio.size() == 0) {
			l.onError(new SpeechError(ERROR_NO_AUDIO, "no audio was written"));
		} else {
			l.onResult(new RecognizerResult(new String(audio.toByteArray(), StandardCharsets.UTF_8)), true);
		}
	}
}
