/*
 * Supplies the localized prompt texts for attendance item revision, loaded from the
 * wtc-wtte-business project.
 */
package kd.wtc.wtte.business.revision;

import kd.bos.dataentity.resource.ResManager;

/** 考勤项目调整提示语 */
public class RevisionKDStringHelper {

    public static String dateEmpty() {
        return ResManager.loadKDString("请先填写调整日期。", "RevisionKDStringHelper_0", "wtc-wtte-business");
    }

    public static String notSameUnit() {
        // This text is for a transfer-out and transfer-in pair, whereas notSameAttItemUnit covers
        // a set of selected items.
        return ResManager.loadKDString("转出与转入考勤项目的单位不一致，请重新选择。", "RevisionKDStringHelper_1", "wtc-wtte-business");
    }

    public static String sameItem() {
        return ResManager.loadKDString("转出与转入考勤项目不能相同，请重新选择。", "RevisionKDStringHelper_2", "wtc-wtte-business");
    }

    public static String notSameAttItemUnit() {
        return ResManager.loadKDString("所选考勤项目的单位不一致，请重新选择。", "RevisionKDStringHelper_3", "wtc-wtte-business");
    }
}
