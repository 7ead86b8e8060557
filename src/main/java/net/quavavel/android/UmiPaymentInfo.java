/*
 * Carries the game's values for one payment through plain getters and setters. Single pay mode and
 * minimum fee each pair a value with a flag that only their setter raises. That lets a reader tell
 * an explicit false or 0 from a value that was never set, and fall back to the GameParamInfo value
 * in the latter case.
 */
package net.quavavel.android;

/**
 * What the game sets for one payment. Single pay mode and the minimum fee, when set here,
 * override the game's GameParamInfo values for this payment.
 */
public class UmiPaymentInfo {
	private int amount;
	private String serverId;
	private String customInfo;
	private String roleId;
	private String roleName;
	private String roleGrade;
	private int serviceType;
	private boolean singlePayMode;
	/**
	 * Stays false until setSinglePayMode is called, even when it is called with false.
	 */
	private boolean singlePayModeSet;
	private int minFee;
	private boolean minFeeSet;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getCustomInfo() {
		return customInfo;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleGrade() {
		return roleGrade;
	}

	public void setRoleGrade(String roleGrade) {
		this.roleGrade = roleGrade;
	}

	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	public boolean IsSinglePayMode() {
		return singlePayMode;
	}

	public void setSinglePayMode(boolean singlePayMode) {
		this.singlePayMode = singlePayMode;
		this.singlePayModeSet = true;
	}

	public boolean IsPaySetSinglePayMode() {
		return singlePayModeSet;
	}

	public int getMinFee() {
		return minFee;
	}

	public void setMinFee(int minFee) {
		this.minFee = minFee;
		// Setting 0 still marks the fee as chosen, so a 0 here takes precedence over the game's
		// value.
		this.minFeeSet = true;
	}

	public boolean IsPaySetMinFee() {
		return minFeeSet;
	}
}
