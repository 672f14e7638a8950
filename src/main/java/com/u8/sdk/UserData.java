/*
 * Holds a customer-service request's type, user id, role id, role name and server id, for
 * IUser.customerservice; it has only setters.
 */
package com.u8.sdk;

public class UserData {
	private String type;
	private String uID;
	private String roleID;
	private String roleName;
	private String serverID;

	public void setType(String type) { this.type = type; }
	public void setuID(String uID) { this.uID = uID; }
	public void setRoleID(String roleID) { this.roleID = roleID; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public void setServerID(String serverID) { this.serverID = serverID; }
}
