/*
 * Tests payments and order delivery: the payment form posted to the browser page, how payment
 * values override the game's, refusals, paid orders reaching the game and being reported back, the
 * order timer's run limit, and the SMS code task. orderListener copies each list it gets into
 * received under that list's lock, since deliveries may come from another thread. It returns the
 * list unchanged.
 */
package net.quavavel.android;

import android.content.Intent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.quavavel.android.async.SmsCodeTask;
import net.quavavel.android.config.UrlConfig;
import net.quavavel.android.interfaces.OrderReceiverListener;
import net.quavavel.android.sync.SdkManager;
import net.quavavel.android.sync.SyncTimer;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PayAndOrdersTest extends SdkTestBase {
	/**
	 * Guarded by its own monitor; the waitFor conditions read it under the same lock.
	 */
	final List<List<?>> received = new ArrayList<List<?>>();
	final OrderReceiverListener orderListener = new OrderReceiverListener() {
		@Override
		public List onReceiveOrders(List orders) {
			synchronized (received) {
				// A copy is stored, so later changes to the SDK's list do not alter what was
				// recorded.
				received.add(new ArrayList<Object>(orders));
			}
			return orders;
		}
	};

	/**
	 * Logs in silently as a visitor with the order listener. It then consumes one started intent,
	 * so the next nextActivity() shows only what the test itself starts.
	 */
	void silentLogin() throws Exception {
		QuavaVelSDKManager.slientLogin(app, loginListener, orderListener);
		waitForLogin();
		nextActivity();
	}

	/**
	 * No server id is set, so the game's "s1" applies, and no role id is set, so rid stays empty.
	 */
	UmiPaymentInfo payment() {
		UmiPaymentInfo pay = new UmiPaymentInfo();
		pay.setAmount(600);
		pay.setCustomInfo("c1");
		pay.setRoleName("hero");
		return pay;
	}

	@Test
	public void payPostsThePayForm() throws Exception {
		gameParams().setMinFee(100);
		silentLogin();
		assertTrue(QuavaVelSDKManager.showPayView(app, payment()));
		Intent page = nextActivity();
		assertEquals(QuavavelBrowser.class.getName(), page.getComponent().getClassName());
		assertEquals(UrlConfig.getPayJumpUrl(app), page.getStringExtra("url"));
		String post = page.getStringExtra("postData");
		// The form starts with openid and sid, then appkey, amount, server, custom data and role
		// fields. The channel ids default to 0, and it ends with singlepay, clientcb and minfee.
		assertTrue(post, post.startsWith("openid=" + loginInfo.getUid() + "&sid="));
		assertTrue(post, post.contains("&appkey=app1&amount=600&svrid=s1&cdata=c1&rid=&rname=hero"));
		assertTrue(post, post.contains("&chnid=0&subchnid=0&"));
		assertTrue(post, post.endsWith("&singlepay=0&clientcb=0&minfee=100"));
		// a visitor's payment starts the order timer
		assertNotNull(getStatic(SyncTimer.class, "instance"));
	}

	@Test
	public void paymentValuesOverrideTheGameOnes() throws Exception {
		GameParamInfo params = gameParams();
		params.setSinglePayMode(true);
		params.setMinFee(100);
		silentLogin();
		UmiPaymentInfo pay = payment();
		// Values set on the payment (s2, single pay false, minFee 0) replace the game's true and
		// 100, even though they are false or zero.
		pay.setServerId("s2");
		pay.setSinglePayMode(false);
		pay.setMinFee(0);
		QuavaVelSDKManager.showPayView(app, pay);
		String post = nextActivity().getStringExtra("postData");
		assertTrue(post, post.contains("&svrid=s2&"));
		assertTrue(post, post.endsWith("&singlepay=0&clientcb=0&minfee=0"));

		// A payment that sets none of these falls back to the game's s1, singlepay=1 and
		// minfee=100.
		QuavaVelSDKManager.showPayView(app, payment());
		post = nextActivity().getStringExtra("postData");
		assertTrue(post, post.contains("&svrid=s1&"));
		assertTrue(post, post.endsWith("&singlepay=1&clientcb=0&minfee=100"));
	}

	@Test
	public void payRefusals() throws Exception {
		SdkManager.setLoginListener(loginListener);
		// Before any login, payment is refused with false and the login page opens instead.
		assertFalse(QuavaVelSDKManager.showPayView(app, payment()));
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());

		// Without a server id, and with a null payment, showPayView returns false and starts no
		// page.
		gameParams().setServerId(null);
		silentLogin();
		assertFalse(QuavaVelSDKManager.showPayView(app, payment()));
		assertFalse(QuavaVelSDKManager.showPayView(app, null));
		assertNull(nextActivity());
	}

	@Test
	public void paidOrdersReachTheGameAndAreReportedBack() throws Exception {
		// addUser returns the user's openid, under which a paid order of 600 with custom info "c1"
		// is stored.
		String openId = server.addUser("bob", "secret12", "");
		server.addPaidOrder(openId, 600, "c1");
		// With the SDK callback on, orders are expected to go to the order listener and then be
		// reported back to the server.
		gameParams().setSDKCallBack(true);
		QuavaVelSDKManager.setOrderCallback(orderListener);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class)
				.setup().get();
		activity.accountEdit.setText("bob");
		activity.passwordEdit.setText("secret12");
		activity.normalLoginButton.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (received) {
					// Two deliveries are awaited: the first holds the paid order, and the second
					// comes after the report.
					return received.size() == 2;
				}
			}
		});
		QuavavelOrderInfo order = (QuavavelOrderInfo) received.get(0).get(0);
		assertEquals(600, order.getAmount());
		assertEquals("c1", order.getCustomInfo());
		assertEquals(1, received.get(0).size());
		assertEquals(order.getOrderId(), server.reportedOrders.get(0));
		// once reported, the order is not handed over again
		assertTrue(received.get(1).isEmpty());
	}

	@Test
	public void orderTimerStopsAtItsRunLimit() throws Exception {
		gameParams();
		QuavaVelSDKManager.setOrderCallback(orderListener);
		// A new timer gets a 20 ms interval by reflection and is installed as the singleton, so
		// startTimer drives it with a limit of 3 runs.
		SyncTimer timer = new SyncTimer(app);
		Field interval = SyncTimer.class.getDeclaredField("intervalMs");
		interval.setAccessible(true);
		interval.set(timer, 20L);
		setStatic(SyncTimer.class, "instance", timer);
		SyncTimer.startTimer(app, 3);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (received) {
					return received.size() >= 3;
				}
			}
		});
		// the timer stops there: no fourth sync comes in the second that follows
		final long settled = System.currentTimeMillis() + 1000;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > settled;
			}
		});
		assertEquals(3, received.size());
	}

	@Test
	public void smsCodeReachesTheServer() throws Exception {
		gameParams();
		// The task sends phone, code and token; the server records each request as a map in
		// smsCodes.
		new SmsCodeTask(app, "13800000000", "4321", "tk1").executeTask(new Void[0]);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.smsCodes.size() == 1;
			}
		});
		assertEquals("13800000000", server.smsCodes.get(0).get("phone"));
		assertEquals("4321", server.smsCodes.get(0).get("code"));
		assertEquals("tk1", server.smsCodes.get(0).get("token"));
	}
}
