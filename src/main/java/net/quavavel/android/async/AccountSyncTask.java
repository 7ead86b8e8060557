/*
 * Fetches the server's list of usernames in the background and adds each one not yet known to
 * AccountManager, with the password CredentialStore holds for it. It then reports a status to a
 * StatusCallback: 0 on success, otherwise the reply status or -3.
 */
package net.quavavel.android.async;

import android.content.Context;

import net.owan.android.common.util.JsonUtils;
import net.owan.android.common.util.StringUtils;
import net.quavavel.android.account.Account;
import net.quavavel.android.account.AccountManager;
import net.quavavel.android.api.ApiClient;
import net.quavavel.android.api.ApiResponse;
import net.quavavel.android.storage.CredentialStore;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通过游戏SDK帐号同步接口来获取帐号列表 <br>
 */
public class AccountSyncTask extends BaseTask {
    private Context context;

    StatusCallback listener; // 成功为0，否则为错误码
    /**
     * Every path in syncUsers that returns false overwrites this value, so the listener sees the
     * reply status or -3 rather than -998.
     */
    int errorCode = -998; // 错误码

    public AccountSyncTask(Context c, StatusCallback l) {
        this.context = c;
        this.listener = l;
    }

    protected Boolean syncUsers(Void... params) {
        try {
            ApiResponse ret = ApiClient.syncAccounts(context);
            int status = ret.getStatus();
            if (status == 0) {
                JSONObject jo = ret.getData();
                if (jo != null) {
                    JSONArray users = JsonUtils.optJSONArray(jo, "username", null); // 获取帐号列表
                    if (null != users) {
                        AccountManager am = AccountManager.getInstance(context);
                        for (int i = 0; i < users.length(); ++i) {
                            String username = users.getString(i);
                            // Empty names and names AccountManager already has are skipped, so an
                            // existing account and its stored details are left as they are.
                            if (!StringUtils.isEmpty(username)
                                    && am.getAccount(username) == null) {
                                Account account = new Account(username, CredentialStore
                                        .getInstance(context).getPassword(username));
                                am.addAccount(account);

                            }
                        }
                    }
                    // Success is reported even when the data has no username array; accounts added
                    // before an exception inside the loop stay added although the result becomes
                    // -3.
                    return true;
                }
            } else {
                errorCode = status;
                return false;
            }
        } catch (Throwable t) {
        }
        // Reached when the data object is null or anything above throws.
        errorCode = -3;
        return false;
    }

    protected void onSyncResult(Boolean result) {
        super.onPostExecute(result);
        if (listener != null) {
            if (result) {
                listener.onStatus(0);
            } else {
                listener.onStatus(errorCode);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return syncUsers((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onSyncResult((Boolean) result);
    }
}
