/**
 * Stand-in for the GameTalk voice engine's VoiceManage: the recorder. There is no microphone
 * here; what it records is what is handed to record(byte[]) while it is started.
 */
package com.gametalk.voiceengine;

public class VoiceManage {

	private RecordEventCallback callback;
	private boolean started;

	public void SetRecordEventCallBack(RecordEventCallback callback) {
		this.callback = callback;
	}

	/** Starts recording; true when recording has started. */
	public boolean Start() {
		started = true;
		return true;
	}

	public void Stop() {
		started = false;
	}

	/** The recorder captured buffer: while started, it goes to the callback. */
	public void record(byte[] buffer) {
		if (started && callback != null) {
			callback.RecordAudioData(buffer);
		}
	}
}
