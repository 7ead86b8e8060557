package net.quavavel.android.sync;

import android.content.Context;

import net.quavavel.android.account.Account;

/**
 * Opens the page that the login reply asked for (its "url") in the SDK's page.
 */
class LoginFollowUpTask implements Runnable {
	final Context context;
	final Account account;

	/**
	 * Both are kept as given; run() reads the follow-up action only when the task runs, not when
	 * it is built.
	 */
	LoginFollowUpTask(Context context, Account account) {
		this.context = context;
		this.account = account;
	}

	@Override
	public void run() {
		// The same url goes to postBrowserUrl for both of its arguments.
		String url = account.getFollowUpAction();
		SdkManager.postBrowserUrl(context, url, url);
	}
}
