/*
 * Callback for registration: the new account, or an error code and message.
 */
package net.quavavel.android.async;

import net.quavavel.android.account.Account;

public interface RegisterListener {
    void onRegisterSuccess(Account account);

    void onRegisterFailed(int errorCode, String errorMessage);
}
