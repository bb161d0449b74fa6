// Stand-in for the host platform: the widest span of days a bill search may cover.
package kd.wtc.wtbs.common.model.bill;

public class BillSystemParamRange {
    private final int days;

    public BillSystemParamRange(int days) {
        this.days = days;
    }

    public int getDays() {
        return days;
    }
}
