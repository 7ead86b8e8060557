/*
 * Callback for login tasks: the logged-in account, or an error code and message.
 */
package net.quavavel.android.async;

import net.quavavel.android.account.Account;

public interface LoginListener {
    void onLoginSuccess(Account account);

    void onLoginFailed(int errorCode, String errorMessage);
}
