/*
 * Keeps one password per account name in a private preferences file, through a single lazily built
 * instance bound to the application context.
 */
package net.quavavel.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The passwords of the accounts that logged in on this device, by account name.
 */
public class CredentialStore {
	private static CredentialStore instance;
	private final SharedPreferences prefs;

	private CredentialStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("QuavavelCredentials",
				Context.MODE_PRIVATE);
	}

	public static synchronized CredentialStore getInstance(Context context) {
		if (instance == null) {
			instance = new CredentialStore(context);
		}
		return instance;
	}

	public void savePassword(String name, String password) {
		// apply writes to disk in the background, yet getPassword sees the new value at once in
		// this process; a null password removes the entry.
		prefs.edit().putString(name, password).apply();
	}

	public String getPassword(String name) {
		return prefs.getString(name, null);
	}
}
