/*
 * Holds the role and server details the game hands to the user plugin through
 * IUser.submitExtraData, together with an int dataType that callers set. Role level, VIP and the
 * two times are kept as strings, while the server number and money amount are ints. serverID is
 * the only field with a setter and no getter.
 */
package com.u8.sdk;

public class UserExtraData {
	private int dataType;
	private String roleID;
	private String roleName;
	/**
	 * Role level is text here, whereas PayParams keeps the role level as an int.
	 */
	private String roleLevel;
	private String serverID;
	private int servernumber;
	private String serverName;
	private int moneyNum;
	private String vip;
	private String roleCreateTime;
	private String roleRankUpTime;

	public int getDataType() { return dataType; }
	public void setDataType(int dataType) { this.dataType = dataType; }
	public String getRoleID() { return roleID; }
	public void setRoleID(String roleID) { this.roleID = roleID; }
	public String getRoleName() { return roleName; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public String getRoleLevel() { return roleLevel; }
	public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
	public void setServerID(String serverID) { this.serverID = serverID; }
	public int getServernumber() { return servernumber; }
	public void setServernumber(int servernumber) { this.servernumber = servernumber; }
	public String getServerName() { return serverName; }
	public void setServerName(String serverName) { this.serverName = serverName; }
	public int getMoneyNum() { return moneyNum; }
	public void setMoneyNum(int moneyNum) { this.moneyNum = moneyNum; }
	public String getVip() { return vip; }
	public void setVip(String vip) { this.vip = vip; }
	public String getRoleCreateTime() { return roleCreateTime; }
	public void setRoleCreateTime(String roleCreateTime) { this.roleCreateTime = roleCreateTime; }
	public String getRoleRankUpTime() { return roleRankUpTime; }
	public void setRoleRankUpTime(String roleRankUpTime) { this.roleRankUpTime = roleRankUpTime; }
}
