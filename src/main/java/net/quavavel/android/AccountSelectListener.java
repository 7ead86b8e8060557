package net.quavavel.android;

import android.content.DialogInterface;

import java.util.List;

import net.owan.android.common.log.Logger;
import net.quavavel.android.account.Account;

/**
 * Fills the account and password fields from the account chosen in a list dialog.
 */
class AccountSelectListener implements DialogInterface.OnClickListener {
	
	final LoginActivity loginActivity;
	final List accounts;
	
	AccountSelectListener(LoginActivity loginActivity,List accounts) {
		this.loginActivity=loginActivity;
		this.accounts=accounts;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// The list is assumed to hold Account items in the same order as the dialog rows; a
			// wrong type or index is caught below and only logged.
			Account account=(Account)accounts.get(which);
			if(account!=null) {
				loginActivity.accountEdit.setText(account.getUserName());
				loginActivity.passwordEdit.setText(account.getPassword());
				// Puts each cursor at the end of the text just filled in.
				loginActivity.accountEdit.setSelection(loginActivity.accountEdit.getText().length());
				loginActivity.passwordEdit.setSelection(loginActivity.passwordEdit.getText().length());
			}
		} catch(Throwable e) {
			Logger.logException(e);
		}
	
	}

}
