// Stand-in for the host platform: tasks are rows of the entity named by the task type, details rows of type + "taskdetail".
package kd.wtc.wtbs.business.helper;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.caltask.common.WTCCalTaskDetailEntity;
import kd.wtc.wtbs.business.caltask.common.WTCCalTaskEntity;

public class WTCTaskServiceHelper {
    public static WTCCalTaskDetailEntity loadWTCCalTaskDetailEntity(String taskType, Long detailId) {
        DynamicObject row = new HRBaseServiceHelper(taskType + "taskdetail").loadSingle(detailId);
        return row == null ? null : new WTCCalTaskDetailEntity(row.getLong("taskid"), row.getLong("attfileboid"),
                row.getDate("realcalstartdate"), row.getDate("realcalenddate"));
    }

    /** The task's detail rows with the fields; attFileBoId 0 means every file. */
    public static List<DynamicObject> batchLoadTaskDetailDyn(String taskType, String fields, long taskId, long attFileBoId,
            Object unused1, Object unused2) {
        QFilter filter = new QFilter("taskid", "=", taskId);
        if (attFileBoId != 0L) {
            filter.and("attfileboid", "=", attFileBoId);
        }
        return Arrays.asList(new HRBaseServiceHelper(taskType + "taskdetail").query(fields, new QFilter[]{filter}));
    }

    public static WTCCalTaskEntity loadTaskByTaskId(String taskType, long taskId, Object unused) {
        DynamicObject row = new HRBaseServiceHelper(taskType).loadSingle(taskId);
        return row == null ? null : new WTCCalTaskEntity(row.getDate("calstartdate"), row.getDate("calenddate"));
    }
}
