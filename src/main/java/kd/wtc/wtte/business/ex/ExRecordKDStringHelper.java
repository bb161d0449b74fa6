/*
 * Supplies the localized prompt texts used when urging exception records, each loaded by its
 * resource key from the wtc-wtte-business project.
 */
package kd.wtc.wtte.business.ex;

import kd.bos.dataentity.resource.ResManager;

/** 异常记录提示语 */
public class ExRecordKDStringHelper {

    public static String notScene() {
        return ResManager.loadKDString("请先选择“消息场景”。", "ExRecordKDStringHelper_0", "wtc-wtte-business");
    }

    public static String notMsg() {
        return ResManager.loadKDString("请先选择“消息模板”。", "ExRecordKDStringHelper_1", "wtc-wtte-business");
    }

    /**
     * The limit of 10000 appears only in this text.
     */
    public static String maxNum() {
        return ResManager.loadKDString("单次最多支持催办10000条异常记录，请重新选择。", "ExRecordKDStringHelper_2",
                "wtc-wtte-business");
    }

    /**
     * ExUrgingService.urging returns this text when none of the chosen records could be urged.
     */
    public static String notExit() {
        return ResManager.loadKDString("所选记录中不存在可催办的数据，请选择未确认的异常记录进行催办。", "ExRecordKDStringHelper_3",
                "wtc-wtte-business");
    }

    public static String urgingSuccessTips() {
        return ResManager.loadKDString("催办成功。", "ExRecordKDStringHelper_4", "wtc-wtte-business");
    }
}
