package net.quavavel.android.account;

import java.util.Comparator;

class AccountComparator implements Comparator<Account2> {
	final AccountManager2 manager;

	AccountComparator(AccountManager2 am) {
		manager = am;
	}

	/**
	 * Newest timestamp first; equal timestamps, or any exception from the accounts, give 0 and
	 * keep them as equal.
	 */
	public int compareItems(Account2 lhs, Account2 rhs) {
		int r = 0;
		try {
			if (lhs.getTimestamp() > rhs.getTimestamp()) {
				r = -1;
			} else if (lhs.getTimestamp() != rhs.getTimestamp()) {
				r = 1;
			}
		} catch (Throwable e) {
		}
		return r;
	}

	@Override
	public int compare(Account2 lhs, Account2 rhs) {
		return compareItems(lhs, rhs);
	}
}
