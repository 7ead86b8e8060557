package net.quavavel.android.account;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.owan.android.common.log.Logger;
import net.quavavel.android.GameUserInfo;

import org.json.JSONArray;

/**
 * The saved accounts and the current one, kept in SharedPreferences so that a restarted game can
 * log the current account in again.
 */
public class AccountManager {
	private static final String FILE = "QuavavelAccounts";
	private static AccountManager instance;

	private final SharedPreferences prefs;
	private List<Account> accounts = new ArrayList<Account>();
	private Account current;

	private AccountManager(Context context) {
		// The application context keeps the singleton from holding on to the first caller's
		// activity.
		prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
		refreshAccounts();
	}

	public static synchronized AccountManager getInstance(Context context) {
		if (instance == null) {
			instance = new AccountManager(context);
		}
		return instance;
	}

	/**
	 * Reads the saved list and the current account again.
	 */
	public synchronized void refreshAccounts() {
		List<Account> list = new ArrayList<Account>();
		try {
			// A corrupt entry stops the loop and is logged. The accounts read before it are kept,
			// and the current account is looked up in that partial list.
			JSONArray ja = new JSONArray(prefs.getString("accounts", "[]"));
			for (int i = 0; i < ja.length(); i++) {
				list.add(Account.fromJson(ja.getJSONObject(i)));
			}
		} catch (Throwable t) {
			Logger.error(t);
		}
		accounts = list;
		// The current account is stored by user name. If no saved account has that name, it
		// becomes null.
		current = prefs.contains("current") ? getAccount(prefs.getString("current", null)) : null;
	}

	private void save() {
		JSONArray ja = new JSONArray();
		try {
			// An account that fails to convert stops the loop, so it and every account after it
			// are left out of what is written.
			for (Account a : accounts) {
				ja.put(a.toJson());
			}
		} catch (Throwable t) {
			Logger.error(t);
		}
		SharedPreferences.Editor editor = prefs.edit().putString("accounts", ja.toString());
		if (current == null) {
			editor.remove("current");
		} else {
			editor.putString("current", current.getUserName());
		}
		// commit writes synchronously on the caller's thread, under this object's lock.
		editor.commit();
	}

	/**
	 * Newest login first.
	 */
	public synchronized List<Account> getAccounts() {
		// A sorted copy, so callers cannot reorder or change the stored list.
		List<Account> list = new ArrayList<Account>(accounts);
		Collections.sort(list, new AccountComparator(this));
		return list;
	}

	public synchronized Account getAccount(String name) {
		for (Account a : accounts) {
			// Null names match each other, so one account without a name can be stored and
			// replaced like any other.
			if (name == null ? a.getUserName() == null : name.equals(a.getUserName())) {
				return a;
			}
		}
		return null;
	}

	/**
	 * The account of a third-party login, by the platform's open id.
	 */
	public synchronized Account getLoginAccount(String openId) {
		for (Account a : accounts) {
			if (openId != null && openId.equals(a.getThirdPartyUserName())) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Adds the account, replacing the one of the same name, and saves the list.
	 */
	public synchronized void addAccount(Account account) {
		// The old entry is dropped and the new one is appended at the end. The current account is
		// not touched, so it may still refer to the replaced object.
		Account old = getAccount(account.getUserName());
		if (old != null) {
			accounts.remove(old);
		}
		accounts.add(account);
		save();
	}

	public synchronized void setCurrentAccount(Account account) {
		current = account;
		save();
	}

	public synchronized Account getCurrentAccount() {
		return current;
	}

	/**
	 * The newest account, even when none is current.
	 */
	public synchronized Account getLastAccount() {
		List<Account> list = getAccounts();
		return list.isEmpty() ? null : list.get(0);
	}

	public synchronized GameUserInfo getGameUserInfo() {
		return current == null ? null : current.getGameUserInfo();
	}
}
