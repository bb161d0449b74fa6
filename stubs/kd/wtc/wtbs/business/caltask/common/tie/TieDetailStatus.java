// Stand-in for the host platform: the match status of a tie task detail.
package kd.wtc.wtbs.business.caltask.common.tie;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum TieDetailStatus {
    SUCCESS("1"), FAIL("2");

    public final String code;

    TieDetailStatus(String code) {
        this.code = code;
    }

    public static List<String> allLegalStatusCode() {
        return Arrays.stream(values()).map(status -> status.code).collect(Collectors.toList());
    }
}
