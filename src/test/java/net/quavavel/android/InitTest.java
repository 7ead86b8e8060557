package net.quavavel.android;

import java.util.concurrent.Callable;

import net.owan.android.device.info.DeviceInfo;
import net.quavavel.android.account.AccountManager2;
import net.quavavel.android.config.SdkSettings;
import net.quavavel.android.interfaces.InitCallbackListener;
import net.quavavel.android.model.GameInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class InitTest extends SdkTestBase {
	int initCode = -100;
	String initMsg;

	final InitCallbackListener initListener = new InitCallbackListener() {
		@Override
		public void onSdkInitFinished(int code, String msg) {
			initCode = code;
			initMsg = msg;
		}
	};

	void waitForInit() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return initCode != -100
						&& AccountManager2.getInstance(app).getAccount("alice") != null;
			}
		});
	}

	@Test
	public void initSavesServerConfigAndDeviceAccounts() throws Exception {
		server.addUser("alice", "pw12345", new DeviceInfo(app).getDeviceId());
		server.config.put("isevm", 0);
		QuavaVelSDKManager.initSDK(app, gameParams(), initListener);
		waitForInit();
		assertEquals(0, initCode);
		SdkSettings settings = SdkSettings.getInstance(app);
		assertFalse(settings.isEnableVisitorMode());
		assertEquals("星河传说", ((GameInfo) settings.getBarLinks().get(0)).getName());
		assertNotNull(AccountManager2.getInstance(app).getAccount("alice"));
		assertEquals("0", GameParamInfo.getInstance(app).getChannelId());
	}
}
