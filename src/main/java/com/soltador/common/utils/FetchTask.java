/*
 * Downloads text from a single URL on a background thread and hands the outcome to an optional
 * listener on the main thread. start runs the task, and the two overridable hooks carry out the
 * download and the delivery steps.
 */
package com.soltador.common.utils;

import android.os.AsyncTask;

public class FetchTask extends AsyncTask<String, Void, String> {

	private ResultListener listener;

	public interface ResultListener {
		void onResult(String data, String error);
	}

	@Override
	protected String doInBackground(String... urls) {
		return downloadInBackground(urls);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}

	protected String downloadInBackground(String... urls) {
		return WebUtils.downloadText(urls[0]);
	}

	/**
	 * A null download result reaches the listener as the error "Error" with no data. Exceptions
	 * thrown by the listener are logged, not rethrown.
	 */
	protected void deliverResult(String result) {
		if (listener != null) {
			try {
				if (result == null) {
					listener.onResult(null, "Error");
				} else {
					listener.onResult(result, null);
				}
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
	}

	public void start(String url, ResultListener listener) {
		this.execute(url);
		if (listener != null) {
			this.listener = listener;
		}
	}

	public static FetchTask newInstance() {
		return new FetchTask();
	}

}
