/*
 * Logs in with a username and password in the background and reports to a LoginListener. The
 * constructor finds or creates the Account, requestLogin calls ApiClient.login and fills the
 * account's game user info, uid, session and url from the reply, and onLoginResult on the UI
 * thread saves the account as current, stores its password, starts the sync timer and notifies the
 * listener. The error code and message are copied from the reply in requestLogin and read in
 * onLoginResult.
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
import net.quavavel.android.sync.SyncTimer;
import net.quavavel.android.storage.CredentialStore;

import org.json.JSONObject;

/**
 * 游戏SDK登录<br>
 */
public class LoginTask extends BaseTask {
    private Context context;
    private String username;
    private String password;
    private Account account;
    private LoginListener listener;
    private int errorCode = -1;
    private String errorMessage; // 错误消息
    private long startTime = 0;

    public LoginTask(Context context, String username, String password,
            LoginListener listener) {
        this.context = context;
        this.username = username;
        this.password = password;
        this.listener = listener;

        // Matched with getAccount here, while AccountLoginTask uses getLoginAccount and updates
        // the third-party password instead.
        account = AccountManager.getInstance(context).getAccount(this.username); // 通过用户名获取account对象
        if (account == null) {
            account = new Account(username, password);
        } else {
            account.setPassword(password); // 用户名相同，更新密码
        }
    }

    protected Boolean requestLogin(Void... params) {
        startTime = System.currentTimeMillis();
        // An empty response lets the finally block read a status even when ApiClient.login throws.
        ApiResponse ret = new ApiResponse();
        try {
            ret = ApiClient.login(context, username, password);
            if (ret.getStatus() == 0) {
                JSONObject data = ret.getData();
                if (data != null) {
                    try {
                        GameUserInfo userInfo = new GameUserInfo();
                        // uid
                        String openId = JsonUtils.optString(data, "openid", null);
                        // Without an openid the login fails, yet the finally block copies status
                        // 0, so the listener receives onLoginFailed(0, message).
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

                        // 玩家信息设置
                        account.setGameUserInfo(userInfo);

                        String session = JsonUtils.optString(data, "session", null);// session
                        String url = JsonUtils.optString(data, "url", null);
                        int uid = JsonUtils.optInt(data, "uid", 0); // uid

                        account.setUid(uid);
                        account.setSession(session);
                        account.setUrl(url);

                        return true;
                    } catch (Throwable t) {
                    }
                } else {
                    try {
                        Logger.logError("登录获取data jsonobject失败！");
                    } catch (Throwable t) {
                    }
                }
            }
        } catch (Throwable t) {
            try {
                Logger.logThrowable(t);
            } catch (Throwable e) {
            }
        } finally {
            // Also runs before return true, so errorCode is 0 after a success; the listener only
            // reads it on failure.
            errorCode = ret.getStatus();
            errorMessage = ret.getMessage();
        }
        return false;
    }

    protected void onLoginResult(Boolean result) {
        // super reaches AsyncTask's default onPostExecute rather than the override below, which
        // calls this method.
        super.onPostExecute(result);
        try {
            Logger.logFormat("TimeCounter", "花费时间:[%d]毫秒",
                    System.currentTimeMillis() - startTime);
        } catch (Throwable e) {
        }
        // Saving the account, storing the password and starting the sync timer all sit inside this
        // check, so with a null listener a successful login leaves AccountManager and
        // CredentialStore unchanged.
        if (listener != null) {
            if (result) {

                account.setLastLoginTime(System.currentTimeMillis());
                AccountManager.getInstance(context).addAccount(account);
                AccountManager.getInstance(context).setCurrentAccount(account);
                // Stores the password the constructor put on the account, which is the one just
                // used for this login.
                CredentialStore.getInstance(context).savePassword(account.getUserName(), account.getPassword());

                SyncTimer.startTimer(context.getApplicationContext(), 10);
                listener.onLoginSuccess(account);
            } else {
                listener.onLoginFailed(errorCode, errorMessage);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestLogin((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onLoginResult((Boolean) result);
    }
}
