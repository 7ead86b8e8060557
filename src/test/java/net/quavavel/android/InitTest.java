/*
 * Tests initSDK: a successful init that saves the server config and the accounts bound to this
 * device, the -1 code and messages for each missing argument, and how the channel ids fall back to
 * those saved in QuavavelData.
 */
package net.quavavel.android;

import java.util.concurrent.Callable;

import net.owan.android.device.info.DeviceInfo;
import net.quavavel.android.account.AccountManager;
import net.quavavel.android.config.SdkSettings;
import net.quavavel.android.model.GameInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class InitTest extends SdkTestBase {
	@Test
	public void initSavesServerConfigAndDeviceAccounts() throws Exception {
		// The user is bound to this device's id, so init is expected to fetch it as a device
		// account.
		server.addUser("alice", "pw12345", new DeviceInfo(app).getDeviceId());
		server.config.put("isevm", 0);
		initSdk(gameParams());
		assertEquals(0, initCode);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AccountManager.getInstance(app).getAccount("alice") != null;
			}
		});
		// read back from what was saved
		setStatic(SdkSettings.class, "instance", null);
		// After the singleton is nulled, getInstance builds a new one, so these asserts read what
		// init stored rather than the old object in memory.
		SdkSettings settings = SdkSettings.getInstance(app);
		assertFalse(settings.isEnableVisitorMode());
		assertEquals("星河传说", ((GameInfo) settings.getBarLinks().get(0)).getName());
		assertEquals("0", GameParamInfo.getInstance(app).getChannelId());
	}

	@Test
	public void initRefusesMissingParameters() throws Exception {
		// No waitFor here: each refusal is expected to reach the listener before initSDK returns.
		QuavaVelSDKManager.initSDK(null, gameParams(), initListener);
		assertEquals(-1, initCode);
		assertEquals("参数错误：context == null", initMsg);
		QuavaVelSDKManager.initSDK(app, null, initListener);
		assertEquals("参数错误:GameParamInfo == null", initMsg);
		GameParamInfo info = gameParams();
		info.setAppId("");
		QuavaVelSDKManager.initSDK(app, info, initListener);
		assertEquals("参数错误:AppId为空", initMsg);
		info.setAppId("app1");
		info.setAppSecret(null);
		QuavaVelSDKManager.initSDK(app, info, initListener);
		assertEquals(-1, initCode);
		assertEquals("参数错误:AppSecret为空", initMsg);
	}

	@Test
	public void channelFallsBackToTheSavedOne() throws Exception {
		// commit writes synchronously, so the saved channel 7 and sub-channel 8 exist before init
		// reads them.
		app.getSharedPreferences("QuavavelData", 0).edit().putInt("QUAVAVEL_CHANNEL", 7)
				.putInt("QUAVAVEL_SUBCHANNEL", 8).commit();
		initSdk(gameParams());
		assertEquals("7", GameParamInfo.getInstance(app).getChannelId());
		assertEquals("8", GameParamInfo.getInstance(app).getChildChannel());
		GameParamInfo info = gameParams();
		// An explicit channel "c9" wins, while the empty sub-channel falls back to the saved 8.
		info.setChannel("c9", "");
		// initCode is already 0 from the first init, so this initSdk returns without waiting.
		initSdk(info);
		assertEquals("c9", GameParamInfo.getInstance(app).getChannelId());
		assertEquals("8", GameParamInfo.getInstance(app).getChildChannel());
	}
}
