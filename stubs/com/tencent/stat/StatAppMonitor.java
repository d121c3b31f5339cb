// Stand-in for the MTA analytics SDK's interface monitor, handed to StatService.reportAppMonitorStat.
package com.tencent.stat;

public class StatAppMonitor {
	final String interfaceName;

	public StatAppMonitor(String interfaceName) {
		this.interfaceName = interfaceName;
	}
}
