/* Stand-in for the common Android library net.owan.android (not served anywhere): device and telephony details. */
package net.owan.android.device.info;

import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import net.owan.android.common.DeviceUtil;

public class DeviceInfo {
	private final Context ctx;

	public DeviceInfo(Context ctx) {
		this.ctx = ctx;
	}

	private TelephonyManager tm() {
		return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getDeviceId() {
		return DeviceUtil.getAndroidId(ctx);
	}

	public String getImei() {
		try {
			return tm().getImei();
		} catch (Exception e) {
			return null;
		}
	}

	public String getImsi() {
		try {
			return tm().getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	public String getCid() {
		try {
			CellLocation loc = tm().getCellLocation();
			return loc instanceof GsmCellLocation ? String.valueOf(((GsmCellLocation) loc).getCid()) : null;
		} catch (Exception e) {
			return null;
		}
	}

	public String getDeviceCode() {
		return Build.MODEL;
	}
}
