/*
 * Supplies the localized prompt texts for generating quota details, loaded from the
 * wtc-wtte-business project. Some texts fill in values the caller passes: a count, two dates, or
 * file and type names.
 */
package kd.wtc.wtte.business.quota;

import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;

/** 定额明细提示语 */
public class QuotaKDStringHelper {

    public static String chooseData() {
        return ResManager.loadKDString("请选择要删除的考勤档案。", "QuotaKDStringHelper_0", "wtc-wtte-business");
    }

    public static String attFileEmpty() {
        return ResManager.loadKDString("请先添加考勤档案。", "QuotaKDStringHelper_1", "wtc-wtte-business");
    }

    public static String maxEntry(int maxNumber) {
        // %s takes maxNumber, so 50 gives a limit of 50 attendance files in the text.
        return ResManager.loadKDString("单次最多支持选择%s个考勤档案，请重新选择。", "QuotaKDStringHelper_2", "wtc-wtte-business",
                maxNumber);
    }

    public static String useDataComp() {
        return ResManager.loadKDString("“使用结束日期”不能早于“使用开始日期”。", "QuotaKDStringHelper_3", "wtc-wtte-business");
    }

    public static String genUseData(Date useEndDate, Date geneStartDate) {
        // SimpleDateFormat keeps mutable state, so each call builds its own formatter; a date of 5
        // March 2026 prints as 2026-03-05.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // %1$s is the use end date and %2$s the generation start date, in that order.
        return ResManager.loadKDString("“使用结束日期”（%1$s）不能早于“生成开始日期”（%2$s）。", "QuotaKDStringHelper_4",
                "wtc-wtte-business", format.format(useEndDate), format.format(geneStartDate));
    }

    public static String errorAttFileDiscard(String number) {
        return ResManager.loadKDString("考勤档案%s已废弃，无法生成定额明细。", "QuotaKDStringHelper_5", "wtc-wtte-business", number);
    }

    public static String errorService() {
        return ResManager.loadKDString("定额实时生成校验失败，请稍后重试。", "QuotaKDStringHelper_6", "wtc-wtte-business");
    }

    public static String noQuotaType(String name, String number, String quotaTypeName) {
        // The placeholders follow the argument order: file name, file number, then quota type
        // name.
        return ResManager.loadKDString("考勤档案%1$s（%2$s）未配置定额类型“%3$s”，无法生成定额明细。", "QuotaKDStringHelper_7",
                "wtc-wtte-business", name, number, quotaTypeName);
    }
}
