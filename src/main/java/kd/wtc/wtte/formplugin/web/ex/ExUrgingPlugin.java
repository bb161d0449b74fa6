/*
 * Runs the dialog that sends urging messages for exception records whose ids arrive in the custom
 * parameter exrecord_to_urge_id. On open, it shows how many ids there are and presets the scene
 * and message template from the current user's latest saved choice, falling back to preset
 * defaults. The two pickers are restricted: scenes to the exception push record entity, and
 * templates to the chosen scene. Changing the scene clears the template. On send, it checks both
 * fields and the user's rights, calls ExUrgingService, saves the choice for the next opening, and
 * cancels the operation itself.
 */
package kd.wtc.wtte.formplugin.web.ex;

import java.util.EventObject;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Label;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.permission.api.PermissionService;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.wtc.wtbs.business.auth.IWTCBizDataPermissionService;
import kd.wtc.wtbs.business.auth.WTCBizDataPermissionServiceImpl;
import kd.wtc.wtbs.business.util.WTCPermUtils;
import kd.wtc.wtbs.common.predata.wtte.PreDataExRecord;
import kd.wtc.wtte.business.ex.ExRecordKDStringHelper;
import kd.wtc.wtte.business.ex.ExUrgingService;

/**
 * 异常记录催办界面插件
 */
public class ExUrgingPlugin extends HRDynamicFormBasePlugin implements BeforeF7SelectListener {

    /**
     * Holds the last scene and template each user sent with; written after every send and read
     * back when the dialog opens.
     */
    private static HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtte_exurgingtemrecord");

    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        // Sorting by createtime descending with a limit of one returns at most the current user's
        // newest saved choice.
        DynamicObject[] query = serviceHelper.query("id,tplscene,msgtemplate", new QFilter[]{new QFilter("urginguserid", "=", UserServiceHelper.getCurrentUserId())}, " createtime desc ", 1);
        if (query != null && query.length > 0) {
            getModel().setValue("tplscene", query[0].get("tplscene"));
            getModel().setValue("msgtemplate", query[0].get("msgtemplate"));
        } else {
            // The user has no saved choice yet, so the preset scene and message are used.
            getModel().setValue("tplscene", PreDataExRecord.PD_SCENE_S);
            getModel().setValue("msgtemplate", PreDataExRecord.PD_MSG_S);
        }
        // The caller must pass this parameter; the label shows its size, so five ids show 5.
        List<Long> exRecordIdList = (List<Long>) this.getView().getFormShowParameter().getCustomParam("exrecord_to_urge_id");
        Label allNum = (Label) this.getControl("sum");
        allNum.setText(String.valueOf(exRecordIdList.size()));
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String changeKey = args.getProperty().getName();
        if (HRStringUtils.equals("tplscene", changeKey)) {
            // 场景改变时消息模板要重置
            getModel().setValue("msgtemplate", null);
        }
    }

    @Override
    public void registerListener(EventObject event) {
        // Registering here makes beforeF7Select fire for both fields; a control missing from the
        // form is skipped.
        super.registerListener(event);
        BasedataEdit tplScene = this.getView().getControl("tplscene");
        if (tplScene != null) {
            tplScene.addBeforeF7SelectListener(this);
        }
        BasedataEdit msgTemplate = this.getView().getControl("msgtemplate");
        if (msgTemplate != null) {
            msgTemplate.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        QFilter qFilter;
        // The source is the picker field being opened, and its key chooses which filter to add.
        String key = ((BasedataEdit) beforeF7SelectEvent.getSource()).getKey();
        if ("msgtemplate".equals(key)) {
            DynamicObject tplScene = getModel().getDataEntity(true).getDynamicObject("tplscene");
            if (tplScene == null) {
                this.getView().showTipNotification(ExRecordKDStringHelper.notScene());
                // With no scene chosen, a filter on id 0 is added and the picker is cancelled, so
                // no template list opens.
                qFilter = new QFilter("msgscenevalue.fbasedataid", "=", 0L);
                beforeF7SelectEvent.setCancel(true);
            } else {
                // Only templates whose msgscenevalue contains the chosen scene's id are offered.
                qFilter = new QFilter("msgscenevalue.fbasedataid", "=", tplScene.getLong("id"));
            }
            beforeF7SelectEvent.addCustomQFilter(qFilter);
        } else if ("tplscene".equals(key)) {
            // Only scenes whose entitynumber is wtte_expushrecord are offered.
            qFilter = new QFilter("entitynumber", "=", "wtte_expushrecord");
            beforeF7SelectEvent.addCustomQFilter(qFilter);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        // Only the send operation is handled; other operations pass through after the parent.
        if (HRStringUtils.equals("send", operateKey)) {
            DynamicObject dataEntity = getModel().getDataEntity(true);
            DynamicObject msg = dataEntity.getDynamicObject("msgtemplate");
            DynamicObject scene = dataEntity.getDynamicObject("tplscene");
            // The scene is checked before the template, and the first missing one shows its tip
            // and stops the send.
            if (scene == null) {
                this.getView().showTipNotification(ExRecordKDStringHelper.notScene());
                args.setCancel(true);
                return;
            }
            if (msg == null) {
                this.getView().showTipNotification(ExRecordKDStringHelper.notMsg());
                args.setCancel(true);
                return;
            }
            List<Long> exRecordIdList = (List<Long>) this.getView().getFormShowParameter().getCustomParam("exrecord_to_urge_id");
            IWTCBizDataPermissionService servicePerm = new WTCBizDataPermissionServiceImpl();
            HasPermOrgResult allPermOrgs = servicePerm.getAllPermOrgs("wtam", "wtte_exrecord");
            // A user with rights on all orgs for wtte_exrecord in wtam skips the two checks below;
            // anyone else needs the urging permission item and an unchanged view authorization.
            if (allPermOrgs == null || !allPermOrgs.hasAllOrgPerm()) {
                PermissionService permissionService = ServiceFactory.getService(PermissionService.class);
                boolean havePerm = permissionService
                        .checkPermission(RequestContext.get().getCurrUserId(), "wtam", "wtte_exrecord", "2B98+EA8RMBP");
                if (!havePerm) {
                    this.getView().showErrorNotification(ResManager
                            .loadKDString("无“异常记录”的“催办”权限，请联系管理员。",
                                    "ExUrgingPlugin_0", "wtc-wtte-formplugin"));
                    args.setCancel(true);
                    return;
                }
                // If the view's authorization has changed against the parent view, the send stops
                // without a message from this method.
                if (WTCPermUtils.isViewAuthChanged(this.getView().getParentView(), this.getView())) {
                    args.setCancel(true);
                    return;
                }
            }
            // The urging call receives the view, the record ids and the template; the scene is not
            // passed to it.
            ExUrgingService.getInstance().urging(this.getView(), exRecordIdList, msg);

            // 保存表单为了记录
            DynamicObject opDy = serviceHelper.generateEmptyDynamicObject();
            opDy.set("tplscene", scene);
            opDy.set("msgtemplate", msg);
            opDy.set("urginguserid", UserServiceHelper.getCurrentUserId());
            opDy.set("creator", UserServiceHelper.getCurrentUserId());
            serviceHelper.saveOne(opDy);
            // The work is already done, so cancelling keeps the platform from running its own
            // handling of send.
            args.setCancel(true);
        }
    }
}
