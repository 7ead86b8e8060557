/*
 * Holds the SDK's login and UI flags, an update-info string and a list of bar links, and stores
 * them as one JSON string in a cache storage. getInstance lazily builds one shared instance in
 * create, which starts from the field defaults and hands that instance to the storage to load; if
 * that throws, plain defaults are used instead. Only setAutoLogin and setRememberPassword write
 * back at once through save, while the other setters change memory only. serialize and deserialize
 * must keep the same keys for a saved object to load back.
 */
package net.quavavel.android.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.owan.android.common.log.Logger;
import net.owan.android.common.util.JsonUtil;
import net.owan.android.data.cache.CacheDatabase;
import net.owan.android.data.cache.CacheStorage;
import net.owan.android.data.cache.CacheableObject;
import net.quavavel.android.model.GameInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkSettings implements CacheableObject {

	/**
	 * Stays null if the constructor got null; setAutoLogin and setRememberPassword pass it
	 * straight to save.
	 */
	private Context appContext;

	/**
	 * These flag defaults equal the fallbacks in deserialize, so a stored JSON object lacking a
	 * key yields the same value as a fresh instance.
	 */
	private boolean mAutoLogin = true;
	private boolean mRemenberPsw = true;
	private boolean mEnableQuickReg = false;
	private boolean mEnableViewPsw = false;
	private boolean mEnableVisitorMode = true;
	private boolean mEnableFloatMemu = true;

	private String mOwanUpdateInfo = "";
	/**
	 * Holds GameInfo elements; serialize casts each one, so an element of any other type makes it
	 * fall back to an empty JSON object.
	 */
	private List barlinks;

	private static SdkSettings instance;

	/**
	 * Synchronized so that racing first calls create only one instance; the context passed on
	 * later calls is ignored.
	 */
	public static synchronized SdkSettings getInstance(Context context)
	{
		if (instance == null) {
			instance = create(context);
		}
		return instance;
	}

	public SdkSettings(Context context)
	{
		if (context != null) {
			appContext = context;
		}
	}

	/**
	 * A failure anywhere in building the storage or loading discards the partly filled object for
	 * a fresh default one.
	 */
	private static SdkSettings create(Context context)
	{
		SdkSettings ps = null;
		try {
			ps = new SdkSettings(context);
			CacheDatabase db = new CacheDatabase(context, "", 1);
			CacheStorage storage = new CacheStorage(context, "", db);
			storage.load(ps);
		} catch (Exception ex) {
			ps = new SdkSettings(context);
		}
		return ps;
	}

	public void setUpdateInfo(String updateInfo)
	{
		mOwanUpdateInfo = updateInfo;
	}

	public void setBarLinks(List barlinks)
	{
		this.barlinks = barlinks;
	}

	public void setAutoLogin(boolean autoLogin)
	{
		mAutoLogin = autoLogin;
		save(appContext);
	}

	public boolean isRememberPassword()
	{
		return mRemenberPsw;
	}

	public List getBarLinks()
	{
		return barlinks;
	}

	public void setRememberPassword(boolean remember)
	{
		this.mRemenberPsw = remember;
		save(appContext);
	}

	/**
	 * Any exception is swallowed and reported only as false; the two self-saving setters ignore
	 * this result.
	 */
	public boolean save(Context context)
	{
		boolean saved = false;
		try {
			CacheDatabase db = new CacheDatabase(context, "", 1);
			CacheStorage storage = new CacheStorage(context, "", db);
			saved = storage.save(this);
		} catch (Exception ex) {

		}

		return saved;
	}

	public void setEnableViewPsw(boolean enablePswEye)
	{
		this.mEnableViewPsw = enablePswEye;
	}

	public boolean isEnableVisitorMode()
	{
		return mEnableVisitorMode;
	}

	public String getUpdateInfo()
	{
		return mOwanUpdateInfo;
	}

	public void setEnableQuickReg(boolean enableQuickReg)
	{
		this.mEnableQuickReg = enableQuickReg;
	}

	public void setEnableVisitorMode(boolean enable)
	{
		this.mEnableVisitorMode = enable;
	}

	@Override
	public boolean deserialize(String jsonStr)
	{
		boolean ret = true;
		try {
			JSONObject jSdkSettings = new JSONObject(jsonStr);
			mAutoLogin = JsonUtil.getBoolean(jSdkSettings, "mAutoLogin", true);
			mRemenberPsw = JsonUtil.getBoolean(jSdkSettings, "mRemenberPsw", true);
			mEnableQuickReg = JsonUtil.getBoolean(jSdkSettings, "mEnableQuickReg", false);// 默认不开启快速注册模式
			mEnableViewPsw = JsonUtil.getBoolean(jSdkSettings, "mEnableViewPsw", false);
			mEnableVisitorMode = JsonUtil.getBoolean(jSdkSettings, "mEnableVisitorMode", true);// 默认开启游客登录模式
			mEnableFloatMemu = JsonUtil.getBoolean(jSdkSettings, "mEnableFloatMemu", true);// 默认显示悬浮窗

			// A missing key gives null here, unlike the empty initial value of the field.
			mOwanUpdateInfo = JsonUtil.getString(jSdkSettings, "mOwanUpdateInfo", null);

			// The list is reset before reading, so a missing array leaves an empty list rather
			// than null; for example one element {name A, action u, icon i} becomes GameInfo(A, u,
			// i), with the action key feeding the url.
			barlinks = new ArrayList(2);
			JSONArray jarray = JsonUtil.getJSONArray(jSdkSettings, "barlinks",
					null);

			if (jarray != null) {
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject jobject = jarray.getJSONObject(i);

					String name = JsonUtil.getString(jobject, "name", null);
					String url = JsonUtil.getString(jobject, "action", null);
					String iconUrl = JsonUtil.getString(jobject, "icon", null);

					barlinks.add(new GameInfo(name, url, iconUrl));
				}
			}

		} catch (Throwable ex) {
			Logger.error(ex);
			// Fields assigned before the failure keep their new values; callers learn of the
			// failure only through false.
			ret = false;
		}

		return ret;
	}

	@Override
	public String getCacheKey()
	{
		return CacheStorage.buildCacheKey("");
	}

	@Override
	public long getValidCacheTime_ms()
	{
		return -1;
	}

	@Override
	public String serialize()
	{
		String sResult = null;

		try {
			JSONObject jSdkSettings = new JSONObject();

			jSdkSettings.put("mAutoLogin", mAutoLogin);
			jSdkSettings.put("mRemenberPsw", mRemenberPsw);
			jSdkSettings.put("mEnableQuickReg", mEnableQuickReg);
			jSdkSettings.put("mEnableViewPsw", mEnableViewPsw);
			jSdkSettings.put("mEnableVisitorMode", mEnableVisitorMode);
			jSdkSettings.put("mEnableFloatMemu", mEnableFloatMemu);

			// On Android's JSONObject a null value removes the key, and deserialize then reads the
			// missing key back as null.
			jSdkSettings.put("mOwanUpdateInfo", mOwanUpdateInfo);

			// A null list omits the key, which deserialize turns into an empty list.
			if (barlinks != null) {
				JSONArray jarray = new JSONArray();

				for (int i = 0; i < barlinks.size(); i++) {
					GameInfo gi = (GameInfo) barlinks.get(i);
					JSONObject jobject = new JSONObject();

					jobject.put("name", gi.getName());
					jobject.put("action", gi.getUrl());
					jobject.put("icon", gi.getIconUrl());

					jarray.put(i, jobject);
				}

				jSdkSettings.put("barlinks", jarray);
			}

			sResult = jSdkSettings.toString();
		} catch (Throwable ex) {
			sResult = new JSONObject().toString();
		}

		return sResult;
	}
}
