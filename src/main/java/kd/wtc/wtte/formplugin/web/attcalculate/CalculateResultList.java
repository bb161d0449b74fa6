/*
 * Drives a list of attendance calculation results stored in the wtte_calresult entity. Rows are
 * sorted so the most recently started task comes first, and they are loaded through a custom list
 * data provider. After a toolbar operation succeeds, the list opens a new calculation form, starts
 * a recalculation for exactly one selected row, or shows the task detail. Hyperlinks on the
 * version column and the person-count columns open the calculation log of the row's task on a
 * matching tab. A recalculation reports back through the "taskCallBack" close callback, which
 * refreshes the list and passes the page cache to the task form processor.
 */
package kd.wtc.wtte.formplugin.web.attcalculate;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.history.util.HistoryEntityUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.cache.HRPageCache;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.business.task.base.WTCDistributeTaskHelper;
import kd.wtc.wtbs.business.task.view.TaskDetailShowUtils;
import kd.wtc.wtbs.common.util.WTCCollectionIndexUtil;
import kd.wtc.wtte.business.attcalculate.TieTaskFormProcessorService;
import kd.wtc.wtte.common.constants.IAttCalculateConstants;

/**
 * desc: 考勤核算结果列表界面插件
 *
 */
public class CalculateResultList extends HRDataBaseList implements IAttCalculateConstants {
    /**
     * Shared by afterDoOperation, reCalculate and billListHyperLinkClick, each of which loads one
     * result row by its id.
     */
    private static final HRBaseServiceHelper RESULT_HELPER = new HRBaseServiceHelper("wtte_calresult");
    /**
     * Filled once in the static block and read only by billListHyperLinkClick, where it turns one
     * of the four person-count columns into the log tab to open.
     */
    private static final Map<String, String> FIELD_MAPPING = new HashMap<>(16);

    static {
        // 列表字段与核算日志页签的映射
        FIELD_MAPPING.put("taskid_succeedattperson", "successaccounttab");
        FIELD_MAPPING.put("taskid_failedattperson", "failaccounttab");
        FIELD_MAPPING.put("taskid_notrunattperson", "notaccounttab");
        FIELD_MAPPING.put("taskid_runattperson", "accounttab");
    }

    @Override
    public void setFilter(SetFilterEvent event) {
        super.setFilter(event);
        // Applied after the parent's filter setup. Rows are ordered by task start date, newest
        // first.
        event.setOrderBy("taskid_startdate desc");
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);
        // Replaces the list data provider for this list with CalculateResultListProvider.
        args.setListDataProvider(new CalculateResultListProvider());
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        addItemClickListeners("_toolbar_");// 具体按钮标识
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        OperationResult operationResult = args.getOperationResult();
        String operateKey = args.getOperateKey();
        // Only successful operations act here. A null or failed result, or any other operation
        // key, does nothing.
        if (Objects.nonNull(operationResult) && operationResult.isSuccess()) {
            switch (operateKey) {
                case "newcal":
                    newCalculate();
                    break;
                case "recal":
                    reCalculate();
                    break;
                case "taskdetail":
                    // The focused row's primary key is the result id. It is used both to load the
                    // version for the caption and as the id passed to the task detail view.
                    long rowId = (Long) getFocusRowPkId();
                    DynamicObject resultDy = RESULT_HELPER.loadDynamicObject(new QFilter[]{new QFilter("id", "=", rowId)});
                    String version = resultDy.getString("version");
                    String caption = TaskDetailShowUtils.genCaption(version);
                    TaskDetailShowUtils.showTaskDetail(getView(), "wtte_tietaskview", rowId, "wtte_tie", caption);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 重新核算
     */
    private void reCalculate() {
        BillList billList = this.getControl("billlistap");
        ListSelectedRowCollection selectedRows = billList.getSelectedRows();
        // Exactly one selected row is required. An empty selection and a multi-row selection both
        // stop with the same tip.
        if (CollectionUtils.isEmpty(selectedRows) || selectedRows.size() > 1) {
            getView().showTipNotification(ResManager.loadKDString("目前支持单选操作。", "CalculateResultList_0", "wtc-wtte-formplugin", new Object[0]));
            return;
        }

        // 上次的任务ID
        Long oldTaskId = (Long) (WTCCollectionIndexUtil.getEleFromList(selectedRows, 0).isPresent()
                ? WTCCollectionIndexUtil.getEleFromList(selectedRows, 0).get().getPrimaryKeyValue()
                : Long.valueOf(0L));

        // 获取核算结果
        DynamicObject calResult = RESULT_HELPER.loadDynamicObject(new QFilter("id", "=",
                (Long) (WTCCollectionIndexUtil.getEleFromList(selectedRows, 0).isPresent()
                        ? WTCCollectionIndexUtil.getEleFromList(selectedRows, 0).get().getPrimaryKeyValue()
                        : Long.valueOf(0L))));
        // If no result is found for the selected id, the method returns without any message. This
        // includes the fallback id 0 used when the first element is absent.
        if (HRObjectUtils.isEmpty(calResult)) {
            return;
        }

        // 数据校验
        DynamicObject task = calResult.getDynamicObject("taskid");
        // A result that has no linked task cannot be recalculated.
        if (HRObjectUtils.isEmpty(task)) {
            getView().showErrorNotification(ResManager.loadKDString("不存在核算任务，无法重新核算。", "CalculateResultList_1", "wtc-wtte-formplugin", new Object[0]));
            return;
        }

        // A creator id of 0 is treated as no owner. Either that or a creator other than the
        // current user blocks the recalculation.
        Long creatorId = HistoryEntityUtils.getDynamicObjectFieldId(calResult, "creator");
        long currUserId = RequestContext.get().getCurrUserId();
        //只有自己创建的考勤核算可以重算
        if (creatorId == 0 || creatorId != currUserId) {
            getView().showErrorNotification(ResManager.loadKDString("只能重算自己创建的考勤核算。", "CalculateResultList_2", "wtc-wtte-formplugin", new Object[0]));
            return;
        }
        // These parameters go to the progress dialog. oldTaskId holds the primary key of the
        // selected result row, or 0 when it could not be read.
        Map<String, Object> evnParams = new HashMap<>(16);
        // 本次标记为列表重算
        evnParams.put("enterType", "listRecalculation");
        // 旧的任务ID
        evnParams.put("oldTaskId", oldTaskId);

        // The action id "taskCallBack" is the one closedCallBack checks to refresh the list and
        // process the task messages.
        CloseCallBack closeCallBack = new CloseCallBack(this, "taskCallBack");
        evnParams.put("closeCallBack", closeCallBack);
        // For a version "V3", desc is the localized "重算%s。" template with V3 filled in.
        evnParams.put("desc", getDesc(calResult));
        WTCDistributeTaskHelper.showProgress(getView(), closeCallBack, ResManager.loadKDString("考勤核算", "CalculateResultList_6", "wtc-wtte-formplugin", new Object[0]), "wtte_tie", evnParams);
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        // Only a message box closed with the id "recal" triggers a refresh.
        if ("recal".equals(callBackId)) {
            getView().invokeOperation("refresh");
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // "recal" only refreshes the list. "taskCallBack" refreshes the list and then runs the
        // task message handling, in that order.
        if (HRStringUtils.equals("recal", actionId)) {
            getView().invokeOperation("refresh");
        } else if (HRStringUtils.equals(actionId, "taskCallBack")) {
            getView().invokeOperation("refresh");
            TieTaskFormProcessorService.handleMsg4callback(new HRPageCache(this.getPageCache()), getView(), false);
        }
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        String fieldName = args.getFieldName();
        BillListHyperLinkClickEvent clickEvent = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
        // The row's primary key is the result id. A missing or zero id means no task exists yet,
        // so the link is cancelled with a tip.
        Long rowId = (Long) clickEvent.getCurrentRow().getPrimaryKeyValue();
        if (HRObjectUtils.isEmpty(rowId) || rowId == 0) {
            getView().showTipNotification(ResManager.loadKDString("核算任务未创建。", "CalculateResultList_3", "wtc-wtte-formplugin", new Object[0]));
            args.setCancel(true);
            return;
        }
        // Cancels the default hyperlink navigation so that only the calculation log below opens.
        args.setCancel(true);
        DynamicObject resultDy = RESULT_HELPER.loadDynamicObject(new QFilter[]{new QFilter("id", "=", rowId)});
        // The task id is read through the result row. If it is empty or 0, a tip is shown. No
        // further cancel is needed because the link was already cancelled above.
        if (HRObjectUtils.isEmpty(resultDy.getLong("taskid.id")) || 0 == resultDy.getLong("taskid.id")) {
            getView().showTipNotification(ResManager.loadKDString("所选核算任务存在异常。", "CalculateResultList_5", "wtc-wtte-formplugin", new Object[0]));
            return;
        }
        String version = resultDy.getString("version");
        // Each branch opens the log of the same task. Only the tab differs: for example,
        // taskid_failedattperson maps to failaccounttab. Any other column does nothing beyond the
        // cancelled navigation.
        switch (fieldName) {
            case "version":
                // 点击版本列时展示全部核算人员页签
                PersonCalculateHelper.showCalculateLog(resultDy.getLong("taskid.id"), "accounttab", version, this.getView());
                break;
            case "taskid_runattperson":
            case "taskid_succeedattperson":
            case "taskid_failedattperson":
            case "taskid_notrunattperson":
                // 根据字段映射，获取对应的处理逻辑中实际应用的页签参数
                String expectTag = FIELD_MAPPING.get(fieldName);
                PersonCalculateHelper.showCalculateLog(resultDy.getLong("taskid.id"), expectTag, version, this.getView());
                break;
            default:
                break;
        }
    }

    /**
     * 新建考勤核算逻辑
     */
    private void newCalculate() {
        FormShowParameter parameter = new FormShowParameter();
        // The calculation form opens in a new main tab in "new" status, with source "1".
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setFormId("wtte_attcalculate");
        parameter.setCustomParam("opstatus", "new");
        parameter.setCustomParam("source", "1");
        // The first selected main organization is passed on, or 0 when none is selected.
        List<Long> selectedMainOrgIds = getSelectedMainOrgIds();
        Long orgId = 0L;
        if (!selectedMainOrgIds.isEmpty()) {
            orgId = selectedMainOrgIds.get(0);
        }
        parameter.setCustomParam("org", orgId);
        // The callback id "new_account" does not match either branch in closedCallBack, so closing
        // the form does not refresh this list.
        parameter.setCloseCallBack(new CloseCallBack(this, "new_account"));
        getView().showForm(parameter);
    }

    private String getDesc(DynamicObject calResult) {
        String version = calResult.getString("version");
        // When the version compares equal to null, desc is an empty string. Otherwise it is the
        // localized recalculation text with the version filled in.
        return HRStringUtils.equalsIgnoreCase(version, null) ? "" : ResManager.loadKDString("重算%s。", "CalculateResultList_4", "wtc-wtte-formplugin", new Object[]{version});
    }
}
