/* Stand-in for the common Android library net.owan.android (not served anywhere): string checks. */
package net.owan.android.common.util;

import android.util.Patterns;

public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmail(String s) {
		return s != null && Patterns.EMAIL_ADDRESS.matcher(s).matches();
	}
}
