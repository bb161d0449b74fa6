// Stand-in for the host platform: a search was started in a list's filter panel.
package kd.bos.form.events;

import java.util.List;
import java.util.Map;

import kd.bos.entity.filter.IFilterModel;
import kd.bos.form.control.events.SearchClickEvent;

public class FilterContainerSearchClickArgs {
    private final SearchClickEvent searchClickEvent;
    private final Map<String, List<Object>> currentCommonFilter;
    private final IFilterModel filterModel;

    public FilterContainerSearchClickArgs(SearchClickEvent searchClickEvent, Map<String, List<Object>> currentCommonFilter,
            IFilterModel filterModel) {
        this.searchClickEvent = searchClickEvent;
        this.currentCommonFilter = currentCommonFilter;
        this.filterModel = filterModel;
    }

    public SearchClickEvent getSearchClickEvent() {
        return searchClickEvent;
    }

    public Map<String, List<Object>> getCurrentCommonFilter() {
        return currentCommonFilter;
    }

    public IFilterModel getFilterModel() {
        return filterModel;
    }
}
