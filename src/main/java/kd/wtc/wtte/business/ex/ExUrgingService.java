/*
 * Checks and performs urging on exception records through one eager singleton. checkExit and
 * checkSingle only read records. urging loads the chosen records in one query and saves a push
 * record for each one that can be urged. It hands a per-id result back to the parent view and then
 * closes the view. getReason decides every case: a missing record or a status other than "0" gives
 * a reason, and an urgeable record gives an empty string.
 */
package kd.wtc.wtte.business.ex;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/** 异常记录催办服务 */
public class ExUrgingService {

    private static final ExUrgingService INSTANCE = new ExUrgingService();
    private static final HRBaseServiceHelper EX_RECORD_HELPER = new HRBaseServiceHelper("wtte_exrecord");
    private static final HRBaseServiceHelper PUSH_RECORD_HELPER = new HRBaseServiceHelper("wtte_expushrecord");

    private ExUrgingService() {
    }

    public static ExUrgingService getInstance() {
        return INSTANCE;
    }

    /**
     * 所选记录中是否存在可催办（未确认）的异常记录
     */
    public boolean checkExit(Set<Long> ids) {
        // Only ids still at status "0" count, so checkExit is true when at least one chosen record
        // is unconfirmed.
        QFilter filter = new QFilter("id", "in", ids).and(new QFilter("confirmstatus", "=", "0"));
        return EX_RECORD_HELPER.query("id", new QFilter[]{filter}).length > 0;
    }

    /**
     * 单条记录的催办校验：tips 为不能催办的原因，可催办时为空
     */
    public List<Map<String, Object>> checkSingle(Long id) {
        // Only id and confirmstatus are read, which is all getReason needs.
        DynamicObject[] records = EX_RECORD_HELPER.query("id,confirmstatus", new QFilter[]{new QFilter("id", "=", id)});
        Map<String, Object> result = new HashMap<>(2);
        result.put("id", id);
        // A missing row is passed as null, so its tip becomes the not-found reason; an urgeable
        // record gets an empty tip.
        result.put("tips", getReason(records.length == 0 ? null : records[0]));
        // checkSingle returns a list of one map, in the same shape as the per-id entries urging
        // builds.
        List<Map<String, Object>> resultList = new ArrayList<>(1);
        resultList.add(result);
        return resultList;
    }

    /**
     * 催办：为每条可催办的记录保存催办记录，将结果返回父页面并关闭界面
     */
    public void urging(IFormView view, List<Long> ids, DynamicObject msgTemplate) {
        // All chosen records are loaded in one query and indexed by id, so the loop below does no
        // further store reads.
        DynamicObject[] records = EX_RECORD_HELPER.loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", ids)});
        Map<Long, DynamicObject> recordMap = new HashMap<>(records.length);
        for (DynamicObject record : records) {
            recordMap.put(record.getLong("id"), record);
        }
        // The user and the time are taken once, so every push record saved in this call shares
        // them.
        long userId = UserServiceHelper.getCurrentUserId();
        Date now = new Date();
        DynamicObjectCollection pushRecords = new DynamicObjectCollection();
        List<Map<String, Object>> allData = new ArrayList<>(ids.size());
        // The loop walks the ids as given, not the loaded rows, so an id with no stored row still
        // gets a result entry carrying the not-found reason.
        for (Long id : ids) {
            DynamicObject record = recordMap.get(id);
            String reason = getReason(record);
            // An empty reason means the record exists and is at status "0", so record is non-null
            // inside this branch.
            if (HRStringUtils.isEmpty(reason)) {
                DynamicObject pushRecord = PUSH_RECORD_HELPER.generateEmptyDynamicObject();
                pushRecord.set("exrecord", record);
                pushRecord.set("personid", record.get("personid"));
                pushRecord.set("msgtemplate", msgTemplate);
                pushRecord.set("urginguser", userId);
                pushRecord.set("urgingtime", now);
                pushRecords.add(pushRecord);
            }
            Map<String, Object> data = new HashMap<>(3);
            data.put("id", id);
            // failreason and tips carry the same text, which is empty for a record that was urged.
            data.put("failreason", reason);
            data.put("tips", reason);
            allData.add(data);
        }
        PUSH_RECORD_HELPER.save(pushRecords);

        Map<String, Object> returnData = new HashMap<>(3);
        returnData.put("alldata", allData);
        // For example, ids 1, 2 and 3, where 2 is confirmed and 3 is missing, give successnum 1
        // and three alldata entries.
        returnData.put("successnum", pushRecords.size());
        // The top-level failreason is set only when no record at all could be urged.
        if (pushRecords.isEmpty()) {
            returnData.put("failreason", ExRecordKDStringHelper.notExit());
        }
        // The data is handed to the parent before the view closes.
        view.returnDataToParent(returnData);
        view.close();
    }

    /**
     * 不能催办的原因：记录不存在或已确认；可催办时为空
     */
    private String getReason(DynamicObject record) {
        // The not-found check comes first, so a null record never reaches getString.
        if (record == null) {
            return ResManager.loadKDString("异常记录不存在或已删除。", "ExUrgingService_0", "wtc-wtte-business");
        }
        if (!HRStringUtils.equals(record.getString("confirmstatus"), "0")) {
            return ResManager.loadKDString("异常记录已确认，无需催办。", "ExUrgingService_1", "wtc-wtte-business");
        }
        return "";
    }
}
