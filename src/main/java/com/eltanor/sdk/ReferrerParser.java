package com.eltanor.sdk;

import java.util.HashMap;
import java.util.Map;

final class ReferrerParser {
	// "a=1&b" gives {a=1, b=null}: each piece splits at its first "=", a piece without one maps
	// its name to null
	static Map<String, String> parse(String referrer) {
		Map<String, String> params = new HashMap<String, String>();
		String[] pairs = referrer.split("&");

		for (int i = 0; i < pairs.length; i++) {
			int index = pairs[i].indexOf("=");

			if (index == -1) {
				params.put(pairs[i], null);
			} else {
				params.put(pairs[i].substring(0, index), pairs[i].substring(index + 1));
			}
		}

		return params;
	}
}
