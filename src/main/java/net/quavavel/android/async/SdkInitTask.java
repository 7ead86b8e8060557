/*
 * Initialises the SDK against the server: reads game parameters, calls ApiClient.init, turns the
 * reply's config flags and links into SdkSettings and saves them. It reports through SdkManager's
 * static notifications rather than a listener. initSdk runs in the background and records an error
 * code and message, and onInitResult reads them on the UI thread.
 */
package net.quavavel.android.async;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.owan.android.common.log.Logger;
import net.owan.android.common.util.JsonUtils;
import net.quavavel.android.GameParamInfo;
import net.quavavel.android.api.ApiClient;
import net.quavavel.android.api.ApiResponse;
import net.quavavel.android.sync.SdkManager;
import net.quavavel.android.model.GameInfo;
import net.quavavel.android.config.SdkSettings;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * sdk 初始化<br>
 */
public class SdkInitTask extends BaseTask {
    private Context context;
    /** 0:成功,其他错误码 **/
    private int errorCode = -1;
    private String errorMessage = "Default Error Message"; // 错误消息
    private long startTime = 0;

    public SdkInitTask(Context context) {
        this.context = context;
    }

    protected Boolean initSdk(Void... params) {
        startTime = System.currentTimeMillis();
        ApiResponse ret = new ApiResponse();
        // Each parameter falls back to "0" when GameParamInfo.getInstance returns null.
        String serverId = "0";
        String cpId = "0";
        String area = "0";
        String channel = "0";
        String childChannel = "0";
        try {
            GameParamInfo info = GameParamInfo.getInstance(context);
            if (null != info) {
                area = info.getAreadId();
                serverId = info.getServerId();
                cpId = info.getCpId();
                channel = info.getChannelId();
                childChannel = info.getChildChannel();
            }

            ret = ApiClient.init(context, 0, "", area, serverId, channel,
                    childChannel, cpId);
            if (null != ret && ret.getStatus() == 0) {
                JSONObject jo = ret.getData();
                JSONObject config = JsonUtils.optJSONObject(jo, "config", null);
                // Each setting is on only when its value equals 1, so a value of 2 turns it off.
                int autoLogin = JsonUtils.optInt(config, "iseal", 1);
                int rememberPassword = JsonUtils.optInt(config, "iserp", 1);
                int viewPassword = JsonUtils.optInt(config, "isevp", 0);
                int quickReg = JsonUtils.optInt(config, "iseqr", 0);
                int visitorMode = JsonUtils.optInt(config, "isevm", 1);

                SdkSettings setting = SdkSettings.getInstance(context);
                setting.setAutoLogin(autoLogin == 1);
                setting.setRememberPassword(rememberPassword == 1);
                setting.setEnableQuickReg(quickReg == 1);
                setting.setEnableViewPsw(viewPassword == 1);
                setting.setEnableVisitorMode(visitorMode == 1);

                JSONArray regionLinks = JsonUtils.optJSONArray(config, "lvlinks", null);
                // Links whose parseJson fails are skipped, but each GameInfo keeps its position in
                // the server array, so if entry 1 of three fails the list holds the ones built
                // with 0 and 2.
                List<GameInfo> barLinks = new ArrayList<GameInfo>(2);

                if (null != regionLinks) {
                    JSONObject link = null;
                    for (int index = 0; index < regionLinks.length(); ++index) {
                        link = JsonUtils.optJSONObjectAt(regionLinks, index, null);
                        GameInfo game = new GameInfo(null, null, index);
                        if (game.parseJson(link)) {
                            barLinks.add(game);
                        }
                    }
                }
                // Links are replaced even when lvlinks is missing, leaving an empty list in the
                // settings.
                setting.setBarLinks(barLinks);

                // 最后保存设置值
                setting.save(context);
                return true;
            } else {
                // If ApiClient.init returned null, this line throws and the catch below leaves the
                // default code and message.
                errorCode = ret.getStatus();
                errorMessage = ret.getMessage();
            }
        } catch (Throwable t) {
            // With no reply, or a status 0 reply that could not be applied, the default error
            // code and message stay; else the error reflects whatever the last call returned.
            if (null != ret && ret.getStatus() != 0) {
                errorCode = ret.getStatus();
                errorMessage = ret.getMessage();
            }

            try {
                Logger.logThrowable(t);
            } catch (Throwable e) {
            }
        }
        return false;
    }

    protected void onInitResult(Boolean result) {
        // super reaches AsyncTask's default onPostExecute, not the override below.
        super.onPostExecute(result);

        if (result) {
            // Success is announced without a code; failure passes the recorded code and message.
            SdkManager.notifyInitSuccess();
        } else {
            SdkManager.notifyInitResult(errorCode, errorMessage);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return initSdk((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onInitResult((Boolean) result);
    }
}
