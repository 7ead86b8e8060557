package net.quavavel.android.interfaces;

import net.quavavel.android.GameUserInfo;

/**
 * The game's login listener: code 0 with the user's info on success, 1 with null when the user
 * left the login screen.
 */
public interface LoginCallbackListener {
	void callback(int code, GameUserInfo info);
}
