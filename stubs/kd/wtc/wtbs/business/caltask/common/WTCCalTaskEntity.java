// Stand-in for the host platform: a calculation task.
package kd.wtc.wtbs.business.caltask.common;

import java.util.Date;

public class WTCCalTaskEntity {
    private final Date calStartDate;
    private final Date calEndDate;

    public WTCCalTaskEntity(Date calStartDate, Date calEndDate) {
        this.calStartDate = calStartDate;
        this.calEndDate = calEndDate;
    }

    public Date getCalStartDate() {
        return calStartDate;
    }

    public Date getCalEndDate() {
        return calEndDate;
    }
}
