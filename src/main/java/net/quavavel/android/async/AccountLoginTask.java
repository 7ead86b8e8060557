/*
 * Logs in with a login type, username, password and expiry in the background, then reports to a
 * LoginListener on the UI thread. The constructor finds or creates the Account, requestLogin calls
 * ApiClient.accountLogin and, on a readable reply, fills the account and registers it with
 * AccountManager as the current account, and onLoginResult hands the listener either the account
 * or the error code and message. The account, error and start-time fields are written on the
 * worker thread and read on the UI thread.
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

import org.json.JSONObject;

/**
 * 游戏SDK登录<br>
 */
public class AccountLoginTask extends BaseTask {
    private Context context;
    private String username;
    private String password;
    private Account account; // 帐号信息
    private LoginListener listener;
    private int errorCode = -1;
    private int loginType;
    private int expiresIn;
    private String errorMessage; // 错误消息
    /**
     * Set when requestLogin begins; onLoginResult subtracts it from the current time to log how
     * long the request took.
     */
    private long startTime = 0;

    public AccountLoginTask(Context context,int logintype, String username, String password,int expiresIn,
            LoginListener listener) {
        this.context = context;
        this.username = username;
        this.loginType=logintype;
        this.expiresIn =expiresIn;
        this.password = password;
        this.listener = listener;

        // Looks the account up with getLoginAccount, unlike LoginTask, and uses setThirdPartyPassword on
        // a match.
        account = AccountManager.getInstance(context).getLoginAccount(username); // 通过用户名获取account对象
        if (account == null) {
            // A new account carries the login type; a matched account keeps whatever type it
            // already had.
            account = new Account(this.username, this.password, logintype);
        } else {
            account.setThirdPartyPassword(password);  // 用户名相同，更新
        }
        // The expiry is set on both new and reused accounts.
        account.setExpiresIn(this.expiresIn);
    }

    protected Boolean requestLogin(Void... params) {
        startTime = System.currentTimeMillis();
        // Starts as an empty response so the finally block can read a status and message even when
        // accountLogin throws before ret is assigned.
        ApiResponse ret = new ApiResponse();
        try {
            ret = ApiClient.accountLogin(context,loginType, username, password,expiresIn);
            if (ret.getStatus() == 0) {
                JSONObject data = ret.getData();
                if (data != null) {
                    // Any exception while reading the reply is swallowed here, so control falls to
                    // the final return false with errorCode left at the reply's status 0.
                    try {
                        GameUserInfo userInfo = new GameUserInfo();
                        // uid
                        String openId = JsonUtils.optString(data, "openid", null);
                        // A reply without an openid fails the login; the finally block still
                        // copies status 0, so the listener gets onLoginFailed with code 0.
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
                        String name=JsonUtils.optString(data, "username", null);
                        String session = JsonUtils.optString(data, "session", null);// session
                        String url = JsonUtils.optString(data, "url", null);
                        int uid = JsonUtils.optInt(data, "uid", 0); // uid

                        // Unlike LoginTask, the account is filled, timestamped and stored with
                        // AccountManager here on the background thread, including the username the
                        // server returned.
                        account.setUid(uid);
                        account.setSession(session);
                        account.setUrl(url);
                        account.setUserName(name);

                        account.setLastLoginTime(System.currentTimeMillis());
                        AccountManager.getInstance(context).addAccount(account);
                        AccountManager.getInstance(context).setCurrentAccount(account);
                        return true;
                    } catch (Throwable t) {}
                }else {
                    try {
                        Logger.logError("登录获取data jsonobject失败！");
                    } catch (Throwable t) {}
                }
            }
        } catch (Throwable t) {
            try {
                Logger.logThrowable(t);
            } catch (Throwable e) {}
        } finally {
            // Runs on every exit, including the return true above, so errorCode and errorMessage
            // mirror the last reply, or the empty response if the call threw.
            errorCode = ret.getStatus();
            errorMessage = ret.getMessage();
        }
        return false;
    }

    protected void onLoginResult(Boolean result) {
        // super reaches AsyncTask's own onPostExecute, not the override below that calls this
        // method, so there is no recursion.
        super.onPostExecute(result);
        try {
            Logger.logFormat("TimeCounter", "花费时间:[%d]毫秒",
                    System.currentTimeMillis() - startTime);
      
        } catch (Throwable e) {}
        // With no listener the outcome is dropped, though the account was already stored during
        // requestLogin.
        if (listener != null) {
            if (result) {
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
