/*
 * Drives the list page of exception records: it shapes how rows and columns are shown, rewrites
 * one filter before the query runs, and handles row links and toolbar operations. Display work
 * happens in packageData, setFilter, beforeCreateListColumns and beforeCreateListDataProvider,
 * which the list calls while building its data. Confirmation takes two steps: afterDoOperation
 * checks the selection and shows a Yes/No box with callback id "exconfirm", then confirmCallBack
 * writes new confirm records and updates the exception rows. Urging also takes two steps:
 * beforeDoOperation validates the selection, afterDoOperation opens a modal form, and
 * closedCallBack reports its result. The four bill operations open a new bill form prefilled from
 * the focused record.
 */
package kd.wtc.wtte.formplugin.web.ex;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.ColumnDesc;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operatecol.OperationColItem;
import kd.bos.id.IDService;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QEmptyValue;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.business.util.WtbsBusinessUtils;
import kd.wtc.wtbs.common.enums.BillTypeConstants;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.util.StringUtils;
import kd.wtc.wtbs.wtte.common.enums.ExConfirmOperateTypeEnum;
import kd.wtc.wtte.business.ex.ExRecordKDStringHelper;
import kd.wtc.wtte.business.ex.ExRecordService;
import kd.wtc.wtte.business.ex.ExUrgingService;
import kd.wtc.wtte.common.constants.ExRecordConstants;
import kd.wtc.wtte.common.enums.BillTypeInfoEnum;

/**
 * description: 异常记录列表插件
 */
public class ExRecordList extends HRDataBaseList implements ExRecordConstants {

    /**
     * Only used to log the rewritten filters at the end of setFilter.
     */
    private static final Log LOG = LogFactory.getLog(ExRecordList.class);
    /**
     * Helper for the exception record entity; every lookup of selected rows by primary key in this
     * class goes through it.
     */
    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("wtte_exrecord");
    /**
     * Helper for the confirm record entity; confirmCallBack builds empty confirm objects from it
     * and saves them with it.
     */
    private static final HRBaseServiceHelper EX_CONFIRM_HELPER = new HRBaseServiceHelper("wtte_exrecordconfirm");
    private static final HRBaseServiceHelper PROCESS_SERVICE_HELPER = new HRBaseServiceHelper("wtp_exprocess");

    /**
     * Toolbar item key registered for click events in registerListener.
     */
    private static String SEND_MSG = "sendmsg";
    /**
     * Maps each bill operation key to its bill type id as a string; packageData checks these
     * strings against the row's comma-separated bill type list. The capacity of 4 matches the four
     * entries put in the static block.
     */
    private static Map<String, String> MAP_OPTEXT = new HashMap<>(4);

    static {
        // "ot" maps to the OVERTIME_ID constant, "va" to VOCATION_ID, "tp" to TRAVEL_ID and "ad"
        // to SUPPLY_SIGN_ID.
        MAP_OPTEXT.put("ot", String.valueOf(BillTypeConstants.OVERTIME_ID));
        MAP_OPTEXT.put("va", String.valueOf(BillTypeConstants.VOCATION_ID));
        MAP_OPTEXT.put("tp", String.valueOf(BillTypeConstants.TRAVEL_ID));
        MAP_OPTEXT.put("ad", String.valueOf(BillTypeConstants.SUPPLY_SIGN_ID));
    }

    /**
     * Called per cell while rows are packaged; only three column keys are changed and all other
     * cells keep their default rendering.
     */
    @Override
    public void packageData(PackageDataEvent evt) {
        String key = ((ColumnDesc) evt.getSource()).getKey();
        if (HRStringUtils.equals(key, "attitemorvalue")) {
            // An empty originitemvid collection blanks the displayed value of this column; a
            // non-empty one leaves the default format.
            DynamicObjectCollection dynamicObjects = evt.getRowData().getDynamicObjectCollection("originitemvid");
            if (WTCCollections.isEmpty(dynamicObjects)) {
                evt.setFormatValue(null);
            }
        } else if (HRStringUtils.equals(key, "confirmstatus")) {
            // A confirm record id of 0 means the row was never confirmed, so the status cell is
            // added to the no-link keys and is not offered as a hyperlink; billListHyperLinkClick
            // depends on a real confirm id for this column.
            long baseDataId = WTCDynamicObjectUtils.getBaseDataId(evt.getRowData(), "exrecordconfirmid");
            if (baseDataId == 0) {
                evt.getNoLinkKey().add(key);
            }
        } else if ("listoperationcolumnap".equals(key)) {
            DynamicObject rowData = evt.getRowData();
            //假勤业务单据
            String exHandleBillTypeId = rowData.getString("exhandlebilltypeid");
            //操作列
            Object formatValue = evt.getFormatValue();

            // The cast assumes the platform supplies the operation column value as an ArrayList of
            // OperationColItem.
            ArrayList<OperationColItem> operationColItems = (ArrayList<OperationColItem>) formatValue;
            // With no allowed bill types, every button in the row is hidden.
            if (HRStringUtils.isEmpty(exHandleBillTypeId)) {
                for (OperationColItem operationColItem : operationColItems) {
                    operationColItem.setVisible(false);
                }
            } else {
                // Example: if the row holds "<OVERTIME_ID>,<TRAVEL_ID>", then "ot" and "tp" stay
                // visible while "va" and "ad" are hidden. A button whose key is not in MAP_OPTEXT
                // looks up null, which never matches a split element, so it is hidden too.
                String[] split = exHandleBillTypeId.split(",");
                List<String> billTypeIds = Lists.newArrayList(split);
                for (OperationColItem operationColItem : operationColItems) {
                    String operationKey = operationColItem.getOperationKey();
                    String billTypeId = MAP_OPTEXT.get(operationKey);
                    if (!billTypeIds.contains(billTypeId)) {
                        operationColItem.setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Turns the "datatype" filter chosen by the user into a comparison of attitemvid with 0, so
     * the query runs on that field instead.
     */
    @Override
    public void setFilter(SetFilterEvent event) {
        super.setFilter(event);
        for (QFilter qFilter : event.getQFilters()) {
            if ("datatype".equals(qFilter.getProperty())) {
                String cp;
                //空
                if (qFilter.getValue() instanceof QEmptyValue) {
                    // Mapping: an empty value gives attitemvid < 0, "1" gives > 0, "2" gives = 0,
                    // and any other value gives >= 0. For example, choosing "2" ends up as
                    // attitemvid = 0.
                    cp = "<";
                } else if ("1".equals(qFilter.getValue())) {
                    cp = ">";
                } else if ("2".equals(qFilter.getValue())) {
                    cp = "=";
                } else {
                    cp = ">=";
                }
                // The operator, value and property are all changed in place on the same QFilter
                // object held by the event, so no new filter is added.
                qFilter.__setCP(cp);
                qFilter.__setValue(0L);
                qFilter.__setProperty("attitemvid");
            }
            // Each nested filter returned by getNests(true) is rewritten with the same mapping, so
            // a datatype condition inside a combined filter is converted as well.
            List<QFilter.QFilterNest> nests = qFilter.getNests(true);
            if (nests != null && !nests.isEmpty()) {
                for (QFilter.QFilterNest qFilterNest : nests) {
                    QFilter subFilter = qFilterNest.getFilter();
                    if ("datatype".equals(subFilter.getProperty())) {
                        String cp;
                        //空
                        if (subFilter.getValue() instanceof QEmptyValue) {
                            cp = "<";
                        } else if ("1".equals(subFilter.getValue())) {
                            cp = ">";
                        } else if ("2".equals(subFilter.getValue())) {
                            cp = "=";
                        } else {
                            cp = ">=";
                        }
                        subFilter.__setCP(cp);
                        subFilter.__setValue(0L);
                        subFilter.__setProperty("attitemvid");
                    }
                }
            }
        }
        // Logging happens after the rewrite, so the log shows the attitemvid conditions rather
        // than the original datatype ones.
        List<QFilter> qFilters = event.getQFilters();
        if (qFilters != null) {
            LOG.info("open_exrecord setFilter qFilters={}", qFilters.toString());
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Click listeners for the confirm and send-message toolbar items.
        this.addItemClickListeners("exconfirm");
        this.addItemClickListeners(SEND_MSG);
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);
        // Replaces the default data provider for this list with ExRecordProvider.
        args.setListDataProvider(new ExRecordProvider());
    }

	/**
	 * Pins the person name, person number and exprocess columns. Keys are compared ignoring case,
	 * and every other column is left unpinned.
	 */
	@Override
	public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
		super.beforeCreateListColumns(args);
		List<IListColumn> list = args.getListColumns();
		for (IListColumn listColumn : list) {
			String key =  listColumn.getListFieldKey();
			if(HRStringUtils.equalsIgnoreCase("personid.name", key)||
					HRStringUtils.equalsIgnoreCase("personid.number", key)||
						HRStringUtils.equalsIgnoreCase("exprocess", key)	){
				listColumn.setFixed(true);
			}
			
		}
		args.setListColumns(list);
	}
    /**
     * Runs when a message box closes. Confirm records are written only for callback id "exconfirm"
     * answered with Yes, which comes from the box shown in afterDoOperation.
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // Selected ids are read before the callback id is checked, so this read also happens for
        // other message boxes.
        ListSelectedRowCollection list = ((IListView) this.getView()).getSelectedRows();
        List<Long> ids = new ArrayList<>(list.size());
        for (ListSelectedRow row : list) {
            ids.add((Long) row.getPrimaryKeyValue());
        }
        if (StringUtils.equals(messageBoxClosedEvent.getCallBackId(), "exconfirm")
                && MessageBoxResult.Yes == messageBoxClosedEvent.getResult()) {

            //用户登录的身份校验
            boolean havePerm = false;
            // Looks up the permission item bound to the "exconfirm" operation in the entity
            // metadata and checks it for the current user under app "wtam". If the operation or
            // its permission entry is missing, havePerm stays false and the confirmation is
            // refused.
            Map<String, Object> dataEntityOperate = EntityMetadataCache.getDataEntityOperate("wtte_exrecord", "exconfirm");
            if (dataEntityOperate != null && dataEntityOperate.get("permission") != null) {
                havePerm = PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "wtam", "wtte_exrecord",
                        String.valueOf(dataEntityOperate.get("permission")));
            }
            if (!havePerm) {
                this.getView().showErrorNotification(ResManager.loadKDString("无“异常记录”的“代确认”权限，请联系管理员。", "ExRecordList_4", "wtc-wtte-formplugin", new Object[0]));
                return;
            }
            // Loads the complete selected records, because their fields are copied into the
            // confirm records and the records are written back with update.
            DynamicObject[] collection = SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", ids)});

            DynamicObjectCollection confirmCollection = new DynamicObjectCollection();

            Long userId = RequestContext.get().getCurrUserId();
            // Generates one id per loaded record in a single batch, and idIndex walks the array
            // alongside the loop. For example, 3 records get ids [a,b,c] and the second record is
            // given b.
            long[] genLongIds = IDService.get().genLongIds(collection.length);
            int idIndex = 0;
            for (DynamicObject dynamicObject : collection) {
                long id = genLongIds[idIndex++];

                // Each confirm record copies the attendance fields from its exception record, is
                // marked as the latest, and carries the CONFIRM operate type code.
                DynamicObject confirmDyn = EX_CONFIRM_HELPER.generateEmptyDynamicObject();
                confirmDyn.set("confirmpeople", userId);
                confirmDyn.set("confirmtime", HRDateTimeUtils.localDateTime2Date(LocalDateTime.now()));
                confirmDyn.set("recorddate", dynamicObject.get("recorddate"));
                confirmDyn.set("punchcardpair", dynamicObject.get("punchcardpair"));
                confirmDyn.set("calversion", dynamicObject.get("calversion"));
                confirmDyn.set("personid", dynamicObject.get("personid"));
                confirmDyn.set("attitemvalue", dynamicObject.get("attitemvalue"));
                confirmDyn.set("attitemid", dynamicObject.get("attitemid"));
                confirmDyn.set("shiftdate", dynamicObject.get("shiftdate"));
                confirmDyn.set("id", id);
                confirmDyn.set("islatest", Boolean.TRUE);
                confirmDyn.set("operatetype", ExConfirmOperateTypeEnum.CONFIRM.getCode());
                confirmCollection.add(confirmDyn);

                // The exception record points to its new confirm record even when it was already
                // confirmed. Only status "0" is changed to "1"; any other status is kept.
                dynamicObject.set("exrecordconfirmid", id);
                //仅未确认的记录改为已确认
                if (StringUtils.equals(dynamicObject.getString("confirmstatus"), "0")) {
                    dynamicObject.set("confirmstatus", "1");
                }
            }
            // 更新异常确认值及状态
            SERVICE_HELPER.update(collection);

            // 保存异常确认记录
            EX_CONFIRM_HELPER.save(confirmCollection);
            // 更新之前的确认记录为历史确认记录
            ExRecordService.updateConfirmRecord2Old(confirmCollection);
            // The success notice and refresh are reached only after the update, the save and
            // updateConfirmRecord2Old have all returned.
            this.getView().showSuccessNotification(ResManager.loadKDString("异常确认成功。", "ExRecordList_3", "wtc-wtte-formplugin", new Object[0]));
            //刷新列表
            ((IListView) this.getView()).refresh();
        }
    }

    /**
     * Every link click first reloads the clicked record. Only the shift name, person name and
     * confirm status fields are handled here; other fields keep the default link behavior.
     */
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        String fieldName = args.getFieldName();

        // A null record means the row no longer exists under that id, so the click is cancelled
        // and the user is asked to refresh.
        DynamicObject exRecord = loadExRecord(args);

        if (exRecord == null) {
            String tipMsg = ResManager.loadKDString("异常记录已更新，请刷新后再操作。", "ExRecordList_5", "wtc-wtte-formplugin", new Object[0]);
            this.getView().showTipNotification(tipMsg);
            args.setCancel(true);
            return;
        }

        if (StringUtils.equals(fieldName, "shiftvid_name")) {
            args.setCancel(true);
            BillShowParameter parameter = new BillShowParameter();
            parameter.setFormId("wtbd_shift");
            parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            parameter.setStatus(OperationStatus.VIEW);
            // The page id joins the list page id and the shift id, so page "P1" with shift 100
            // gives "P1-100", and the same shift opened from this list always gets the same page
            // id.
            parameter.setPageId(this.getView().getPageId() + "-" + exRecord.get("shiftvid"));
            parameter.setPkId(exRecord.get("shiftvid"));
            parameter.setCustomParam("checkRightAppId", "wtp");
            this.getView().showForm(parameter);
        } else if (StringUtils.equals(fieldName, "personid_name")) {
        	//跳转人员档案
            args.setCancel(true);
            ExRecordService.showAttfile(this, fieldName, exRecord, this.getView());
        } else if (StringUtils.equals(fieldName, "confirmstatus")) {
            args.setCancel(true);
            long confirmId = exRecord.getLong("exrecordconfirmid");
             ListShowParameter listShowParameter = new ListShowParameter();
            listShowParameter.setCustomParam("id", confirmId);
            listShowParameter.setFormId("wtte_attrecordlist");
            listShowParameter.setBillFormId("wtte_exrecordconfirm");
            listShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            StyleCss styleCss = new StyleCss();
            styleCss.setWidth("800");
            styleCss.setHeight("600");
            listShowParameter.getOpenStyle().setInlineStyleCss(styleCss);
            List<Long> confirmIds = new ArrayList<>(10);
            HRBaseServiceHelper exConfirmService = new HRBaseServiceHelper("wtte_exrecordconfirm");
            DynamicObject dynamicObject = exConfirmService.loadSingle(confirmId);

            // When the confirm record cannot be loaded, the id list holds only 0, so the list
            // still opens with a non-empty "in" filter.
            if(dynamicObject==null){
                confirmIds.add(0L);
            }else{
                confirmIds.add(dynamicObject.getLong("id"));
                Map<Long, List<DynamicObject>> idAndOldDys = ExRecordService.querySameConfirmRecord(Lists.newArrayList(dynamicObject));
                List<DynamicObject> oldDys = idAndOldDys.get(dynamicObject.getLong("id"));

                if(WTCCollections.isNotEmpty(oldDys)){
                    confirmIds.addAll(oldDys
                                    .stream()
                                    .map(dy -> dy.getLong("id"))
                                    .collect(Collectors.toList()));
                }
            }

            QFilter qFilter = new QFilter("id", "in", confirmIds);

            listShowParameter.getListFilterParameter().setOrderBy("createtime desc");
            listShowParameter.getListFilterParameter().getQFilters().add(qFilter);

            this.getView().showForm(listShowParameter);
        }
    }

    /**
     * Reads the primary key of the clicked row and queries only the id, shift, attendance file and
     * confirm id fields; returns null when no record has that id.
     */
    private DynamicObject loadExRecord(HyperLinkClickArgs args) {
        BillListHyperLinkClickEvent clickEvent = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
        Long rowId = (Long) clickEvent.getCurrentRow().getPrimaryKeyValue();
        String queryField = "id,shiftvid,attfilevid,exrecordconfirmid";
        return SERVICE_HELPER.queryOriginalOne(queryField, rowId);
    }

    /**
     * Handles three kinds of operations: the four bill keys open a bill form and cancel the
     * operation itself, "urging" validates the selection, and "precancelconfirm" checks confirm
     * statuses.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);

        FormOperate operate = (FormOperate) args.getSource();
        String opKey = operate.getOperateKey();

        if (Lists.newArrayList("ot", "tp", "va","ad").contains(opKey)) {
            // An unknown tag returns without cancelling, so the operation continues with its
            // default behavior.
            BillTypeInfoEnum billTypeInfo = BillTypeInfoEnum.getByTag(opKey);
            //若获取的异常单据类型为空，则直接返回
            if (billTypeInfo == null) {
                return;
            }
            // Works on the focused row only, not the whole selection.
            ListSelectedRow selectedRow = operate.getListFocusRow();

            Object primaryKeyValue = selectedRow.getPrimaryKeyValue();

            String queryField = WTCStringUtils.joinOnComma("personid", "punchcardpoint", "shiftdate","recorddate");
            DynamicObject exRecord = SERVICE_HELPER.queryOriginalOne(queryField, primaryKeyValue);
            if (exRecord == null) {
                String tipMsg = ResManager.loadKDString("异常记录已更新，请刷新后再操作。", "ExRecordList_5", "wtc-wtte-formplugin", new Object[0]);
                this.getView().showTipNotification(tipMsg);
                args.setCancel(true);
                return;
            }

            // If the logged-in user id taken from the page cache equals the record's person id,
            // the self-service form is opened under app "wtss"; otherwise the form for someone
            // else is opened under "wtam". A null user id always takes the second branch.
            long personId = exRecord.getLong("personid");
            // 获取登录人信息
            Long userId = BillUnifyService.getUserId(this.getPageCache());
            Date recordDate = exRecord.getDate("recorddate");
            String formName;
            String appId;
            if (userId != null && personId == userId) {
                formName = billTypeInfo.getSelfForm();
                appId = "wtss";
            } else {
                formName = billTypeInfo.getOtherForm();
                appId = "wtam";
            }

            // The new bill opens in a new tab in add mode, prefilled with the person and record
            // date and tagged with optype "from_ex".
            BillShowParameter billShowParameter = new BillShowParameter();
            billShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            billShowParameter.setCustomParam("personid", personId);
            billShowParameter.setCustomParam("recorddate", recordDate);
            billShowParameter.setCustomParam("optype", "from_ex");
            billShowParameter.setFormId(formName);
            billShowParameter.setStatus(OperationStatus.ADDNEW);
            //加卡参数信息
            if ("ad".equals(opKey))
            setAdCardPointInfo(billShowParameter, exRecord);
            WtbsBusinessUtils.openTargetFormView(this.getView(), billShowParameter, appId);
            // Cancelled after the form is opened, so the operation itself does not run.
            args.setCancel(true);
        } else if (HRStringUtils.equals("urging", opKey)) { //催办操作

            // A null selection returns without cancelling; more than 10000 selected rows cancel
            // the operation with a limit message.
            ListSelectedRowCollection listSelected = args.getListSelectedData();
            if (listSelected == null) {
                return;
            }
            if (listSelected.size() > 10000) {
                this.getView().showTipNotification(ExRecordKDStringHelper.maxNum());
                args.setCancel(true);
                return;
            }
            //校验是否存在可催办的记录
            ExUrgingService instance = ExUrgingService.getInstance();
            // Collecting into a Set removes duplicate ids before the existence check.
            Set<Long> collect = listSelected.stream().map(dd -> ((Long) dd.getPrimaryKeyValue())).collect(Collectors.toSet());

            // If checkExit returns false for the ids, the operation is cancelled with a notice;
            // otherwise it continues to afterDoOperation.
            boolean exit = instance.checkExit(collect);
            if (!exit) {
                this.getView().showTipNotification(ExRecordKDStringHelper.notExit());
                args.setCancel(true);
                return;
            }
        } else if (HRStringUtils.equals(opKey, "precancelconfirm")) {
            this.handleCancelConfirm(args);
        }

    }

    /*取消确认判断是否包含未确认记录，如果有则取消操作*/
    private void handleCancelConfirm(BeforeDoOperationEventArgs args) {
        ListSelectedRowCollection list = ((IListView) this.getView()).getSelectedRows();
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        List<Long> ids = new ArrayList<>(list.size());
        for (ListSelectedRow row : list) {
            ids.add((Long) row.getPrimaryKeyValue());
        }

        DynamicObject[] recordDatas = SERVICE_HELPER.query("confirmstatus", new QFilter[]{new QFilter("id", "in", ids)});
        List<DynamicObject> recordDataList= Arrays.asList(recordDatas);
        // Example: statuses "1","0","1" give one match, and the operation is cancelled.
        List<DynamicObject> filterRes = recordDataList.stream().filter(dyn -> HRStringUtils.equals(dyn.getString("confirmstatus"), "0")).collect(Collectors.toList());
        if(filterRes.size()>0){
            String message = ResManager.loadKDString("选择的记录中包含未确认的数据，请选择已确认的记录进行操作。", "ExRecordList_6", "wtc-wtte-formplugin", new Object[0]);
            this.getView().showConfirm(message, MessageBoxOptions.OK);
            args.setCancel(true);
        }
    }


    /*触发异常催办*/
    private void afterDoOperationOfUrging() {
        //校验是否满足催办条件
        ListSelectedRowCollection list = ((IListView) this.getView()).getSelectedRows();
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        List<Long> ids = new ArrayList<>(list.size());
        for (ListSelectedRow row : list) {
            ids.add((Long) row.getPrimaryKeyValue());
        }
        ExUrgingService instance = ExUrgingService.getInstance();
        if (ids.size() == 1) {
            List<Map<String, Object>> resultList = instance.checkSingle(ids.get(0));
            if (!resultList.isEmpty()) {
                String tips = (String) resultList.get(0).get("tips");
                if (HRStringUtils.isNotEmpty(tips)) {
                    this.getView().showTipNotification(tips);
                    return;
                }
            }
        }
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("wtte_exurging");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        // The urging form receives the full id list; its close is routed to closedCallBack through
        // the action id "op_urging_close_back".
        showParameter.setCustomParam("exrecord_to_urge_id", ids);
        //关闭回调
        showParameter.setCloseCallBack(new CloseCallBack(this, "op_urging_close_back"));
        this.getView().showForm(showParameter);
    }

    /**
     * Null return data means the urging form closed without a result, so nothing happens.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        //催办结果页面
        if (HRStringUtils.equals("op_urging_close_back", actionId)) {
            Map<String, Object> returnData = (Map<String, Object>) closedCallBackEvent.getReturnData();
            if (returnData == null) {
                return;
            }
            // A top-level failure reason is shown as a tip and the list is not refreshed.
            Object reason = returnData.get("failreason");
            if (!HRObjectUtils.isEmpty(reason)) {
                this.getView().showTipNotification((String) reason);
                return;
            }
            List<Map<String, Object>> list = (List<Map<String, Object>>) returnData.get("alldata");
            // With one urged record, an empty failreason shows success and refreshes; otherwise
            // the record's "tips" entry, not its failreason, is shown and the list is left as is.
            if (list.size() == 1) {
                String failReason = (String) list.get(0).get("failreason");
                if (HRStringUtils.isEmpty(failReason)) {
                    this.getView().showSuccessNotification(ExRecordKDStringHelper.urgingSuccessTips());
                    this.refreshListPage();
                } else {
                    this.getView().showTipNotification((String) list.get(0).get("tips"));
                }
                return;
            }
            // With several records, the list is refreshed first and then a modal summary opens
            // with sumnum as the list size, successnum from the returned data, and the per-record
            // data.
            this.refreshListPage();
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("wtte_exurgingresult");
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            showParameter.setCustomParam("sumnum", list.size());
            showParameter.setCustomParam("successnum", returnData.get("successnum"));
            showParameter.setCustomParam("alldata", list);
            this.getView().showForm(showParameter);
        }

    }

    /**
     * 刷新列表
     */
    private void refreshListPage() {
        BillList billListap = this.getView().getControl("billlistap");
        if (billListap != null) {
            billListap.refresh();
        }
    }


    /**
     * 设置异常补卡参数信息
     */
    private void setAdCardPointInfo(BillShowParameter billShowParameter, DynamicObject exRecord) {
        String punchCardPoint = exRecord.getString("punchcardpoint");
        Date shiftDate = exRecord.getDate("shiftdate");
        billShowParameter.setCustomParam("punchcardpoint", punchCardPoint);
        billShowParameter.setCustomParam("shiftdate", shiftDate);
    }

    /**
     * Several checks run after the operation. "exconfirm" validates the selection before the
     * Yes/No box, "precancelconfirm" triggers the real cancel, "exhis" opens the history list and
     * "urging" opens the urging form.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        FormOperate source = (FormOperate) afterDoOperationEventArgs.getSource();
        String operateKey = source.getOperateKey();

        if (StringUtils.equals(operateKey, "exconfirm")) {
            ListSelectedRowCollection list = ((IListView) this.getView()).getSelectedRows();
            // An empty selection shows nothing, so no confirm callback can follow.
            if (CollectionUtils.isEmpty(list)) {
                return;
            }
            List<Long> ids = new ArrayList<>(list.size());
            for (ListSelectedRow row : list) {
                ids.add((Long) row.getPrimaryKeyValue());
            }
            ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener("exconfirm", this);
            boolean isConfirmed = false;

            DynamicObject[] recordDatas = SERVICE_HELPER.query("confirmstatus,attitemid", new QFilter[]{new QFilter("id", "in", ids)});
            List<DynamicObject> recordDataList = Arrays.asList(recordDatas);

            // Any selected record with a null attitemid stops the process with an OK box, and this
            // check comes before the status check.
            List<DynamicObject> filterRes = recordDataList.stream().filter(dyn -> dyn.get("attitemid")==null).collect(Collectors.toList());
            if(filterRes.size()>0){
                String message = ResManager.loadKDString("选择的记录中包含结果项目为空的数据，请选择结果项目不为空的记录进行操作。", "ExRecordList_0", "wtc-wtte-formplugin", new Object[0]);
                this.getView().showConfirm(message, MessageBoxOptions.OK);
                return;
            }

            // Any already confirmed record (status "1") blocks the prompt. For example, statuses
            // "0","0","1" are refused, while "0","0" get the Yes/No box.
            List<DynamicObject> dynamicObjectList = recordDataList.stream().filter(dyn -> HRStringUtils.equals(dyn.getString("confirmstatus"), "1")).collect(Collectors.toList());

            if(dynamicObjectList.size()>0){
                isConfirmed = true;
            }

            if (!isConfirmed) {
                String message = ResManager.loadKDString("确定要将选中的未确认记录进行确认操作吗？", "ExRecordList_1", "wtc-wtte-formplugin", new Object[0]);
                // Only this box carries the "exconfirm" callback listener, so confirmCallBack
                // writes records only after this prompt is answered with Yes.
                this.getView().showConfirm(message, MessageBoxOptions.YesNo, confirmCallBackListener);
            } else {
                String message = ResManager.loadKDString("选择的记录中包含已确认的数据，请选择未确认的记录进行操作。", "ExRecordList_2", "wtc-wtte-formplugin", new Object[0]);
                this.getView().showConfirm(message, MessageBoxOptions.OK);
            }
        }
        // precancelconfirm only gates the selection; the cancellation itself is done by invoking
        // the "cancelconfirm" operation.
        if(HRStringUtils.equals(operateKey,"precancelconfirm")){
            this.getView().invokeOperation("cancelconfirm");
        }
        // Opens the exception history list in a new tab with the generic list form.
        if (StringUtils.equals(operateKey,"exhis")) {
            ListShowParameter listShowParameter = new ListShowParameter();
            listShowParameter.setFormId("bos_list");
            listShowParameter.setBillFormId("wtte_exrecordhis");
            listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            this.getView().showForm(listShowParameter);
        } else if (HRStringUtils.equals("urging", operateKey)) {
            this.afterDoOperationOfUrging();
        }
    }
}
