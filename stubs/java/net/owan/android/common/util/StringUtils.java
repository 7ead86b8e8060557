/* Stand-in for the common Android library net.owan.android (not served anywhere): string checks. */
package net.owan.android.common.util;

public class StringUtils {
	public static boolean isEmpty(String s) {
		return StringUtil.isEmpty(s);
	}
}
