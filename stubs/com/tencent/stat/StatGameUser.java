// Stand-in for the MTA analytics SDK's game user, handed to StatService.reportGameUser.
package com.tencent.stat;

public class StatGameUser {
	String account;
	String level;
	String worldName;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setWorldName(String worldName) {
		this.worldName = worldName;
	}
}
