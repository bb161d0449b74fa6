// Stand-in for the host platform: attendance file schedules are rows of wtp_attfileschedule (attfileboid, busystatus, date, ...).
package kd.wtc.wtbs.business.web.file.schedule;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileScheduleQueryParam;

public class AttFileScheduleServiceImpl {
    public AttFileScheduleServiceImpl() {
    }

    /** The schedule rows of the files in the date range, by file boid. */
    public Map<Long, List<DynamicObject>> queryAttFileSchedule(AttFileScheduleEnum type, AttFileScheduleQueryParam param) {
        QFilter filter = new QFilter("attfileboid", "in", param.getFileBoIdSet());
        if (param.getBusyStatus() != null) {
            filter.and("busystatus", "in", param.getBusyStatus());
        }
        if (param.getStartDate() != null) {
            filter.and("date", ">=", param.getStartDate());
        }
        if (param.getEndDate() != null) {
            filter.and("date", "<=", param.getEndDate());
        }
        String fields = "attfileboid,busystatus,date" + (param.getProperties() == null ? "" : "," + param.getProperties());
        return Arrays.stream(new HRBaseServiceHelper("wtp_attfileschedule").query(fields, new QFilter[]{filter}))
                .collect(Collectors.groupingBy(row -> row.getLong("attfileboid")));
    }
}
