/*
 * Value object for one game-event report: dataType names the event, and the other fields carry
 * server, role, level and currency values. It is built either empty or all at once by the
 * seven-argument constructor, and setters change single fields later. toString prints all seven
 * fields.
 */
package com.eltator.mobile.net.model;

public class TwUserExtraData {
	
	/**
	 * Event codes 1 to 6; neither constructor nor setter checks dataType, so the 0 left by the
	 * no-argument constructor matches none of them.
	 */
	public static final int TYPE_SELECT_SERVER = 1;
	public static final int TYPE_CREATE_ROLE = 2;
	public static final int TYPE_ENTER_GAME = 3;
	public static final int TYPE_LEVEL_UP = 4;
	public static final int TYPE_ROLE_EXIT = 5;
	public static final int TYPE_TUTORIAL_COMPLETION = 6;
	
	/**
	 * 用户游戏数据类型
	 */
	private int dataType;
	/**
	 * 游戏服务器id
	 */
	private int serverId;
	/**
	 * 游戏服务器名称
	 */
	private String serverName;
	/**
	 * 游戏角色id
	 */
	private String roleId = "";
	/**
	 * 游戏角色名称
	 */
	private String roleName = "";
	/**
	 * 游戏角色等级
	 */
	private int roleLevel;
	/**
	 * 货币数量
	 */
	private int moneyNum;
	
	/**
	 * Leaves roleId and roleName as "", serverName null and every int field 0.
	 */
	public TwUserExtraData() {
		
	}
	
	/**
	 * serverId, roleLevel and moneyNum are all ints, so passing them in the wrong order still
	 * compiles; roleId and roleName take whatever is passed, even null.
	 */
	public TwUserExtraData(int dataType, int serverId, String serverName,
			String roleId, String roleName, int roleLevel, int moneyNum) {
		super();
		this.dataType = dataType;
		this.serverId = serverId;
		this.serverName = serverName;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.moneyNum = moneyNum;
	}

	public int getDataType() {
		return dataType;
	}

	public int getMoneyNum() {
		return moneyNum;
	}

	public String getRoleId() {
		return roleId;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public int getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	@Override
	public String toString() {
		// Null strings print as "null": a fresh object gives "serverName=null, roleId=, roleName="
		// with empty role fields.
		return "TwUserExtraData [dataType=" + dataType + ", serverId="
				+ serverId + ", serverName=" + serverName + ", roleId="
				+ roleId + ", roleName=" + roleName + ", roleLevel="
				+ roleLevel + ", moneyNum=" + moneyNum + "]";
	}
	
}
