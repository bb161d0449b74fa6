/*
 * Keeps the list's org filter value across searches. On each search click, the chosen value of
 * every org-prefixed custom filter is stored in the page cache, and filter initialisation runs
 * again. Initialisation sets each org column's default from the cache or, failing that, from the
 * list's default org. filterContainerInit must run before any search click, because it captures
 * the initArgs that the search handler reuses.
 */
package kd.wtc.wtte.formplugin.web.revision;

import java.util.List;
import java.util.Map;

import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.business.util.WTCOrgUtils;
import kd.wtc.wtbs.common.util.WTCCollectionIndexUtil;

/**
 * <p>
 *     功能：记住列表中组织过滤的取值，并作为组织过滤列的默认值。
 * </p>
 */
public class ReVisionOrgList extends HRDataBaseList {
    /**
     * Holds the last arguments passed to filterContainerInit so a search can re-apply defaults. It
     * stays null until initialisation has run.
     */
    private FilterContainerInitArgs initArgs;

    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        super.filterContainerSearchClick(args);
        Map<String, List<Map<String, List<Object>>>> filterValues = args.getSearchClickEvent().getFilterValues();
        if (filterValues.containsKey("customfilter")) {
            List<Map<String, List<Object>>> customfilter = args.getSearchClickEvent().getFilterValues().get("customfilter");
            for (Map<String, List<Object>> filterItem : customfilter) {
                // The field name is the first element of FieldName; if that is missing, an empty
                // string is used, which is not treated as an org field.
                String fieldName = WTCCollectionIndexUtil.getEleFromList(filterItem.get("FieldName"),0).isPresent() ?
                        WTCCollectionIndexUtil.getEleFromList(filterItem.get("FieldName"),0).get().toString() : "";
                List<Object> item = filterItem.get("Value");
                // 仅处理org开头的字段
                if(fieldName != null && fieldName.startsWith("org")){
                    // An empty value list or an empty first value removes the cached key, so a
                    // cleared filter stops supplying a default.
                    if(!item.isEmpty() && ! "".equals(item.get(0))){
                        String fieldValue =  WTCCollectionIndexUtil.getEleFromList(item,0).isPresent() ?
                                WTCCollectionIndexUtil.getEleFromList(item,0).get().toString() : null;
                        this.getPageCache().put(fieldName,fieldValue);
                    }else {
                        this.getPageCache().remove(fieldName);
                    }
                }
            }
            // Re-running initialisation with the stored arguments turns the newly cached value
            // into the column default straight away.
            this.filterContainerInit(initArgs);
        }
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        initArgs = args;
        List<FilterColumn> commonFilterColumns = args.getFilterContainerInitEvent().getCommonFilterColumns();
        for (FilterColumn filterColumn : commonFilterColumns) {
            String fieldName = filterColumn.getFieldName();
            if (fieldName.startsWith("org")) {
                CommonFilterColumn commonFilterColumn = (CommonFilterColumn) filterColumn;
                // Only the cache key org.id is read here. Values cached under other org-prefixed
                // names are written on search but not used as defaults.
                if (this.getPageCache().get("org.id") != null) {
                    commonFilterColumn.setDefaultValue(String.valueOf(this.getPageCache().get("org.id")));
                }else {
                    ListView view = (ListView) this.getView();
                    long defaultOrgId = WTCOrgUtils.getDefaultOrgIdOfList(view);
                    // A default org id of zero means none was found, and the column is left
                    // without a default.
                    if (defaultOrgId != 0) {
                        commonFilterColumn.setDefaultValue(String.valueOf(defaultOrgId));
                    }
                }
            }
        }
    }
}
