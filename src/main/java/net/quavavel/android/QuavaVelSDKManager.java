/*
 * Static entry points a game calls to start the SDK, log in, switch accounts, open account,
 * recovery and terms pages, and start a payment. initSDK checks its inputs and loads a native
 * library. It then fills in missing channel ids from stored preferences, saves the configuration,
 * and starts background init, account sync and a polling timer. The login methods store the
 * callback in SdkManager, then either open LoginActivity or show an auto-login dialog, depending
 * on the last account. The account and pay pages need a logged-in user and otherwise send the user
 * to login; pages are mostly opened by posting parameters to a jump URL through QuavavelBrowser.
 */
package net.quavavel.android;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import net.owan.android.common.log.Logger;
import net.owan.android.common.util.StringUtil;
import net.owan.android.device.info.DeviceInfo;
import net.owan.android.sdk.store.AppInfoStore;
import net.quavavel.android.account.Account;
import net.quavavel.android.account.AccountManager;
import net.quavavel.android.async.AccountSyncTask;
import net.quavavel.android.async.SdkInitTask;
import net.quavavel.android.config.UrlConfig;
import net.quavavel.android.sync.SdkManager;
import net.quavavel.android.sync.SyncTimer;
import net.quavavel.android.popup.AutoLoginDialog;
import net.quavavel.android.model.GameInfo;
import net.quavavel.android.interfaces.InitCallbackListener;
import net.quavavel.android.interfaces.LoginCallbackListener;
import net.quavavel.android.interfaces.OrderReceiverListener;
import net.quavavel.android.update.UpdateHelper;
import net.quavavel.android.util.SharedPrefs;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds no fields of its own; the listeners and login state it relies on are kept by SdkManager,
 * AccountManager and GameParamInfo.
 */
public class QuavaVelSDKManager {
	/**
	 * 打开服务条款页面
	 * 
	 * @param context
	 */
	static void showTermsOfService(final Context context) {
		try {
			// The terms page is loaded straight from its URL, while the other pages here post
			// parameters to a jump URL; errors are only logged, so callers get no failure signal.
			QuavavelBrowser.loadUrl(context, "星河服务条款",
					UrlConfig.getTermsUrl(context),
					5, null, null);
		} catch (Throwable t) {
			Logger.printThrowable(t);
		}
	}

	/**
	 * Builds the common parameters with the game's URL as target (flag true), then posts them
	 * under the game's name as page title; a null gameInfo throws inside the try and is only
	 * logged.
	 */
	static void submitRequest(Context context, GameInfo gameInfo) {
		try {
			List<NameValuePair> postData = SdkManager.buildParams(context,
					gameInfo.getUrl(), true);
			QuavavelBrowser.postUrl(context, gameInfo.getName(),
					UrlConfig.getJumpUrl(context), postData,
					5, null, null);
		} catch (Throwable t) {
			Logger.printThrowable(t);
		}
	}

	/**
	 * Catches Throwable rather than Exception so that an UnsatisfiedLinkError becomes a false
	 * result, letting initSDK report code -4 instead of -2.
	 */
	private static boolean loadNativeLibrary() {
		boolean isSuccess = false;
		try {
			System.loadLibrary("mppay");
			Logger.debug("加载so库成功！");
			isSuccess = true;
		} catch (Throwable t) {
			Logger.error("加载so库失败！");
		}
		return isSuccess;
	}

	/**
	 * Same jump-URL pattern as submitRequest, but buildParams gets false as its third argument,
	 * where the game and account pages pass true.
	 */
	static void showPasswordRecovery(Context context) {
		try {
			List<NameValuePair> postData = SdkManager.buildParams(context,
					UrlConfig.getForgetPasswordUrl(context), false);
			QuavavelBrowser.postUrl(context, "取回密码",
					UrlConfig.getJumpUrl(context), postData,
					5, null, null);
		} catch (Throwable t) {
			Logger.printThrowable(t);
		}
	}

	/**
	 * 获取游戏参数信息
	 * 
	 * @param context
	 */
	public static GameParamInfo getGameParamInfo(Context context) {
		// A null context passes null to getInstance; if getInstance throws, null is returned, so
		// callers must check the result.
		GameParamInfo paramInfo = null;
		try {
			paramInfo = GameParamInfo.getInstance((context != null ? context
					.getApplicationContext() : null));
			return paramInfo;
		} catch (Exception e) {
			return paramInfo;
		}

	}

	/**
	 * 初始化SDK
	 * 
	 * @param context
	 * @param productInfo
	 */

	public static void initSDK(Context context, GameParamInfo productInfo,
			InitCallbackListener listener) {
		// The listener is stored first so that every check below can report through it. The checks
		// run in order: context, productInfo, AppId, AppSecret, then the native library. The first
		// failure reports -1 (-4 for the library) and skips all setup.
		try {
			Logger.setTag("quavavel");
			Logger.setDebugEnabled(true);
			// 保存初始化回调
			SdkManager.setInitListener(listener);
			// 检查参数有效性
			if (context == null) {
				SdkManager.notifyInitResult(
						-1, "：context == null");
			} else if (productInfo == null) {
				SdkManager.notifyInitResult(
						-1,
						":GameParamInfo == null");
			} else if (StringUtil.isEmpty(productInfo.getAppId())) {
				SdkManager
						.notifyInitResult(-1,
								":AppId为空");
			} else if (StringUtil.isEmpty(productInfo.getAppSecret())) {
				SdkManager.notifyInitResult(
						-1, ":AppSecret为空");
			} else if (!loadNativeLibrary()) {
				SdkManager.notifyInitResult(
						-4, "");
			} else {
				// 适配渠道参数
				Context appContext = context.getApplicationContext();
				String channelId = productInfo.getChannelId();
				String childChannelId = productInfo.getChildChannel();
				// An empty channel id falls back to the int stored under QUAVAVEL_CHANNEL, default
				// 0; e.g. no channel given and nothing stored yields "0". The sub-channel follows
				// the same rule.
				channelId = (StringUtil.isEmpty(channelId) ? (""
						+ SharedPrefs.getInt(appContext, "QUAVAVEL_CHANNEL", 0))
						: channelId);
				childChannelId = (StringUtil.isEmpty(productInfo.getChildChannel()) ? (""
						+ SharedPrefs.getInt(appContext, "QUAVAVEL_SUBCHANNEL",
								0)) : childChannelId);
				// The resolved channels are set before copy, so the shared instance and its
				// asynchronous save hold them rather than the empty values.
				productInfo.setChannel(channelId, childChannelId);
				// 复制数据
				GameParamInfo.copy(appContext, productInfo);
				// 异步保存数据
				GameParamInfo.getInstance(appContext).Async_save();
				// 保存应用信息
				AppInfoStore.saveAppId(appContext, productInfo.getAppId());
				// Both tasks and the timer (argument 10) are started without waiting, so initSDK
				// returns before initialisation or account sync has finished.
				AppInfoStore.saveAppSecret(appContext, productInfo.getAppSecret());
				// 初始化sdk配置
				new SdkInitTask(appContext).executeTask(new Void[0]);
				// 同步账号
				new AccountSyncTask(appContext, new UserNameListCallback(
						context)).executeTask(new Void[0]);
				// 开启轮询
				SyncTimer.startTimer(appContext, 10);
			}
		} catch (Throwable t) {
			// -2 marks an unexpected exception, separate from -1 for bad parameters and -4 for a
			// failed library load.
			SdkManager.notifyInitResult(-2,
					"");
			Logger.printThrowable(t);
		}
	}

	/**
	 * 订单支付结果回调初始化
	 * 
	 * @param listener
	 */
	public static void setOrderCallback(OrderReceiverListener listener) {
		// Only stores the listener in SdkManager; slientLogin also routes its pay listener through
		// here.
		SdkManager.setOrderListener(listener);
	}

	/**
	 * 展示账户管理页面
	 * 
	 * @param context
	 */
	public static void showAccountManageView(Context context) {
		try {
			// When logged out, this opens the login flow with the login listener stored earlier,
			// and the account page is not shown afterwards.
			if (!SdkManager.isLoggedIn()) {
				showLoginView(context, SdkManager.getLoginListener());
			} else {
				List<NameValuePair> postData = SdkManager.buildParams(context,
						UrlConfig.getAccountUrl(context), true);
				QuavavelBrowser.postUrl(context, "账户管理",
						UrlConfig.getJumpUrl(context), postData,
						5, null, null);
			}
		} catch (Throwable t) {
			Logger.printThrowable(t);
		}
	}

	/**
	 * 切换账号
	 * 
	 * @param context
	 * @param listener
	 */
	public static void showChangeAccountView(Context context,
			LoginCallbackListener listener) {
		try {
			// The current account is cleared before LoginActivity opens, so a later showLoginView
			// finds no last account and will not auto-login.
			SdkManager.setLoginListener(listener);
			AccountManager.getInstance(context).setCurrentAccount(null);
			Intent intent = new Intent(context, LoginActivity.class);
			// NEW_TASK lets a non-Activity context start the activity; CLEAR_TOP reuses an
			// existing LoginActivity and removes activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 展示登录界面，有可用的上次登录信息时自动登录
	 * 
	 * @param context
	 * @param listener
	 */
	public static void showLoginView(Context context,
			LoginCallbackListener listener) {
		try {
			// 保存登陆回调
			SdkManager.setLoginListener(listener);
			// The listener has already been saved, so a null context only logs and opens nothing.
			if (context == null) {
				Logger.debug("传入 context 参数错误，请检查context是否为空");
			} else {
				Account lastAccount = AccountManager.getInstance(context)
						.getCurrentAccount();
				// LoginActivity opens directly when it already exists, when there is no saved
				// account, or while an update is running; otherwise the saved login type decides.
				if (LoginActivity.existInstance() || lastAccount == null
						|| UpdateHelper.isUpdating(context)) {// 不存在之前的账号信息 或者
														// 正在升级过程中
					Intent intent = new Intent(context, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					// Types 0 and 3 auto-login when both stored credentials (own or third-party)
					// are non-empty; e.g. type 3 with an empty third-party password opens
					// LoginActivity. Types 1, 2 and any other value always open LoginActivity.
					switch (lastAccount.getLoginType()) {
					case 0:
						// 用户名或密码为空时进入LoginActivity页面，否则自动登录
						if (StringUtil.isEmpty(lastAccount
								.getUserName())
								|| StringUtil.isEmpty(lastAccount
										.getPassword())) {
							Intent intent = new Intent(context,
									LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else {
							AutoLoginDialog.showDialog(context, lastAccount);
						}
						break;
					case 1:
					case 2:
						Intent intent = new Intent(context,
								LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						break;
					case 3:
						// 用户名或密码为空时进入LoginActivity页面，否则自动登录
						if (StringUtil.isEmpty(lastAccount
								.getThirdPartyUserName())
								|| StringUtil.isEmpty(lastAccount
										.getThirdPartyPassword())) {
							Intent intent1 = new Intent(context,
									LoginActivity.class);
							intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent1);
						} else {
							AutoLoginDialog.showDialog(context, lastAccount);
						}
						break;
					default:
						Intent intent1 = new Intent(context,
								LoginActivity.class);
						intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent1);
						break;
					}
				}
			}
		} catch (Throwable t) {
			Logger.printThrowable(t);
		}
	}

	/**
	 * 以游客身份静默登录
	 * 
	 * @param context
	 * @param loginListener
	 * @param payListener
	 */
	public static void slientLogin(final Context context,
			LoginCallbackListener loginListener,
			OrderReceiverListener payListener) {
		try {
			SdkManager.setLoginListener(loginListener);
			setOrderCallback(payListener);
			// Login type 4 here is the same value showPayView treats as a guest account.
			LoginLauncher.start(context,
					LoginActivity.generateVisitorOpenid(context),
					LoginActivity.generateVisitorToken(context),
					4,
					86400);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开充值页面
	 * 
	 * @param context
	 * @param payInfo
	 */
	public static boolean showPayView(Context context, UmiPaymentInfo payInfo) {
		// Set to true only after the pay page is posted. It stays false after a login redirect, a
		// missing context, payInfo, account, user info, server id, openid or session id, or any
		// exception.
		boolean isSuccess = false;
		try {
			if (!SdkManager.isLoggedIn()) {
				showLoginView(context, SdkManager.getLoginListener());
			} else {
				if (context == null) {
					Logger.debug("充值失败，context == null");
				} else if (payInfo == null) {
					Logger.debug("充值失败，PayInfo == null");
				} else {
					Context appContext = context.getApplicationContext();
					Account account = AccountManager
							.getInstance(appContext).getCurrentAccount();
					if (account == null) {
						Logger.debug("充值失败，Account == null");
					} else {
						GameUserInfo userInfo = AccountManager
								.getInstance(appContext).getGameUserInfo();
						if (userInfo == null) {
							Logger.error("充值失败，UserInfo == null");
						} else {
							GameParamInfo paramInfo = GameParamInfo
									.getInstance(appContext);
							if (paramInfo == null) {
								Logger.debug("充值失败，GameParamInfo == null");
							}
							// 整理发送数据
							/** openid,sid,appkey **/
							String openid = userInfo.getUid();
							String sid = account.getSessionId();
							String appKey = paramInfo.getAppId();
							/** amount,gsi,cdata **/
							int amount = payInfo.getAmount();
							// The server id from payInfo wins unless empty; e.g. payInfo "" and
							// game params "s1" sends "s1".
							String gsi = (StringUtil.isEmpty(payInfo
									.getServerId()) ? paramInfo
									.getServerId() : payInfo.getServerId());
							String cdata = payInfo.getCustomInfo();
							/** rid,rname,rgrade **/
							String rid = payInfo.getRoleId();
							String rname = payInfo.getRoleName();
							String rgrade = payInfo.getRoleGrade();
							/** chnid,subchnid **/
							String chnid = paramInfo.getChannelId();
							// Missing channel ids are sent as "0" rather than left empty.
							chnid = (StringUtil.isEmpty(chnid) ? "0" : chnid);
							String subchnid = paramInfo.getChildChannel();
							subchnid = (StringUtil.isEmpty(subchnid) ? "0" : subchnid);
							/** imei,imsi,cid **/
							DeviceInfo dInfo = new DeviceInfo(context);
							String imei = dInfo.getImei();
							String imsi = dInfo.getImsi();
							String cid = dInfo.getCid();
							/** servicetype,singlepay,clientcb,minfee **/
							int servicetype = payInfo.getServiceType();
							// When payInfo marks single-pay mode as set, its value is used;
							// otherwise the game setting is. E.g. set and false gives 0 even if
							// the game setting is true.
							int singlepay = payInfo.IsPaySetSinglePayMode() ? payInfo
									.IsSinglePayMode()
									? 1 : 0 : paramInfo
									.isSinglePayMode() ? 1 : 0;
							int clientcb = paramInfo.isSDKCallBack() ? 1
									: 0;
							// Same precedence as single-pay: the minimum fee from payInfo applies
							// only when payInfo marks it as set.
							int minfee = payInfo.IsPaySetMinFee() ? payInfo
									.getMinFee() : paramInfo.getMinFee();

							// Only the server id, openid and session id are required; the other
							// fields are added as they are, even when empty.
							if (StringUtil.isEmpty(gsi)) {
								Logger.error("缺少游戏相关信息，充值失败");
							} else if (StringUtil.isEmpty(openid)
									|| StringUtil.isEmpty(sid)) {
								Logger.error("缺少用户相关信息，充值失败");
							} else {
								List<NameValuePair> postData = new ArrayList<NameValuePair>();
								postData.add(new BasicNameValuePair(
										"openid", openid));
								postData.add(new BasicNameValuePair("sid",
										sid));
								postData.add(new BasicNameValuePair(
										"appkey", appKey));
								postData.add(new BasicNameValuePair(
										"amount", amount + ""));
								postData.add(new BasicNameValuePair("svrid",
										gsi));
								postData.add(new BasicNameValuePair(
										"cdata", cdata));
								postData.add(new BasicNameValuePair("rid",
										rid));
								postData.add(new BasicNameValuePair(
										"rname", rname));
								postData.add(new BasicNameValuePair(
										"rgrade", rgrade));
								postData.add(new BasicNameValuePair(
										"chnid", chnid));
								postData.add(new BasicNameValuePair(
										"subchnid", subchnid));
								postData.add(new BasicNameValuePair(
										"imei", imei));
								postData.add(new BasicNameValuePair(
										"imsi", imsi));
								postData.add(new BasicNameValuePair("cid",
										cid));
								postData.add(new BasicNameValuePair(
										"servicetype", servicetype + ""));
								postData.add(new BasicNameValuePair(
										"singlepay", singlepay + ""));
								postData.add(new BasicNameValuePair(
										"clientcb", clientcb + ""));
								postData.add(new BasicNameValuePair(
										"minfee", minfee + ""));
								Logger.debug("jni gsi=%s,rname=%s,rgrade=%s",
										gsi, rname, rgrade);

								// Payments post to the dedicated pay jump URL, not the general
								// jump URL used by the other pages.
								QuavavelBrowser.postUrl(context, "充值",
										UrlConfig.getPayJumpUrl(context), postData,
										5, null, null);
								// For guest accounts, the polling timer is started again each time
								// the pay page opens.
								if (account.getLoginType() == 4) {// 游客登录
									SyncTimer.startTimer(context,
											10);
								}
								isSuccess = true;
							}
						}
					}
				}

			}
		} catch (Throwable t) {
			Logger.printThrowable(t);
		}
		return isSuccess;
	}

}
