package net.quavavel.android.interfaces;

/**
 * The game's listener for initSDK: code 0 is success, msg says why it failed otherwise.
 */
public interface InitCallbackListener {
	void onSdkInitFinished(int code, String msg);
}
