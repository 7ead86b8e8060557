/*
 * Returns each web page and API address for either a test or a production host, choosing by the
 * game parameters' test-mode flag on every call, so nothing is cached and a change to that flag
 * takes effect at once. Only getApiUrl also lets a set system property replace both hosts.
 */
package net.quavavel.android.config;

import android.content.Context;

import net.quavavel.android.QuavaVelSDKManager;

public class UrlConfig {

    public static String getTermsUrl(Context context) {
        return isTestMode(context) ?  "https://test.pay.sdkvendor.example/page/term.html" : "https://pay.sdkvendor.example/page/term.html";
    }

    public static String getAccountUrl(Context context) {
        return isTestMode(context) ? "https://test.pay.sdkvendor.example/account/" : "https://pay.sdkvendor.example/account/";
    }

    public static String getForgetPasswordUrl(Context context) {
        return isTestMode(context) ? "https://test.pay.sdkvendor.example/account/forget" : "https://pay.sdkvendor.example/account/forget";
    }

    public static String getPayJumpUrl(Context context) {
        return isTestMode(context) ? "https://test.pay.sdkvendor.example/pay/jump" : "https://pay.sdkvendor.example/pay/jump";
    }

    public static String getJumpUrl(Context context) {
        return isTestMode(context) ? "https://test.pay.sdkvendor.example/jump/jump" : "https://pay.sdkvendor.example/jump/jump";
    }

    /**
     * The SDK server; the system property quavavel.api.url points it elsewhere, such as this
     * machine.
     */
    public static String getApiUrl(Context context) {
        String url = System.getProperty("quavavel.api.url");
        if (url != null) {
            return url;
        }
        return isTestMode(context) ? "https://test.pay.sdkvendor.example/api/" : "https://pay.sdkvendor.example/api/";
    }

    /**
     * Dereferences the result of getGameParamInfo with no null check, so every getter here needs
     * game parameters to be available for the context.
     */
    private static boolean isTestMode(Context context) {
        return QuavaVelSDKManager.getGameParamInfo(context).isTestMode();
    }
}
