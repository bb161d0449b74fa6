/*
 * Customizes the count message record list in three ways. Rows are sorted by creation time and
 * then attendance date, newest first. Before a search, a date range entered in the common filter
 * is checked against the maximum span configured for count messages, and a rejected range makes
 * the search return nothing. A click on the person-name column opens that person's attendance file
 * instead of the record.
 */
package kd.wtc.wtte.formplugin.web.countmsg;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.wtc.wtbs.business.web.file.AttFileBusiness;
import kd.wtc.wtbs.common.enums.BillSystemParamConfigEnum;
import kd.wtc.wtbs.common.model.bill.BillSystemParamRange;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.third.util.StringUtils;
import kd.wtc.wtbs.formplugin.util.WTCBillViewUtils;

public class CountMsgRecordList extends HRCoreBaseBillList {

    /**
     * Used both to find the attendance-date entry among the common filter field names and to match
     * QFilter properties when reading its bounds.
     */
    private static String FIELD_OWNDATE = "assigndate";//员工考勤日期

    /**
     * 按创建时间、考勤日期倒序排列
     *
     * @param event
     */
    @Override
    public void setFilter(SetFilterEvent event) {
        // Sort keys apply left to right, so assigndate only orders rows that share the same
        // createtime.
        event.setOrderBy("createtime desc,assigndate desc");
    }

    /**
     * 值间最大间隔校验
     *
     * @param args
     */
    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        super.filterContainerSearchClick(args);
        Map<String, List<Object>> currentCommonFilter = args.getCurrentCommonFilter();
        // No common filter was used in this search, so there is nothing to check.
        if (currentCommonFilter == null) {
            return;
        }
        // The check runs once for each FieldName entry equal to assigndate.
        List<Object> fieldNameList = currentCommonFilter.get("FieldName");
        for (Object fieldName : fieldNameList) {
            if (FIELD_OWNDATE.equals(fieldName)) {
                handleBTDateFilter(args, currentCommonFilter);
            }
        }
    }

    /**
     * 值间最大间隔处理
     *
     * @param args
     * @param currentCommonFilter
     */
    private void handleBTDateFilter(FilterContainerSearchClickArgs args, Map<String, List<Object>> currentCommonFilter) {
        Date startDate = null;
        Date endDate = null;
        //常用过滤条件的值
        List<QFilter> qFilters = args.getFilterModel().getFilterObject().getFilterResult().getQFilters();
        for (QFilter qFilter : qFilters) {
            if (!StringUtils.equals(FIELD_OWNDATE, qFilter.getProperty())) {
                continue;
            }

            // The main filter value is taken as the start date and the last nested filter's value
            // as the end date; with no nests, endDate stays null.
            startDate = (Date) qFilter.getValue();
            for (QFilter.QFilterNest nest : qFilter.getNests(true)) {
                endDate = (Date) nest.getFilter().getValue();
            }
            //只会有一个OWNDATE的字段
            break;
        }
        // The size of this list tells whether both bounds were entered: a single value leaves the
        // list at size one and skips the check.
        List<Object> values = currentCommonFilter.get("Value");
        //开始时间和结束时间都有，才会调用接口
        if (values != null && values.size() > 1) {
            BillSystemParamRange billSystemParamRange = SystemParamQueryUtil.getBillSystemParamRange(BillSystemParamConfigEnum.COUNTMSG);
            // The returned tuple holds pass or fail as its key and the message to show as its
            // value.
            Tuple<Boolean, String> result = WTCBillViewUtils.dateCheckSuccess(billSystemParamRange, startDate, endDate);
            if (!result.getKey()) {
                this.getView().showTipNotification(result.getValue());
                //清空条件值，不查询数据
                values.clear();
                //按照这种方式写死的，页面是不会查到一条数据的
                values.add("63");
            }
        }
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        String fieldName = args.getFieldName();
        // Only the person-name column is handled, under either of its two key forms; clicks on
        // other columns keep the default behaviour.
        if ("attperson.name".equals(fieldName) || "attperson_name".equals(fieldName)) {
            // Cancelling stops the default opening of the clicked record.
            args.setCancel(true);
            BillListHyperLinkClickEvent clickEvent = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
            Long rowId = (Long) clickEvent.getCurrentRow().getPrimaryKeyValue();
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtte_countmsgrecord");
            // The full record is loaded by the row's primary key so its attfilevid.id can be
            // passed to the attendance file detail form.
            DynamicObject recordDy = serviceHelper.loadSingle(rowId);
            //查看档案
            AttFileBusiness.showAttFileDetailForm(this.getView(), this, null, recordDy.getLong("attfilevid.id"));
        }
    }
}
