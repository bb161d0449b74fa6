// Stand-in for the host platform: reads the id of a reference field.
package kd.hr.hbp.business.history.util;

import kd.bos.dataentity.entity.DynamicObject;

public class HistoryEntityUtils {
    public static Long getDynamicObjectFieldId(DynamicObject row, String field) {
        return row.getLong(field);
    }
}
