// Stand-in for the host platform: one attendance file's detail of a calculation task.
package kd.wtc.wtbs.business.caltask.common;

import java.util.Date;

public class WTCCalTaskDetailEntity {
    private final long taskId;
    private final long attFileBoId;
    private final Date realCalStartDate;
    private final Date realCalEndDate;

    public WTCCalTaskDetailEntity(long taskId, long attFileBoId, Date realCalStartDate, Date realCalEndDate) {
        this.taskId = taskId;
        this.attFileBoId = attFileBoId;
        this.realCalStartDate = realCalStartDate;
        this.realCalEndDate = realCalEndDate;
    }

    public long getTaskId() {
        return taskId;
    }

    public long getAttFileBoId() {
        return attFileBoId;
    }

    public Date getRealCalStartDate() {
        return realCalStartDate;
    }

    public Date getRealCalEndDate() {
        return realCalEndDate;
    }
}
