/**
 * Stand-in for the GameTalk voice engine's RecordEventCallback: receives each buffer the
 * recorder captures.
 */
package com.gametalk.voiceengine;

public interface RecordEventCallback {
	void RecordAudioData(byte[] buffer);
}
