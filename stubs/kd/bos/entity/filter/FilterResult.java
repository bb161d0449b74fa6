// Stand-in for the host platform: the conditions a filter panel produced.
package kd.bos.entity.filter;

import java.util.List;

import kd.bos.orm.query.QFilter;

public class FilterResult {
    private final List<QFilter> qFilters;

    public FilterResult(List<QFilter> qFilters) {
        this.qFilters = qFilters;
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }
}
