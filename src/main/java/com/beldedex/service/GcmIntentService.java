/*
 * Runs each delivered intent on the IntentService worker thread and only unpacks its extras;
 * nothing further is done with them.
 */
package com.beldedex.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

public class GcmIntentService extends IntentService {

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		extras.isEmpty(); // has effect of unparcelling Bundle
	}
}
