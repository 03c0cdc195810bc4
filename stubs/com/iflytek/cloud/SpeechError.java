/**
 * Stand-in for iFlytek's SpeechError: why a listening session gave no result.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

	/**
	 * No getErrorCode here, unlike iFlytek.
	 */
	private final int errorCode;

	public SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	@Override
	public String toString() {
		return "SpeechError " + errorCode + ": " + getMessage();
	}
}
