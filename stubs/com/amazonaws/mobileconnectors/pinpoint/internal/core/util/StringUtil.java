// Stand-in for the AWS SDK's StringUtil (see README).
package com.amazonaws.mobileconnectors.pinpoint.internal.core.util;

public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
