/*
 * Opens the attendance file of an exception record and marks earlier confirmations of the same
 * exception as no longer latest. updateConfirmRecord2Old gets, from querySameConfirmRecord, the
 * other confirmation rows that share each given confirmation's exception. It flags them in memory
 * and writes them back in one update. Both methods go through one shared helper bound to
 * wtte_exrecordconfirm.
 */
package kd.wtc.wtte.business.ex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.web.file.AttFileBusiness;

/** 异常记录服务 */
public class ExRecordService {

    private static final HRBaseServiceHelper EX_CONFIRM_HELPER = new HRBaseServiceHelper("wtte_exrecordconfirm");

    /**
     * 查看异常记录对应的考勤档案
     */
    public static void showAttfile(Object plugin, String fieldName, DynamicObject exRecord, IFormView view) {
        // attfilevid is an id in query results and a reference in loaded rows; getLong reads both.
        AttFileBusiness.showAttFileDetailForm(view, plugin, null, exRecord.getLong("attfilevid"));
    }

    /**
     * 将同一异常的其他确认记录更新为历史确认记录
     */
    public static void updateConfirmRecord2Old(DynamicObjectCollection confirms) {
        // The map is keyed by confirmation id, and each value lists the other rows of the same
        // exception.
        Map<Long, List<DynamicObject>> sameRecords = querySameConfirmRecord(confirms);
        List<DynamicObject> olds = new ArrayList<>(16);
        for (List<DynamicObject> records : sameRecords.values()) {
            for (DynamicObject record : records) {
                // The flag is only set in memory here; nothing reaches the store until the update
                // below.
                record.set("islatest", Boolean.FALSE);
                olds.add(record);
            }
        }
        // The update is skipped when no other confirmation matched, for example on an empty input.
        if (!olds.isEmpty()) {
            EX_CONFIRM_HELPER.update(olds.toArray(new DynamicObject[0]));
        }
    }

    /**
     * 按确认记录id，查询同一异常（人员、班次日期、记录日期、卡对、考勤项目相同）的其他确认记录
     */
    public static Map<Long, List<DynamicObject>> querySameConfirmRecord(List<DynamicObject> confirms) {
        Map<Long, List<DynamicObject>> result = new HashMap<>(confirms.size());
        for (DynamicObject confirm : confirms) {
            long confirmId = confirm.getLong("id");
            // For example, confirm id 7 for person 201 matches rows of person 201 with the same
            // shift date, record date, card pair and item, leaving out id 7 itself.
            QFilter filter = new QFilter("personid", "=", confirm.getLong("personid"))
                    .and(new QFilter("shiftdate", "=", confirm.get("shiftdate")))
                    .and(new QFilter("recorddate", "=", confirm.get("recorddate")))
                    .and(new QFilter("punchcardpair", "=", confirm.get("punchcardpair")))
                    .and(new QFilter("attitemid", "=", confirm.getLong("attitemid")))
                    .and(new QFilter("id", "!=", confirmId));
            // Each confirmation costs one store query, so ten confirmations mean ten queries.
            DynamicObject[] sameRecords = EX_CONFIRM_HELPER.loadDynamicObjectArray(new QFilter[]{filter});
            // An id with no match still gets an entry, holding an empty, modifiable list.
            result.put(confirmId, new ArrayList<>(Arrays.asList(sameRecords)));
        }
        return result;
    }
}
