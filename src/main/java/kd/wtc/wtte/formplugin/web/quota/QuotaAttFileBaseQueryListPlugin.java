/*
 * Limits a list to the ids passed in the "id" custom parameter and clears the main-org and
 * data-permission filters, so only that id set decides which rows appear.
 */
package kd.wtc.wtte.formplugin.web.quota;

import java.util.Collections;
import java.util.List;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDynamicListBasePlugin;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.third.collect.Lists;

/**
 * <p> 选择档案列表F7。</p>
 *
 */
public class QuotaAttFileBaseQueryListPlugin extends HRDynamicListBasePlugin {

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        List<Object> list = (List<Object>) getView().getFormShowParameter().getCustomParam("id");
        //避免没有要过滤的id，F7界面默认加载全部。
        if(WTCCollections.isEmpty(list)){
            // An "id in (-1)" filter shows no rows, as long as no row has id -1, instead of
            // dropping the id condition.
            list = Lists.newArrayList(-1);
        }
        QFilter idQFilter = new QFilter("id", "in", list);
        setFilterEvent.addCustomQFilter(idQFilter);
        // With the org and permission filters removed, the id filter is the only restriction.
        setFilterEvent.setMainOrgQFilter(null);
        //清除预置过滤条件
        setFilterEvent.setDataPermQFilters(Collections.emptyList());
    }
}
