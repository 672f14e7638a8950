/*
 * Carries one payment request's product, price, server, role and order fields, and getMap turns
 * them into the string form the U8 order service reads. Several fields have only a setter, so
 * getMap is the only place they are read. Unset ints become "0" in the map, while unset strings
 * stay null; U8Verify.getOrderId leaves null values out of the form it posts.
 */
package com.u8.sdk;

import java.util.HashMap;
import java.util.Map;

public class PayParams {
	private String productId;
	private String productName;
	private String productDesc;
	private int price;
	private int buyNum;
	private int coinNum;
	private String serverId;
	private int servernumber;
	private String serverName;
	private String uid;
	private String roleId;
	private String roleName;
	private int roleLevel;
	private int roleType;
	private String vip;
	private String orderID;
	private int ctype;
	private String extension;

	public String getProductId() { return productId; }
	public void setProductId(String productId) { this.productId = productId; }
	public void setProductName(String productName) { this.productName = productName; }
	public String getProductDesc() { return productDesc; }
	public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
	public int getPrice() { return price; }
	public void setPrice(int price) { this.price = price; }
	public void setBuyNum(int buyNum) { this.buyNum = buyNum; }
	public void setCoinNum(int coinNum) { this.coinNum = coinNum; }
	public void setServerId(String serverId) { this.serverId = serverId; }
	public int getServernumber() { return servernumber; }
	public void setServernumber(int servernumber) { this.servernumber = servernumber; }
	public void setServerName(String serverName) { this.serverName = serverName; }
	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getRoleId() { return roleId; }
	public void setRoleId(String roleId) { this.roleId = roleId; }
	public String getRoleName() { return roleName; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
	public void setRoleType(int roleType) { this.roleType = roleType; }
	public void setVip(String vip) { this.vip = vip; }
	public String getOrderID() { return orderID; }
	public void setOrderID(String orderID) { this.orderID = orderID; }
	public void setCtype(int ctype) { this.ctype = ctype; }
	public void setExtension(String extension) { this.extension = extension; }

	/**
	 * The fields of params as the U8 order service reads them.
	 */
	public Map<String, String> getMap(PayParams params) {
		// The values come from the params argument, not from this object, so the result reflects
		// params even when it is a different instance. The map is a HashMap, so its iteration
		// order, and with it the order of posted form fields, is not the order of these puts.
		Map<String, String> map = new HashMap<String, String>();
		// Several keys differ from the field names: productId goes out as productID, serverId as
		// serverID, uid as userID and roleId as roleID.
		map.put("productID", params.productId);
		map.put("productName", params.productName);
		map.put("productDesc", params.productDesc);
		// No unit conversion is applied here: a price of 600 goes out as the text "600".
		map.put("price", String.valueOf(params.price));
		map.put("buyNum", String.valueOf(params.buyNum));
		map.put("coinNum", String.valueOf(params.coinNum));
		map.put("serverID", params.serverId);
		// The int servernumber is sent under the key serverNumber, so 3 becomes "3".
		map.put("serverNumber", String.valueOf(params.servernumber));
		map.put("serverName", params.serverName);
		map.put("userID", params.uid);
		map.put("roleID", params.roleId);
		map.put("roleName", params.roleName);
		map.put("roleLevel", String.valueOf(params.roleLevel));
		map.put("roleType", String.valueOf(params.roleType));
		map.put("vip", params.vip);
		map.put("orderID", params.orderID);
		map.put("ctype", String.valueOf(params.ctype));
		map.put("extension", params.extension);
		return map;
	}
}
