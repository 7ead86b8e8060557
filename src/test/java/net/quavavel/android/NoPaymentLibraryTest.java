package net.quavavel.android;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Runs in its own JVM, whose library path lacks the payment library.
 */
public class NoPaymentLibraryTest extends SdkTestBase {
	@Test
	public void initReportsTheMissingPaymentLibrary() throws Exception {
		// Init fails at once with -4 when the payment library cannot load, so no waiting is
		// needed.
		QuavaVelSDKManager.initSDK(app, gameParams(), initListener);
		assertEquals(-4, initCode);
		assertEquals("支付库加载失败", initMsg);
	}
}
