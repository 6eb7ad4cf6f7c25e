/*
 * Reacts to a broadcast by checking network connectivity. When connected and the shared executor
 * is a paused PausableThreadPoolExecutor, it resumes that executor and asks the dispatchers to
 * retry pending adds.
 */
package com.raltarel.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.delivery.PausableThreadPoolExecutor;
import app.instance.InstanceHolder;
import app.ui.AndroidUtils;

import java.util.concurrent.ExecutorService;

import timber.log.Timber;

public class InternetCheckerBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (AndroidUtils.isNetworkConnected(context)) {
			ExecutorService executor = InstanceHolder.getInstance().provideExecutorService();
			if (executor instanceof PausableThreadPoolExecutor) {
				PausableThreadPoolExecutor pausableExecutor = (PausableThreadPoolExecutor) executor;
				if (pausableExecutor.isPaused()) {
					Timber.d("resuming backendOperationsExecutor");
					pausableExecutor.resume();
					// The retry runs only when the executor goes from paused to resumed, so a
					// broadcast while it is already running triggers no retry.
					InstanceHolder.getInstance().provideDispatchers().retryPendingAdd();
				}
			}
		}
	}
}
