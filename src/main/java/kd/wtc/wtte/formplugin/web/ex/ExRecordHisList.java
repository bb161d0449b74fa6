/*
 * Configures the exception record history list. Rows are ordered by recorddate descending, and the
 * person name and number columns are pinned. A click on the shift name opens that shift in view
 * mode in a new main tab, and a click on the person name opens the person's attendance file. List
 * data comes from ExHisRecordProvider. On a hyperlink click, the clicked record is loaded by
 * primary key first, and the target form is then chosen by the clicked field key.
 */
package kd.wtc.wtte.formplugin.web.ex;

import java.util.List;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListColumn;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.common.util.third.util.StringUtils;
import kd.wtc.wtte.business.ex.ExRecordService;

/**
 * 异常记录历史列表插件
 */
public class ExRecordHisList extends HRDataBaseList {

    /**
     * 服务
     */
    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("wtte_exrecordhis");

    /**
     * 过滤条件设置
     *
     * @param event 参数
     */
    @Override
    public void setFilter(final SetFilterEvent event) {
        // The parent's filter handling runs first, and only the sort order is set here.
        super.setFilter(event);
        event.setOrderBy("recorddate desc");
    }

    /**
     * 将人员姓名、编号列固定
     *
     * @param args 参数
     */
    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        List<IListColumn> list = args.getListColumns();
        for (IListColumn listColumn : list) {
            String key = listColumn.getListFieldKey();
            // Keys are compared ignoring case; every other column keeps its own fixed setting.
            if (HRStringUtils.equalsIgnoreCase("personid.name", key) ||
                    HRStringUtils.equalsIgnoreCase("personid.number", key)) {
                listColumn.setFixed(true);
            }
        }
        // The changed list is set back before the parent runs, so the parent builds columns with
        // the pinned flags.
        args.setListColumns(list);
        super.beforeCreateListColumns(args);
    }

    /**
     * 点击跳转
     *
     * @param args the HyperLinkClickEventArgs 参数
     */
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        String fieldName = args.getFieldName();
        BillListHyperLinkClickEvent clickEvent = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
        Long rowId = (Long) clickEvent.getCurrentRow().getPrimaryKeyValue();
        // The row's primary key is used to load the full history record, which supplies the ids
        // for either target form.
        DynamicObject exRecord = SERVICE_HELPER.queryOne(rowId);
        BillShowParameter billShowParameter = new BillShowParameter();
        if (StringUtils.equals(fieldName, "shiftvid_name")) {
            args.setCancel(true);
            // The shift form is opened by the shiftvid_id stored on the history record.
            billShowParameter.setPkId(exRecord.get("shiftvid_id"));
            billShowParameter.setFormId("wtbd_shift");
            billShowParameter.setStatus(OperationStatus.VIEW);
            billShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            getView().showForm(billShowParameter);
        }
        if (StringUtils.equals(fieldName, "personid_name")) {
            args.setCancel(true);
            // Opening the attendance file is delegated to ExRecordService, which gets the field
            // key and the loaded record.
            ExRecordService.showAttfile(this, fieldName, exRecord, getView());
        }
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);
        // The parent sets up first, and then its provider is replaced so rows come from
        // ExHisRecordProvider.
        args.setListDataProvider(new ExHisRecordProvider());
    }
}
