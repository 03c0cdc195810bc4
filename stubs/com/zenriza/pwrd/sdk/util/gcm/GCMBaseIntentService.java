/**
 * Stand-in for the GCM client's GCMBaseIntentService: the service the push system's intents
 * reach. A RECEIVE intent from this sender is a message (or, with message_type
 * "deleted_messages", a count of messages dropped); a REGISTRATION intent tells the registration
 * id, an unregistration, or an error (SERVICE_NOT_AVAILABLE is the recoverable one).
 */
package com.zenriza.pwrd.sdk.util.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	private final String senderId;

	protected GCMBaseIntentService(String senderId) {
		super("GCMIntentService-" + senderId);
		this.senderId = senderId;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			// A message that names another sender is not this service's.
			String from = intent.getStringExtra("from");
			if (from != null && !from.equals(senderId)) {
				return;
			}
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				String total = intent.getStringExtra("total_deleted");
				if (total != null) {
					// A non-number throws here; the GCM client logs and skips it.
					onDeletedMessages(context, Integer.parseInt(total));
				}
			} else {
				onMessage(context, intent);
			}
		} else if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			String registrationId = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			String error = intent.getStringExtra("error");
			if (registrationId != null) {
				onRegistered(context, registrationId);
			} else if (unregistered != null) {
				onUnregistered(context, unregistered);
			} else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
				// Answer ignored; the GCM client schedules a backoff retry on true.
				onRecoverableError(context, error);
			} else if (error != null) {
				onError(context, error);
			}
		}
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onDeletedMessages(Context context, int total);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onError(Context context, String errorId);

	/** An error that may pass; true asks to try again later. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}
}
