package jp.line.android.sdk;

/**
 * Stand-in for the LINE SDK's result listener: one answer per call.
 */
public interface LineCallback<T> {
	public void onSuccess(T result);

	public void onFailure(int code);
}
