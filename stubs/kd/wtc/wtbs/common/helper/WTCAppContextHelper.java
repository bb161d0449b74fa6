// Stand-in for the host platform: the app context.
package kd.wtc.wtbs.common.helper;

public class WTCAppContextHelper {
    public static ProjectParams getProjectParams() {
        return new ProjectParams();
    }
}
