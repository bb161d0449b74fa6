/*
 * Runs a batch-add form for quota details. The user picks attendance files through the
 * "attfilebase" F7, and the chosen file ids collect in the page cache under "person_id". Each time
 * that set changes, an embedded list in "personflex" is reopened with a new pageId, which is
 * cached as "personpageid". The "add" operation needs a generation start date before it opens the
 * F7. beforeF7Select excludes files that are already chosen, listed in the parent cache
 * "boidcache", or busy on that date, and closedCallBack merges the returned rows. Save prunes the
 * set, returns it to the parent, and closes the view.
 */
package kd.wtc.wtte.formplugin.web.quota;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.business.web.file.schedule.AttFileScheduleServiceImpl;
import kd.wtc.wtbs.business.web.mservice.HRCSMServiceImpl;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.log.WTCLogFactory;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.attfile.AttFileScheduleQueryParam;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.common.util.WTCPageCache;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtbs.formplugin.util.WTCFormUtils;
import kd.wtc.wtp.business.cumulate.trading.model.QTLineDetailComponent;
import kd.wtc.wtte.business.quota.QuotaImportHelper;
import kd.wtc.wtte.business.quota.QuotaKDStringHelper;
import kd.wtc.wtte.business.utils.RevisionVailteUtil;

/**
 * <p> 批量新增插件。</p>
 *
 */
public class QuotaBatchPlugin extends HRDataBaseEdit implements ClickListener, BeforeF7SelectListener {

    // 档案最多存储个数
    private final int MAX_NUMBER = WTCAppContextHelper.getProjectParams().getIntValue(
            "kd.wtc.wtte.quota.detail.add.selectAttfileMaxSize", 100);

    private static final Log log = WTCLogFactory.getLog(QuotaBatchPlugin.class);

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        addItemClickListeners("toolbarap");
        BasedataEdit attFileEdit = getControl("attfilebase");
        attFileEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject eventObject) {
        super.afterCreateNewData(eventObject);
        IFormView parentView = getView().getParentView();
        if (parentView != null) {
            getModel().setValue("org", parentView.getModel().getValue("org"));
        }
        ListShowParameter evaParam = new ListShowParameter();
        evaParam.getOpenStyle().setShowType(ShowType.InContainer);
        evaParam.getOpenStyle().setTargetKey("personflex");
        evaParam.setFormId("wtte_reattfilebaquerylist");
        evaParam.setBillFormId("wtte_qtaddaattfilequery");
        evaParam.setHasRight(true);
        getView().showForm(evaParam);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // The dispatch depends only on the operation key. Save validates and returns data, add
        // opens the file picker, and delete removes the selected rows from the embedded list.
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        if (HRStringUtils.equals("save", operateKey)) {
            beforeDoOperationOfSave();
        } else if (HRStringUtils.equals("add", operateKey)) {
            Date genestartdate = getModel().getDataEntity().getDate("genestartdate");
            // beforeF7Select uses genestartdate as both the start and the end of its schedule
            // query, so the add is cancelled while the date is empty.
            if (genestartdate == null) {
                getView().showTipNotification(ResManager.loadKDString("请先选择“生成开始日期”。", "QuotaBatchPlugin_0", "wtc-wtte-formplugin",new Object[0]));
                args.setCancel(true);
                return;
            }
            BasedataEdit basedataEdit = getControl("attfilebase");
            // Clicking the field opens the F7 from code. beforeF7Select runs first, and its "add"
            // close callback leads to closedCallBack.
            basedataEdit.click();
        } else if (HRStringUtils.equals("delete", operateKey)) {
            deletePerson(getView());
        }
    }


    /**
     * 删除参与人
     */
    public void deletePerson(IFormView view) {
        // Finds the embedded list through the pageId cached under "personpageid". It removes the
        // selected primary keys from the "person_id" set and reopens the list with the smaller
        // set. For example, with {1,2,3} cached and row 2 selected, the list is reopened with
        // {1,3}.
        WTCPageCache pageCache = new WTCPageCache(view);
        // 获取之前缓存的pageId
        String pageId = pageCache.get("personpageid", String.class);
        IListView subPersonView = (IListView) view.getView(pageId);
        if (!HRObjectUtils.isEmpty(subPersonView) && !subPersonView.getSelectedRows().isEmpty()) {
            // The cast means the list rows must have Long primary keys.
            List<Long> delIdList = subPersonView.getSelectedRows().stream().map(item -> (Long) item.getPrimaryKeyValue()).collect(Collectors.toList());
            Set<Long> idSet = (Set<Long>) pageCache.get("person_id", Set.class);
            delIdList.forEach(idSet::remove);
            // 新缓存页面数据
            pageCache.put("person_id", idSet);
            ListShowParameter evaParam = new ListShowParameter();
            // 更换pageId动态刷新
            pageCache.put("personpageid", evaParam.getPageId());
            evaParam.getOpenStyle().setShowType(ShowType.InContainer);
            evaParam.getOpenStyle().setTargetKey("personflex");
            evaParam.setCustomParam("id", idSet);
            evaParam.setBillFormId("wtte_qtaddaattfilequery");
            evaParam.setFormId("wtte_reattfilebaquerylist");
            evaParam.setHasRight(true);
            view.showForm(evaParam);
        } else {
            // This branch covers both a missing list view and a list with no rows selected.
            view.showTipNotification(QuotaKDStringHelper.chooseData());
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        String name = evt.getProperty().getName();
        // The unit shown on the form follows the chosen quota type.
        if ("quotatype".equals(name)) {
            String unit = getModel().getDataEntity().getString("quotatype.unit");
            getModel().setValue("unit", unit);
        }
        if ("useenddate".equals(name) || "usestartdate".equals(name)) {
            Date useEndDate = getModel().getDataEntity().getDate("useenddate");
            Date useStartDate = getModel().getDataEntity().getDate("usestartdate");
            // Only a warning is shown here and the dates are kept. valiteCalRule runs the same
            // check again on save and blocks the save there.
            if(useStartDate!=null && useEndDate!=null  && useEndDate.before(useStartDate)){
                String msg =QuotaKDStringHelper.useDataComp();
                getView().showTipNotification(msg);
                return;
            }
        }
    }

    @Override
    public void beforeBindData(EventObject e) {
        // The two labels take their text from the prompts stored under the keys "flexpanelap" and
        // "advconap".
        Map<String, String> promptMap = WTCFormUtils.getPromptMap(getView());
        Label label = getControl("labelap1");
        label.setText(promptMap.get("flexpanelap"));
        label = getControl("labelap");
        label.setText(promptMap.get("advconap"));
    }

    /**
     * 保存前验证
     */
    private void beforeDoOperationOfSave() {
        WTCPageCache pageCache = new WTCPageCache(getView());
        // With no quota type set, nothing is validated and nothing is returned to the parent.
        if (getModel().getValue("quotatype") == null) {
            return;
        }
        Set<Long> idSet = (Set<Long>) pageCache.get("person_id", Set.class);
        if (CollectionUtils.isEmpty(idSet)) {
            getView().showTipNotification(QuotaKDStringHelper.attFileEmpty());
            return;
        }
        // The limit comes from the project parameter and defaults to 100, so 101 selected files
        // are rejected with that default.
        if (idSet.size() > MAX_NUMBER) {
            getView().showTipNotification(QuotaKDStringHelper.maxEntry(MAX_NUMBER));
            return;
        }
        // valiteCalRule returns false only for a bad date order. It can also remove files from
        // idSet and still return true, so later steps use the pruned set.
        if (!valiteCalRule(idSet)) {
            return;
        }
        // 构造返回参数
        DynamicObject entity = getModel().getDataEntity();
        Map<String, Object> map = Maps.newHashMapWithExpectedSize(4);
        // "attfile" carries the idSet that valiteCalRule may have pruned.
        map.put("attfile", idSet);
        map.put("quotatype", entity.get("quotatype.id"));
        map.put("genestartdate", entity.get("genestartdate"));
        map.put("useenddate", entity.get("useenddate"));
        map.put("usestartdate", entity.get("usestartdate"));
        map.put("value", entity.get("value"));
        // 返回给父页面
        getView().returnDataToParent(map);
        getView().close();
    }



    /**
     * 需要获取的考勤档案字段属性
     */
    private String getNeedQueryColumn() {
        // valiteCalRule reads every one of these fields except startdate, so removing attperson,
        // boid, name, number or usablestatus would break it.
        return WTCStringUtils.joinOnComma("attperson", "id", "boid", "name", "number", "usablestatus", "startdate");
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // The action id "add" matches the CloseCallBack set in beforeF7Select.
        String actionId = closedCallBackEvent.getActionId();
        if (HRStringUtils.equals(actionId, "add")) {
            Object returnData = closedCallBackEvent.getReturnData();
            // No return data means the picker closed without a selection, and the cache stays as
            // it was.
            if (null == returnData) {
                return;
            }

            // Each selected row's primary key is added to the cached set as a file id.
            Object[] attFileIds = ((ListSelectedRowCollection) returnData).getPrimaryKeyValues();
            WTCPageCache pageCache = new WTCPageCache(getView());

            // 往cache中加入关联的考勤档案
            buildSuppleAttFileCache(attFileIds, pageCache);

            ListShowParameter evaParam = new ListShowParameter();
            // 更换pageId动态刷新
            pageCache.put("personpageid", evaParam.getPageId());
            evaParam.getOpenStyle().setShowType(ShowType.InContainer);
            evaParam.getOpenStyle().setTargetKey("personflex");
            // The list shows the whole merged set, not only the rows just picked.
            evaParam.setCustomParam("id", pageCache.get("person_id", Set.class));
            evaParam.setFormId("wtte_reattfilebaquerylist");
            evaParam.setBillFormId("wtte_qtaddaattfilequery");
            evaParam.setHasRight(true);
            getView().showForm(evaParam);
        }
    }

    /**
     * 校验所选考勤档案，剔除已废弃或假期类型异常的档案
     */
    private boolean valiteCalRule(Set<Long> idSet) {
        // Queries only the files whose usablestatus is "0" or "-1". If none match, it returns true
        // before the date checks run, and idSet is left unchanged.
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam(false);
        QFilter selectIdQFilter = new QFilter("id", "in", new ArrayList(idSet));
        Set<String> status = Sets.newHashSetWithExpectedSize(2);
        status.add("0");
        status.add("-1");
        attFileQueryParam.setqFilter(selectIdQFilter);
        attFileQueryParam.setUsableStatus(status);
        attFileQueryParam.setProperties(getNeedQueryColumn());
        List<DynamicObject> attFiles = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
        if (CollectionUtils.isEmpty(attFiles)) {
            return true;
        }
        WTCPageCache pageCache = new WTCPageCache(getView());
        DynamicObject entity = getModel().getDataEntity();
        Date geneStartDate = entity.getDate("genestartdate");
        Date useEndDate = entity.getDate("useenddate");
        Date useStartDate = entity.getDate("usestartdate");
        Long quotaTypeId = entity.getLong("quotatype.id");
        String quotaTypeName = entity.getString("quotatype.name");

        Map<Long, QTLineDetailComponent> boidMap = Maps.newHashMapWithExpectedSize(16);
        Map<Long,Tuples.Tuple3<String,String,Long>> attfileInfoMap = Maps.newHashMapWithExpectedSize(16);
        List<String> errMsgList =Lists.newArrayListWithExpectedSize(16);
        // The use end date must not be earlier than the generation start date. For example, a use
        // end one day before the start date blocks the save with the genUseData message.
        if(useEndDate!=null && geneStartDate!=null && useEndDate.before(geneStartDate)){
            String msg =QuotaKDStringHelper.genUseData(useEndDate,geneStartDate);
            getView().showTipNotification(msg);
            return false;
        }
        if(useStartDate!=null && useEndDate!=null  && useEndDate.before(useStartDate)){
            String msg =QuotaKDStringHelper.useDataComp();
            getView().showTipNotification(msg);
            return false;
        }
        // Each file is stored in both maps by boid, so files that share a boid keep only the last
        // one. attfileInfoMap lets a service result that carries only a boid be traced back to the
        // file's name, number and id.
        for(DynamicObject dynamicObject:attFiles){
            Long boid = dynamicObject.getLong("boid");
            Long id = dynamicObject.getLong("id");

            QTLineDetailComponent arg = new QTLineDetailComponent();
            arg.setAttPersonId(dynamicObject.getLong("attperson"));
            arg.setAttFileBoId(boid);
            arg.setQtTypeId(quotaTypeId);
            arg.setGenStartDate(geneStartDate);
            attfileInfoMap.put(boid,new Tuples.Tuple3<>(dynamicObject.getString("name"),
                    dynamicObject.getString("number"),id));
            boidMap.put(boid,arg);
            // A discarded file is reported and dropped from idSet here. Its component is still in
            // boidMap and is still sent to the generation check.
            if("-1".equals(dynamicObject.getString("usablestatus"))){
                errMsgList.add(QuotaKDStringHelper.errorAttFileDiscard(dynamicObject.getString("number")));
                idSet.remove(id);
            }
        }
        List<QTLineDetailComponent> comList;
        try {
            //调用实时生成校验服务
            comList = QuotaImportHelper.queryLineDetailComponent(new ArrayList<>(boidMap.values()));
        }catch (Exception exp){
            // Any failure in the generation check is logged and rethrown as a business exception
            // with the errorService text, which stops the save.
            log.warn("call qt real time gen service fail:",exp);
            throw new KDBizException(QuotaKDStringHelper.errorService());
        }

        //假期类型异常
        if(!CollectionUtils.isEmpty(comList)){
            for(QTLineDetailComponent qTLineDetailComponent:comList){
                Tuples.Tuple3<String,String,Long> tuple =attfileInfoMap.get(qTLineDetailComponent.getAttFileBoId());
                // Only results with an error message are looked at. Of those, only the
                // "err_qttype" code removes the file, and other codes are ignored.
                if(StringUtils.isEmpty(qTLineDetailComponent.getErrMsg())){
                    continue;
                }
                if(HRStringUtils.equals("err_qttype",qTLineDetailComponent.getErrorCode())){
                    // The tuple holds the name, the number and the file id, in that order.
                    errMsgList.add(QuotaKDStringHelper.noQuotaType(tuple.item1,tuple.item2,quotaTypeName));
                    idSet.remove(tuple.item3);
                }
            }
        }
        // The pruned set is written back so the cache matches what save returns.
        pageCache.put("person_id", idSet);
        if(!CollectionUtils.isEmpty(errMsgList)){
            // Errors are shown on the parent view because this view closes right after a
            // successful check.
            getView().getParentView().showTipNotification(RevisionVailteUtil.getErrorMsg(errMsgList));
        }
        return true;
    }

    /**
     * 往cache中加入关联的考勤档案
     *
     * @param attFileIds 考勤档案ids
     * @param pageCache 缓存
     */
    public void buildSuppleAttFileCache(Object[] attFileIds, WTCPageCache pageCache) {
        // A null or empty selection leaves the cache unchanged.
        if (attFileIds == null || attFileIds.length == 0) {
            return;
        }
        Set<Long> idSet = pageCache.get("person_id", Set.class);
        if (idSet == null) {
            idSet = Sets.newHashSetWithExpectedSize(16);
        }
        // The set ignores duplicates. For example, a cached {1,2} plus the picked [2,5] gives
        // {1,2,5}.
        for (Object id : attFileIds) {
            idSet.add((Long) id);
        }
        // 重新缓存页面数据
        pageCache.put("person_id", idSet);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String propName = beforeF7SelectEvent.getProperty().getName();
        if("attfilebase".equals(propName)){
            // 获取考勤档案F7的数据规则过滤
            QFilter qFilter = HRCSMServiceImpl.getInstance().getDataRuleForBdProp(
                    UserServiceHelper.getCurrentUserId(),
                    AppMetadataCache.getAppInfo("wtte").getId(), "wtte_quotadetailadd",
                    "attfilebase", "47150e89000000ac", null);
            WTCPageCache pageCache = new WTCPageCache(this.getView());
            ListShowParameter formShowParameter =(ListShowParameter)beforeF7SelectEvent.getFormShowParameter();

            //需要过滤的考勤档案
            Set<Long> boidSet = Sets.newHashSetWithExpectedSize(16);
            Set<Long> idSet = (Set<Long>) pageCache.get("person_id", Set.class);
            if(!CollectionUtils.isEmpty(idSet)){
                //已经选择的考勤档案
                AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
                attFileQueryParam.setAuthCheck(Boolean.FALSE);
                QFilter selectIdQFilter = new QFilter("id", "in", new ArrayList<>(idSet));
                attFileQueryParam.setqFilter(selectIdQFilter);
                attFileQueryParam.setProperties("boid");
                List<DynamicObject> attFiles = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
                boidSet.addAll(attFiles.stream().map(ob -> ob.getLong("boid")).collect(Collectors.toSet()));
            }

            WTCPageCache parentPageCache = new WTCPageCache(this.getView().getParentView());
            // Boids that the parent view cached under "boidcache" are excluded as well.
            Set<Long> boids = parentPageCache.get("boidcache",Set.class);
            if(!CollectionUtils.isEmpty(boids)){
                boidSet.addAll(boids);
            }
            // The not-in filter is built from boidSet now; files busy on the generation start
            // date are joined to it in the loop below.
            QFilter idQFilter = new QFilter("boid", "not in", boidSet);
            //页面过滤
            if(qFilter!=null){
                qFilter.and(idQFilter);
            }else{
                //页面没有设置过滤类。
                qFilter = idQFilter;
            }

            Date genestartdate = getModel().getDataEntity().getDate("genestartdate");
            // 过滤互斥档案
            AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
            attFileQueryParam.setProperties("boid");
            attFileQueryParam.setqFilter(qFilter);
            // Lists the boids that are still eligible, so that they can be checked against the
            // quota schedule.
            List<DynamicObject> attfileIds = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
            if (!CollectionUtils.isEmpty(attfileIds)) {
                // 考勤档案
                Set<Long> ids = attfileIds.stream().map(dy -> dy.getLong("boid")).filter(id -> !boidSet.contains(id)).collect(Collectors.toSet());
                // 处理sql长度问题
                int maxValue = 5000;
                int size = ids.size();
                for (int index = 0; index < size; index += maxValue) {
                    int end = index + maxValue;
                    int limit = maxValue;
                    if (end > size) {
                        limit = maxValue - (end - size);
                    }
                    Set<Long> selectIds = ids.stream().skip(index).limit(limit).collect(Collectors.toSet());
                    AttFileScheduleQueryParam queryParam = new AttFileScheduleQueryParam();
                    queryParam.setFileBoIdSet(selectIds);
                    // Each batch asks for QT schedules with busy status "1" on the single day
                    // genestartdate. Every boid key returned adds one more "not in" condition.
                    queryParam.setBusyStatus(Sets.newHashSet("1"));
                    queryParam.setStartDate(genestartdate);
                    queryParam.setEndDate(genestartdate);
                    // The planId property is the QT enum key followed by ".id".
                    String planId = WTCStringUtils.joinStr(AttFileScheduleEnum.QT.getKey(),".","id");
                    queryParam.setProperties(WTCStringUtils.joinOnComma( planId, "attfileid.id"));
                    AttFileScheduleServiceImpl attFileImpl = new AttFileScheduleServiceImpl();
                    Map<Long, List<DynamicObject>> longListMap = attFileImpl.queryAttFileSchedule(AttFileScheduleEnum.QT, queryParam);
                    if (!CollectionUtils.isEmpty(longListMap)) {
                        // Schedule map keys are file boids; files busy on that date are left out
                        // of the F7.
                        qFilter.and(new QFilter("boid", "not in", longListMap.keySet()));
                    }
                }
            }
            // The picker allows multiple selection. Its close callback "add" sends the chosen rows
            // to closedCallBack.
            formShowParameter.setMultiSelect(true);
            beforeF7SelectEvent.addCustomQFilter(qFilter);
            formShowParameter.setCloseCallBack(new CloseCallBack(this, "add"));

            FormShowParameter parameter = beforeF7SelectEvent.getFormShowParameter();
            // These parameters name the app, the entity and the org field for the F7.
            // setFileF7OrgPerm then applies org permissions for the same entity and app.
            parameter.setCustomParam("orgAppId", "wtte");
            parameter.setCustomParam("orgEntityId", "wtte_quotadetailadd");
            parameter.setCustomParam("orgField", "attfilebase.affiliateadminorg");
            AttFileQueryServiceImpl.getInstance().setFileF7OrgPerm(beforeF7SelectEvent.getFormShowParameter(),
                    "wtte_quotadetailadd", "wtte");
        }
    }
}
