// Stand-in for the host platform: fills a list from the store with the conditions and order of its SetFilterEvent.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ListDataProvider {
    private String entityName;
    private SetFilterEvent filter;

    public ListDataProvider() {
    }

    /** The host tells the provider which entity to read and with which conditions. */
    public void setQuery(String entityName, SetFilterEvent filter) {
        this.entityName = entityName;
        this.filter = filter;
    }

    public DynamicObjectCollection getData(int start, int limit) {
        List<QFilter> filters = new ArrayList<>(filter.getQFilters());
        filters.addAll(filter.getCustomQFilters());
        filters.add(filter.getMainOrgQFilter());
        filters.addAll(filter.getDataPermQFilters());
        List<DynamicObject> rows = new ArrayList<>(Arrays.asList(
                new HRBaseServiceHelper(entityName).loadDynamicObjectArray(filters.toArray(new QFilter[0]))));
        HRBaseServiceHelper.sort(rows, filter.getOrderBy());
        DynamicObjectCollection page = new DynamicObjectCollection();
        page.addAll(rows.subList(Math.min(start, rows.size()), Math.min(start + limit, rows.size())));
        return page;
    }
}
