/*
 * Runs the SDK's start-up path on a Robolectric device against a local SdkServer. It fills the
 * shared game settings, registers an order listener, calls initSDK, and then pumps the main looper
 * until the init listener reports. After that it asks for the login view and prints which activity
 * that started. The init listener and the polling loop share initCode, whose starting value marks
 * that no result has arrived yet. The server starts before initSDK and stops last, after the login
 * view request.
 */
package example;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import net.quavavel.android.GameParamInfo;
import net.quavavel.android.GameUserInfo;
import net.quavavel.android.QuavaVelSDKManager;
import net.quavavel.android.interfaces.InitCallbackListener;
import net.quavavel.android.interfaces.LoginCallbackListener;
import net.quavavel.android.interfaces.OrderReceiverListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import sdkserver.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's part, under Robolectric as the device: init the SDK against the server stand-in,
 * then open the login view. Run it with: mvn -B -q test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	/**
	 * Integer.MIN_VALUE means no init result yet; the wait loop below stops as soon as the
	 * listener overwrites it.
	 */
	int initCode = Integer.MIN_VALUE;

	@Test
	public void run() throws Exception {
		SdkServer server = SdkServer.start();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();

		GameParamInfo info = QuavaVelSDKManager.getGameParamInfo(game);
		info.setAppId("demo-app");
		info.setAppSecret("demo-secret");
		info.setServerId("1");
		QuavaVelSDKManager.setOrderCallback(new OrderReceiverListener() {
			@Override
			public List onReceiveOrders(List orders) {
				System.out.println("orders received: " + orders.size());
				return orders;
			}
		});
		QuavaVelSDKManager.initSDK(game, info, new InitCallbackListener() {
			@Override
			public void onSdkInitFinished(int code, String msg) {
				initCode = code;
				System.out.println("init result: code " + code + ", message " + msg);
			}
		});
		// Waits at most 500 rounds of about 10 ms each, roughly five seconds, running queued
		// main-looper tasks every round so a callback posted to the main thread can run; if no
		// result arrives, the test still goes on to the login step.
		for (int i = 0; i < 500 && initCode == Integer.MIN_VALUE; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}

		QuavaVelSDKManager.showLoginView(game, new LoginCallbackListener() {
			@Override
			public void callback(int code, GameUserInfo user) {
				System.out.println("login result: code " + code);
			}
		});
		// Robolectric records started activities instead of launching them, so the next entry in
		// that record shows whether showLoginView opened a screen; null means none was started.
		Intent opened = shadowOf(game.getApplication()).getNextStartedActivity();
		System.out.println("screen opened: "
				+ (opened == null ? "none" : opened.getComponent().getClassName()));
		server.stop();
	}
}
