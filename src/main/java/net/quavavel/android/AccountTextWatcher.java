package net.quavavel.android;

import android.text.Editable;
import android.text.TextWatcher;

import net.quavavel.android.account.Account;
import net.quavavel.android.account.AccountManager;

/**
 * When the typed account name changes, the password field holds that saved account's password,
 * or is emptied when there is none.
 */
class AccountTextWatcher implements TextWatcher {

	final LoginActivity loginActivity;

	AccountTextWatcher(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The lookup uses the exact typed text on every change. A partly typed name matches
		// nothing and clears the password until it equals a saved name.
		Account account = AccountManager.getInstance(loginActivity).getAccount(s.toString());
		loginActivity.passwordEdit.setText(account == null ? "" : account.getPassword());
	}
}
