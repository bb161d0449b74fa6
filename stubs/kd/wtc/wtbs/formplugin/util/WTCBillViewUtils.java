// Stand-in for the host platform: checks of bill list searches.
package kd.wtc.wtbs.formplugin.util;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtbs.common.model.bill.BillSystemParamRange;
import kd.wtc.wtbs.common.util.Tuple;

public class WTCBillViewUtils {
    /** Whether the span from start to end stays within the range's days; if not, the tip to show. */
    public static Tuple<Boolean, String> dateCheckSuccess(BillSystemParamRange range, Date start, Date end) {
        if (range == null || start == null || end == null
                || TimeUnit.MILLISECONDS.toDays(end.getTime() - start.getTime()) <= range.getDays()) {
            return new Tuple<>(true, null);
        }
        return new Tuple<>(false, ResManager.loadKDString("查询日期范围不能超过%s天。", "WTCBillViewUtils_0",
                "wtc-wtbs-formplugin", range.getDays()));
    }
}
