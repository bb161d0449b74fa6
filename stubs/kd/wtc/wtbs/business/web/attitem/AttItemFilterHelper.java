// Stand-in for the host platform: filters of attendance items.
package kd.wtc.wtbs.business.web.attitem;

import java.util.List;

import kd.bos.orm.query.QFilter;

public class AttItemFilterHelper {
    public static QFilter dataTypeFilter(List<String> types) {
        return new QFilter("datatype", "in", types);
    }
}
