// Stand-in for the host platform: ids of the bill types.
package kd.wtc.wtbs.common.enums;

public class BillTypeConstants {
    public static final long OVERTIME_ID = 1L;
    public static final long VOCATION_ID = 2L;
    public static final long TRAVEL_ID = 3L;
    public static final long SUPPLY_SIGN_ID = 4L;
}
