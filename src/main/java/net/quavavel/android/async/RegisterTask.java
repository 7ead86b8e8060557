/*
 * Registers a username and password in the background and, on success, saves the account as
 * current and stores its password before notifying a RegisterListener. The constructor finds or
 * creates the Account, and requestRegister calls ApiClient.register and fills the account from the
 * reply. onRegisterResult then runs on the UI thread and either persists and reports the account
 * or reports the error code and message held in the fields.
 */
package net.quavavel.android.async;

import android.content.Context;

import net.owan.android.common.log.Logger;
import net.owan.android.common.util.JsonUtils;
import net.owan.android.common.util.StringUtils;
import net.quavavel.android.GameUserInfo;
import net.quavavel.android.account.Account;
import net.quavavel.android.account.AccountManager;
import net.quavavel.android.api.ApiClient;
import net.quavavel.android.api.ApiResponse;
import net.quavavel.android.storage.CredentialStore;

import org.json.JSONObject;

/**
 * 注册任务<br>
 */
public class RegisterTask extends BaseTask {
    private Context context;
    private String username;
    private String password;
    private Account account;
    private RegisterListener listener;
    /**
     * These defaults apply when ApiClient.register throws before the status is copied, and again
     * when a status 0 reply can't be read.
     */
    private int errorCode = 4;
    private long startTime = 0;
    String errorMessage = "注册失败，未知异常";
    

    public RegisterTask(Context context, String username, String password,
            RegisterListener listener) {
        this.context = context;
        this.username = username;
        this.password = password;
        this.listener = listener;

        // An existing account with this username is reused and takes the new password; otherwise a
        // fresh one is created.
        account = AccountManager.getInstance(context).getAccount(this.username);
        if (account == null) {
            account = new Account(username, password);
        } else {
            account.setPassword(password);
        }
    }

    protected Boolean requestRegister(Void... params) {
        try {
            startTime = System.currentTimeMillis();
            // The status and message are copied at once, so every later exit reports this reply
            // unless the parsing catch below replaces them.
            ApiResponse ret = ApiClient.register(context, username, "", password);
            errorCode = ret.getStatus();
            errorMessage = ret.getMessage();

            if (errorCode == 0) {
                JSONObject data = ret.getData();
                if (data != null) {
                    try {
                        GameUserInfo userInfo = new GameUserInfo();
                        // uid
                        String openId = JsonUtils.optString(data, "openid", null);
                        // A missing openid fails the registration with errorCode still 0, so the
                        // listener gets onRegisterFailed(0, message).
                        if (StringUtils.isEmpty(openId)) {
                            return false;
                        }
                        // sign
                        String sign = JsonUtils.optString(data, "sign", null);
                        // 时间戳
                        int timestamp_s = JsonUtils.optInt(data, "ts", 0);

                        userInfo.setUid(openId);
                        userInfo.setSign(sign);
                        userInfo.setTimestamp_s(timestamp_s);

                        account.setGameUserInfo(userInfo);
                        String session = JsonUtils.optString(data, "session", null);// session
                        String url = JsonUtils.optString(data, "url", null);
                        int uid = JsonUtils.optInt(data, "uid", 0); // uid

                        account.setUid(uid);
                        account.setSession(session);
                        account.setUrl(url);

                        return true;
                    } catch (Throwable t) {
                        // The reply could not be read, so the status 0 copied above gives way to
                        // the task's own failure.
                        errorCode = 4;
                        errorMessage = "注册失败，未知异常";
                        Logger.logThrowable(t);
                        return false;
                    }
                } else {
                    // With no data object, registration still counts as success: the account gets
                    // no game user info, uid, session or url, and the method returns true after
                    // logging.
                    try {
                        Logger.logError("注册成功，但获取session失败！");
                    } catch (Throwable t) {}
                }

                try {
                    Logger.logError("注册成功!");
                } catch (Throwable t) {}
            } else {
                errorCode=ret.getStatus();
                errorMessage=ret.getMessage();
                return false;
            }
            // Reached only through the null-data branch above.
            return true;
        } catch (Throwable t) {
            // Failures not handled above, for instance ApiClient.register throwing, report the
            // last code and message set, which are the defaults 4 and its message if the call
            // threw.
            return false;
        }

    }

    protected void onRegisterResult(Boolean result) {
        // super reaches AsyncTask's default onPostExecute, not the override that calls this
        // method.
        super.onPostExecute(result);
        try {
            Logger.logFormat("TimeCounter", "花费时间:[%d]毫秒",
                    System.currentTimeMillis() - startTime);
        } catch (Throwable e) {}
        if (listener != null) {
            if (result) {

                // Persisting sits inside the listener check, so with no listener a successful
                // registration is not saved; unlike LoginTask, no sync timer is started.
                account.setLastLoginTime(System.currentTimeMillis());
                AccountManager.getInstance(context).addAccount(account);
                AccountManager.getInstance(context).setCurrentAccount(account);
                CredentialStore.getInstance(context).savePassword(account.getUserName(), account.getPassword());
                listener.onRegisterSuccess(account);
            } else {
                listener.onRegisterFailed(errorCode, errorMessage);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestRegister((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onRegisterResult((Boolean) result);
    }

}
