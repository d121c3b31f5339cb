// Stand-in for the MTA analytics SDK's send strategies.
package com.tencent.stat;

public enum StatReportStrategy {
	INSTANT, APP_LAUNCH
}
