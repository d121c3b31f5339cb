// Stand-in for the MTA analytics SDK's checked exception, thrown by StatService.startStatService.
package com.tencent.stat;

public class StatException extends Exception {
	public StatException(String message) {
		super(message);
	}
}
