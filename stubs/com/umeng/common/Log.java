// Stand-in for Umeng's log switch: the app only sets it.
package com.umeng.common;

public final class Log {
	public static boolean LOG = false;
}
