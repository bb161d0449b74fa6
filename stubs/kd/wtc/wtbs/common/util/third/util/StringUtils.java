// Stand-in for the host platform: string helpers.
package kd.wtc.wtbs.common.util.third.util;

import java.util.Objects;

public class StringUtils {
    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }
}
