package net.quavavel.android.config;

import android.content.Context;

import net.quavavel.android.QuavaVelSDKManager;

public class UrlConfig {

    public static String getTermsUrl(Context context) {
        return isTestMode2(context) ?  "https://test.pay.sdkvendor.example/page/term.html" : "https://pay.sdkvendor.example/page/term.html";
    }

    public static String getAccountUrl(Context context) {
        return isTestMode2(context) ? "https://test.pay.sdkvendor.example/account/" : "https://pay.sdkvendor.example/account/";
    }

    public static String getForgetPasswordUrl(Context context) {
        return isTestMode2(context) ? "https://test.pay.sdkvendor.example/account/forget" : "https://pay.sdkvendor.example/account/forget";
    }

    public static String getPayJumpUrl(Context context) {
        return isTestMode2(context) ? "https://test.pay.sdkvendor.example/pay/jump" : "https://pay.sdkvendor.example/pay/jump";
    }

    public static String getJumpUrl(Context context) {
        return isTestMode2(context) ? "https://test.pay.sdkvendor.example/jump/jump" : "https://pay.sdkvendor.example/jump/jump";
    }

    private static boolean isTestMode2(Context context) {
        return QuavaVelSDKManager.getGameParamInfo(context).isTestMode();
    }
}
