/*
 * Orders accounts by last login time, newest first: a larger time sorts earlier, equal times give
 * 0, and any exception while reading the times also gives 0.
 */
package net.quavavel.android.account;

import java.util.Comparator;

class AccountComparator implements Comparator<Account> {
	final AccountManager manager;

	AccountComparator(AccountManager am) {
		manager = am;
	}

	public int compareItems(Account lhs, Account rhs) {
		int r = 0;
		try {
			if (lhs.getLastLoginTime() > rhs.getLastLoginTime()) {
				r = -1;
			} else if (lhs.getLastLoginTime() != rhs.getLastLoginTime()) {
				r = 1;
			}
		} catch (Throwable e) {
		}
		return r;
	}

	@Override
	public int compare(Account lhs, Account rhs) {
		return compareItems(lhs, rhs);
	}
}
