// Stand-in for the host platform: row helpers.
package kd.wtc.wtbs.business.util;

import kd.bos.dataentity.entity.DynamicObject;

public class WTCDynamicObjectUtils {
    /** The id of a reference (a row or a number), 0 when empty. */
    public static long getBaseDataId(DynamicObject row, String field) {
        return row.getLong(field);
    }
}
