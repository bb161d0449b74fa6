// Stand-in for the host platform: system parameters, from metadata keys "sysparam.<parameter>".
package kd.wtc.wtbs.common.util;

import kd.bos.entity.EntityMetadataCache;
import kd.wtc.wtbs.common.enums.BillSystemParamConfigEnum;
import kd.wtc.wtbs.common.model.bill.BillSystemParamRange;

public class SystemParamQueryUtil {
    public static BillSystemParamRange getBillSystemParamRange(BillSystemParamConfigEnum param) {
        String days = EntityMetadataCache.getMeta("sysparam." + param.name());
        return days == null ? null : new BillSystemParamRange(Integer.parseInt(days.trim()));
    }
}
