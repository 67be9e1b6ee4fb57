/*
 * Static helpers that parse a decimal string to an int, map a channel code to its display name,
 * and format a millisecond duration.
 */
package com.welvavan.go.toolbox;

import java.math.BigDecimal;

public class ToolboxUtils {

	public static int toInt(String value) {
		// Fractions are truncated, so "12.7" gives 12, while null or non-numeric input throws.
		BigDecimal bigDecimal = new BigDecimal(value);
		return bigDecimal.intValue();
	}

	public static String getChannelName(String channelCode) {
		String channelName = "";
		if ("13".equals(channelCode)) {
			channelName = "微信";
		} else if ("12".equals(channelCode)) {
			channelName = "支付宝";
		} else if ("25".equals(channelCode)) {
			channelName = "QQ";
		} else if ("11".equals(channelCode)) {
			channelName = "银联";
		}
		return channelName;
	}

	/**
	 * 将毫秒时长格式化为秒或分秒
	 */
	public static String formatDuration(long duration) {
		// For example, 125500 ms gives 125 s, printed as 2分5秒.
		long totalSeconds = duration / 1000;
		if (totalSeconds < 60) {
			return String.format("%d秒", totalSeconds);
		}
		long minutes = totalSeconds / 60;
		long seconds = totalSeconds % 60;
		return String.format("%d分%d秒", minutes, seconds);
	}
}
