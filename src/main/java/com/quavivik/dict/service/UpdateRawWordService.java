/*
 * Runs RawWordUpdater once per start on a background AsyncTask, with an AccountDbAdapter it opens
 * just for that run, and stops the service when the task finishes.
 */
package com.quavivik.dict.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import common.AccountDbAdapter;
import core.RawWordUpdater;

public class UpdateRawWordService extends BaseService {
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		new UpdateWordAsyncTask(this).execute();
	}
	
	public class UpdateWordAsyncTask extends AsyncTask<Void, Void, Void> {

		private Context context = null;
		public UpdateWordAsyncTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread after doInBackground returns; stopSelf without a start id
			// stops the service even if another start's task is still running.
			stopSelf();
		}

		@Override
		protected Void doInBackground(Void... params) {
			AccountDbAdapter dbAdapter = new AccountDbAdapter();
			// The adapter is created per run and closed right after the update, so it never
			// outlives the background call.
			dbAdapter.open();
			RawWordUpdater.update(context, dbAdapter);
			dbAdapter.close();
			return null;
		}

	}
}
