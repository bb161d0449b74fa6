// Stand-in for the host platform: the state of a filter panel.
package kd.bos.entity.filter;

public class FilterObject {
    private final FilterResult filterResult;

    public FilterObject(FilterResult filterResult) {
        this.filterResult = filterResult;
    }

    public FilterResult getFilterResult() {
        return filterResult;
    }
}
