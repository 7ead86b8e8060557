/*
 * Holds the game's SDK settings in one process-wide instance. The first getInstance call builds
 * it, reading values saved earlier from a private preferences file, and later calls return that
 * same object whatever context they pass. copy overwrites the instance's fields from another
 * object, and Async_save writes the current fields back on a new thread. Nothing is stored until
 * Async_save is called, so the values loaded at the next start are the ones its last commit wrote.
 */
package net.quavavel.android;

import android.content.Context;
import android.content.SharedPreferences;

import net.owan.android.common.log.Logger;

/**
 * The game's settings for the SDK: app id and secret, server, channel and payment options. One
 * shared instance, saved in SharedPreferences and loaded again on the next start.
 */
public class GameParamInfo {
	private static final String FILE = "QuavavelGameParam";
	/**
	 * Created lazily by getInstance and never reset, so the context of the first call is the one
	 * the saved values are loaded through.
	 */
	private static GameParamInfo instance;

	private Context context;
	private String appId;
	private String appSecret;
	private String channelId;
	private String childChannel;
	private String serverId;
	private String cpId;
	private String areaId;
	private boolean singlePayMode;
	private boolean sdkCallBack;
	private int minFee;
	private boolean testMode;

	private GameParamInfo(Context context) {
		this.context = context;
		// With a null context nothing is read and every field keeps its Java default: null, false
		// or 0.
		if (context != null) {
			SharedPreferences p = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
			appId = p.getString("appId", null);
			appSecret = p.getString("appSecret", null);
			channelId = p.getString("channelId", null);
			childChannel = p.getString("childChannel", null);
			serverId = p.getString("serverId", null);
			cpId = p.getString("cpId", null);
			areaId = p.getString("areaId", null);
			singlePayMode = p.getBoolean("singlePayMode", false);
			sdkCallBack = p.getBoolean("sdkCallBack", false);
			minFee = p.getInt("minFee", 0);
			testMode = p.getBoolean("testMode", false);
		}
	}

	/**
	 * Synchronized so two threads calling at the same time cannot build two instances; once the
	 * instance exists, the context argument is ignored.
	 */
	public static synchronized GameParamInfo getInstance(Context context) {
		if (instance == null) {
			instance = new GameParamInfo(context);
		}
		return instance;
	}

	/**
	 * Copies the given values into the shared instance.
	 */
	public static void copy(Context context, GameParamInfo info) {
		// When no instance exists yet, this first builds one from the saved values, which the
		// copied fields then replace.
		GameParamInfo to = getInstance(context);
		// The instance's context is replaced, so the next Async_save writes through this context
		// rather than the first one.
		to.context = context;
		to.appId = info.appId;
		to.appSecret = info.appSecret;
		to.channelId = info.channelId;
		to.childChannel = info.childChannel;
		to.serverId = info.serverId;
		to.cpId = info.cpId;
		to.areaId = info.areaId;
		to.singlePayMode = info.singlePayMode;
		to.sdkCallBack = info.sdkCallBack;
		to.minFee = info.minFee;
		to.testMode = info.testMode;
	}

	/**
	 * Saves the values on a worker thread.
	 */
	public void Async_save() {
		// Each call starts its own thread, and the fields are read only when that thread runs, so
		// a setter called right afterwards may or may not be included, and two quick calls can
		// commit in either order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// commit writes synchronously on this worker thread; any failure, such as a
					// null context, is logged and leaves the previously saved values in place.
					context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
							.putString("appId", appId).putString("appSecret", appSecret)
							.putString("channelId", channelId)
							.putString("childChannel", childChannel)
							.putString("serverId", serverId).putString("cpId", cpId)
							.putString("areaId", areaId)
							.putBoolean("singlePayMode", singlePayMode)
							.putBoolean("sdkCallBack", sdkCallBack).putInt("minFee", minFee)
							.putBoolean("testMode", testMode).commit();
				} catch (Throwable t) {
					Logger.error(t);
				}
			}
		}).start();
	}

	/**
	 * Channel and child channel are only ever set together, through this method.
	 */
	public void setChannel(String channelId, String childChannel) {
		this.channelId = channelId;
		this.childChannel = childChannel;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getChildChannel() {
		return childChannel;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getCpId() {
		return cpId;
	}

	public void setCpId(String cpId) {
		this.cpId = cpId;
	}

	public String getAreadId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public boolean isSinglePayMode() {
		return singlePayMode;
	}

	public void setSinglePayMode(boolean singlePayMode) {
		this.singlePayMode = singlePayMode;
	}

	public boolean isSDKCallBack() {
		return sdkCallBack;
	}

	public void setSDKCallBack(boolean sdkCallBack) {
		this.sdkCallBack = sdkCallBack;
	}

	public int getMinFee() {
		return minFee;
	}

	public void setMinFee(int minFee) {
		this.minFee = minFee;
	}

	public boolean isTestMode() {
		return testMode;
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}
}
