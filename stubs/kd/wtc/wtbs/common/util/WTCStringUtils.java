// Stand-in for the host platform: string helpers.
package kd.wtc.wtbs.common.util;

import java.util.Objects;

public class WTCStringUtils {
    public static String joinOnComma(String... parts) {
        return String.join(",", parts);
    }

    public static String joinStr(String... parts) {
        return String.join("", parts);
    }

    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }
}
