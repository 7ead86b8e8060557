/*
 * Keeps process-wide login state and the game's init, login and order listeners in static fields,
 * and reports SDK events to them. On a successful login onLoginSuccess marks the user logged in,
 * calls back with code 0 and the game user info, sets web cookies, may show a welcome toast,
 * starts any follow-up action and, if the game asks, an order sync through OrderSyncer, which
 * reads the order listener from here. buildParams gathers game, user and device values that
 * postBrowserUrl posts to the jump page. Failures are logged rather than thrown.
 */
package net.quavavel.android.sync;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.ArrayList;
import java.util.List;

import net.owan.android.common.DeviceUtil;
import net.owan.android.common.log.Logger;
import net.owan.android.common.util.StringUtil;
import net.owan.android.device.info.DeviceInfo;
import net.quavavel.android.GameParamInfo;
import net.quavavel.android.GameUserInfo;
import net.quavavel.android.QuavaVelSDKManager;
import net.quavavel.android.QuavavelBrowser;
import net.quavavel.android.QuavavelSDKStatusCode;
import net.quavavel.android.account.Account;
import net.quavavel.android.account.AccountManager;
import net.quavavel.android.config.UrlConfig;
import net.quavavel.android.interfaces.InitCallbackListener;
import net.quavavel.android.interfaces.LoginCallbackListener;
import net.quavavel.android.interfaces.OrderReceiverListener;
import net.quavavel.android.popup.FloatToast;
import net.quavavel.android.util.ResUtil;

import org.apache.http.message.BasicNameValuePair;

public class SdkManager {

    /**
     * Changed only by setLoggedIn, which the two login outcome methods call.
     */
    private static boolean loggedIn;

    private static LoginCallbackListener loginListener;
    private static OrderReceiverListener orderListener;
    private static InitCallbackListener initListener;

    /**
     * Cuts from the last '@' on, then for login types 1 to 3 keeps at most 8 characters:
     * "abcdefghij@host" with type 2 gives "abcdefgh", with type 0 "abcdefghij". A null name throws
     * inside the try and is kept, so login types outside 1 to 3 return null.
     */
    public static String formatAccountName(String name, int loginType) {
        String fAccountName = name;
        try {
            // split off the part from the last '@' on
            int atIndex = fAccountName.lastIndexOf("@");

            if (atIndex >= 0) {
                fAccountName = fAccountName.substring(0, atIndex);
            }
        } catch (Throwable ex) {
            // if this fails leave account name as it is
            fAccountName = name;
        }

        // shorten to max 8 char
        if (loginType == 1) {
            if (fAccountName != null && fAccountName.length() > 8) {
                fAccountName = fAccountName.substring(0, 8);
            }
            if (StringUtil.isEmpty(fAccountName)) {
                fAccountName = "";
            }
        } else if (loginType == 2) {
            if (fAccountName != null && fAccountName.length() > 8) {
                fAccountName = fAccountName.substring(0, 8);
            }
            if (StringUtil.isEmpty(fAccountName)) {
                fAccountName = "";
            }
        } else if (loginType == 3) {
            if (fAccountName != null && fAccountName.length() > 8) {
                fAccountName = fAccountName.substring(0, 8);
            }
            if (StringUtil.isEmpty(fAccountName)) {
                fAccountName = "";
            }
        }
        return fAccountName;
    }

    /**
     * Builds twelve pairs in a fixed order, game fields first, then user and device fields; a null
     * context gives an empty list, and any throw is logged and whatever was added so far is
     * returned. Game fields stay null when there are no game parameters, but an empty channel or
     * sub-channel becomes "0".
     */
    public static List buildParams(Context context, String jumpUrl,
                                                   boolean silent) {
        List params = new ArrayList();

        try {
            Account account = AccountManager.getInstance(context).getCurrentAccount();
            GameUserInfo uInfo = AccountManager.getInstance(context)
                    .getGameUserInfo();

            String gameAppId = null;
            String gameChannel = null;
            String gameSubChannel = null;
            String gameServerId = null;
            String gameCpId = null;
            String gameAreaId = null;

            String uid = null;
            String accountTag = null;
            String imei = null;
            String deviceCode = null;
            String androidId = null;

            if (context != null) {
                DeviceInfo dInfo = new DeviceInfo(context);
                imei = dInfo.getImei();
                deviceCode = dInfo.getDeviceCode();

                androidId = DeviceUtil.getAndroidId(context);

                GameParamInfo pInfo = QuavaVelSDKManager
                        .getGameParamInfo(context);
                if (pInfo != null) {
                    gameAppId = pInfo.getAppId();
                    gameChannel = pInfo.getChannelId();
                    gameSubChannel = pInfo.getChildChannel();
                    gameServerId = pInfo.getServerId();
                    gameCpId = pInfo.getCpId();
                    gameAreaId = pInfo.getAreadId();
                    if (StringUtil.isEmpty(gameChannel)) {
                        gameChannel = "0";
                    }
                    if (StringUtil.isEmpty(gameSubChannel)) {
                        gameSubChannel = "0";
                    }
                }

                // The user id and the account tag are read only when game user info exists;
                // otherwise both pairs carry null values.
                if (uInfo != null) {
                    uid = uInfo.getUid();
                    accountTag = account.getAccountTag();
                }

                params.add(new BasicNameValuePair("appkey", gameAppId));
                params.add(new BasicNameValuePair("cpid", gameCpId));
                params.add(new BasicNameValuePair("svrid", gameServerId));
                params.add(new BasicNameValuePair("chnid", gameChannel));
                params.add(new BasicNameValuePair("subchnid", gameSubChannel));
                params.add(new BasicNameValuePair("areaid", gameAreaId));
                params.add(new BasicNameValuePair("url", jumpUrl));
                params.add(new BasicNameValuePair("openid", uid));

                params.add(new BasicNameValuePair("", accountTag));
                params.add(new BasicNameValuePair("imei", imei));
                params.add(new BasicNameValuePair("", deviceCode));
                params.add(new BasicNameValuePair("andid", androidId));
            }
        } catch (Throwable ex) {
            Logger.error(ex);
        }

        return params;
    }

    public static OrderReceiverListener getOrderListener() {
        return orderListener;
    }

    /**
     * Builds the message from code and description before calling the listener; exceptions from
     * either are logged, not passed to the caller.
     */
    public static void notifyInitResult(int code, String desc) {
        try {
            if (getInitListener() != null) {
                String msg = QuavavelSDKStatusCode.buildMessage(code, desc);
                getInitListener().onSdkInitFinished(code, msg);
            }
        } catch (Throwable ex) {
            Logger.error(ex);
        }
    }

    /**
     * The target address is not opened directly: it travels as the url pair among the built
     * parameters posted to the jump page.
     */
    static void postBrowserUrl(Context context, String title,
                               String targetUrl) {
        try {
            List postParams = SdkManager.buildParams(context,
                    targetUrl, true);

            QuavavelBrowser.postUrl(context, title, UrlConfig.getJumpUrl(context),
                    postParams, 5, null, null);

        } catch (Throwable ex) {
            Logger.error(ex);
        }
    }

    /**
     * The listener gets code 0 first, so a failure in the later cookie, toast, follow-up or sync
     * steps is only logged and leaves the login reported and loggedIn true. A null account is
     * handled as a failed login.
     */
    public static void onLoginSuccess(final Context context, final Account account,
                                      boolean fastEntry) {
        try {
            if (account != null) {
                setLoggedIn(true);

                if (getLoginListener() != null) {
                    getLoginListener().callback(0, account.getGameUserInfo());
                }

                // The sync manager must exist before cookies are set, and sync afterwards flushes
                // them; the first cookie carries the user id as OPENID.
                CookieSyncManager.createInstance(context);
                CookieManager.getInstance().setCookie("pay.sdkvendor.example",
                        String.format("OPENID=%s", account.getGameUserInfo().getUid()));
                CookieManager.getInstance().setCookie("pay.sdkvendor.example",
                        String.format("", account.getAccountTag()));
                CookieSyncManager.getInstance().sync();

                String formatName = formatAccountName(account.getUserName(), account
                        .getLoginType());
                if (account.getLoginType() == 1) {
                    if (formatName != null && formatName.length() > 8) {
                        formatName = formatName.substring(0, 8);
                    }
                    if (StringUtil.isEmpty(formatName)) {
                        formatName = "";
                    }
                } else if (account.getLoginType() == 2) {
                    if (formatName != null && formatName.length() > 8) {
                        formatName = formatName.substring(0, 8);
                    }
                    if (StringUtil.isEmpty(formatName)) {
                        formatName = "";
                    }
                } else if (account.getLoginType() == 3) {
                    if (formatName != null && formatName.length() > 8) {
                        formatName = formatName.substring(0, 8);
                    }
                    if (StringUtil.isEmpty(formatName)) {
                        formatName = "";
                    }
                }

                // fastEntry skips only the welcome toast; the follow-up action and the order sync
                // still run.
                if (!fastEntry) {
                    int enterAnimId = ResUtil.resourceId(context, "anim",
                            "quavavel_wmtoast_in");
                    int exitAnimId = ResUtil.resourceId(context, "anim",
                            "quavavel_wmtoast_out");
                    FloatToast.create(context, formatName + ",欢迎您回来～",
                            UrlConfig.getAccountUrl(context)).showWithAnimations(
                            enterAnimId, exitAnimId, 5500);
                }

                // The follow-up runs on its own thread and only when the account has a non-empty
                // action.
                if (!StringUtil.isEmpty(account.getFollowUpAction())) {
                    new Thread(new LoginFollowUpTask(context, account))
                            .start();
                }

                // fetch pending orders for the game
                GameParamInfo pInfo = GameParamInfo.getInstance(context);
                // Orders are fetched only when the game parameters ask for SDK callbacks.
                if (pInfo != null && pInfo.isSDKCallBack()) {
                    OrderSyncer.syncOrders(context);
                }
            } else {
                onLoginFailed();
            }
        } catch (Throwable ex) {
            Logger.error(ex);
        }
    }

    /**
     * Listeners are plain static fields: setting one replaces the last, and events that came
     * before it are not replayed.
     */
    public static void setInitListener(InitCallbackListener listener) {
        initListener = listener;
    }

    public static void setLoginListener(LoginCallbackListener listener) {
        loginListener = listener;
    }

    public static void setOrderListener(OrderReceiverListener listener) {
        orderListener = listener;
    }

    static void setLoggedIn(boolean logged) {
        loggedIn = logged;
    }

    public static LoginCallbackListener getLoginListener() {
        return loginListener;
    }

    public static InitCallbackListener getInitListener() {
        return initListener;
    }

    /**
     * Reports code 1 with no user info to the login listener after clearing the logged-in state.
     */
    public static void onLoginFailed() {
        try {
            SdkManager.setLoggedIn(false);
            if (getLoginListener() != null) {
                getLoginListener()
                        .callback(1, null);
            }
        } catch (Throwable ex) {
            Logger.error(ex);
        }
    }

    /**
     * Unlike notifyInitResult, passes code 0 with a null message instead of building one.
     */
    public static void notifyInitSuccess() {
        try {
            if (getInitListener() != null) {
                getInitListener().onSdkInitFinished(0, null);
            }
        } catch (Throwable ex) {
            Logger.error(ex);
        }
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }
}
