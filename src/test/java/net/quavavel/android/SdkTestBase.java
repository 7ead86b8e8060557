/*
 * Base for Robolectric tests of the SDK. Before each test it nulls the SDK's singletons, static
 * listeners and flags by reflection, empties LoginActivity's instance list and starts a local
 * SdkServer; after each test it stops the server. The listener fields record callback results,
 * with -100 meaning not yet called. waitFor drives the main looper while polling a condition for
 * up to ten seconds.
 */
package net.quavavel.android;

import android.app.Application;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import net.quavavel.android.account.AccountManager;
import net.quavavel.android.config.SdkSettings;
import net.quavavel.android.interfaces.InitCallbackListener;
import net.quavavel.android.interfaces.LoginCallbackListener;
import net.quavavel.android.storage.CredentialStore;
import net.quavavel.android.sync.SdkManager;
import net.quavavel.android.sync.SyncTimer;
import net.quavavel.android.update.UpdateHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the SDK server stand-in for each test and clears the SDK's shared state between tests,
 * as a fresh game start would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected SdkServer server;
	protected Application app;
	/** What the game's login listener last heard. */
	protected int loginCode = -100;
	/**
	 * loginCode starts at -100, the sentinel waitForLogin watches. loginInfo may stay null, as
	 * backKey expects with code 1.
	 */
	protected GameUserInfo loginInfo;
	/** What the game's init listener heard. */
	protected int initCode = -100;
	/**
	 * initCode likewise starts at -100 until initListener records a result.
	 */
	protected String initMsg;
	protected final InitCallbackListener initListener = new InitCallbackListener() {
		@Override
		public void onSdkInitFinished(int code, String msg) {
			initCode = code;
			initMsg = msg;
		}
	};
	protected final LoginCallbackListener loginListener = new LoginCallbackListener() {
		@Override
		public void callback(int code, GameUserInfo info) {
			loginCode = code;
			loginInfo = info;
		}
	};

	@Before
	public void startServer() throws Exception {
		// Nulling each singleton makes its next getInstance build a new object from storage, as on
		// a fresh start.
		for (Class<?> c : new Class<?>[] { AccountManager.class, CredentialStore.class,
				SdkSettings.class, GameParamInfo.class }) {
			setStatic(c, "instance", null);
		}
		// Clearing SdkManager's static listeners stops callbacks from an earlier test writing into
		// this test's fields.
		for (String f : new String[] { "loginListener", "orderListener", "initListener" }) {
			setStatic(SdkManager.class, f, null);
		}
		setStatic(SdkManager.class, "loggedIn", false);
		setStatic(UpdateHelper.class, "updating", false);
		setStatic(SyncTimer.class, "instance", null);
		// instances is a static List in LoginActivity, emptied in place.
		Field f = LoginActivity.class.getDeclaredField("instances");
		f.setAccessible(true);
		((List<?>) f.get(null)).clear();
		app = RuntimeEnvironment.getApplication();
		server = SdkServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Static fields take a null target; setAccessible lets tests reach private fields.
	 */
	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	static Object getStatic(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/** Runs the main looper until the condition holds, while the SDK's tasks work. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Each wait has a ten-second deadline, and the assert below fails the test with "timed
		// out" once it passes.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Advancing the main looper by 100 ms runs due posted work, such as UpdateHelper's
			// Runnable. The short sleep lets the SDK's background tasks progress.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}

	protected void waitForLogin() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Tests that wait twice reset loginCode to -100 between logins.
				return loginCode != -100;
			}
		});
	}

	protected void waitForToast() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Any toast counts, so callers reset ShadowToast first if an older toast must not
				// match.
				return ShadowToast.getLatestToast() != null;
			}
		});
	}

	/** The game's settings as a game sets them before initSDK. */
	protected GameParamInfo gameParams() {
		// getGameParamInfo returns the shared instance, so callers can change it further after
		// return, as with setMinFee, and the SDK sees those changes.
		GameParamInfo info = QuavaVelSDKManager.getGameParamInfo(app);
		info.setAppId("app1");
		info.setAppSecret("secret1");
		info.setServerId("s1");
		return info;
	}

	/** Inits the SDK as a game does, and waits for its result. */
	protected void initSdk(GameParamInfo info) throws Exception {
		QuavaVelSDKManager.initSDK(app, info, initListener);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Once initCode has left -100, this wait ends at once, so a second initSdk in one
				// test does not wait for its own result.
				return initCode != -100;
			}
		});
	}

	protected Intent nextActivity() {
		// Each call takes the next intent started through the application and returns null once
		// none are left.
		return shadowOf(app).getNextStartedActivity();
	}
}
