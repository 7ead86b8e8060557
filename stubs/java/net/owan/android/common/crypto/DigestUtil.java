/* Stand-in for the common Android library net.owan.android (not served anywhere): MD5 hex digest. */
package net.owan.android.common.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class DigestUtil {
	public static String digest(String s) {
		if (s == null) {
			return null;
		}
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
