/*
 * Sets a current user, stores two exception records and a permission grant for that user, then
 * opens the record list with ExRecordList attached and selects both rows. It raises the exconfirm
 * after-operation event and takes the prompt the view recorded. It answers that prompt with Yes
 * through the prompt's own callback id. The prints then show the view's notifications, each
 * record's confirmstatus and exrecordconfirmid as they stand in the store, and every
 * wtte_exrecordconfirm row.
 */
package kd.wtc.wtte.example;

import java.util.Date;
import java.util.EventObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtte.formplugin.web.ex.ExRecordList;

/**
 * Does the host's part to confirm two exception records in the exception record list: data in the
 * store, the list opened with ExRecordList, both rows selected, exconfirm run and answered Yes.
 */
public class ExConfirmExample {

    public static void main(String[] args) {
        long userId = 100L;
        // The request context makes userId the current user, and the grant saved below is for the
        // same id, so the two must stay equal.
        RequestContext.set(new RequestContext(userId, 1L));
        HRBaseServiceHelper records = new HRBaseServiceHelper("wtte_exrecord");
        // Ids 1 and 2 are the same ids selected in the list further down.
        for (long id = 1; id <= 2; id++) {
            DynamicObject record = records.generateEmptyDynamicObject();
            record.set("id", id);
            record.set("personid", 200L + id);
            record.set("recorddate", new Date());
            record.set("shiftdate", new Date());
            record.set("attitemid", 300L);
            record.set("attitemvalue", 1.5);
            // Status "0" is the value ExUrgingService treats as not yet confirmed.
            record.set("confirmstatus", "0");
            records.saveOne(record);
        }
        DynamicObject grant = new HRBaseServiceHelper("perm_userperm").generateEmptyDynamicObject();
        grant.set("user", userId);
        grant.set("app", "wtam");
        grant.set("entity", "wtte_exrecord");
        // The permission item is read from the exconfirm operation's metadata rather than written
        // out.
        grant.set("permitem", EntityMetadataCache.getDataEntityOperate("wtte_exrecord", "exconfirm").get("permission"));
        new HRBaseServiceHelper("perm_userperm").saveOne(grant);

        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("wtte_exrecord");
        ListView view = new ListView(parameter, null);
        ExRecordList plugin = new ExRecordList();
        plugin.setView(view);
        // The plug-in is given its view before its listeners are registered and before any row is
        // selected or event raised.
        plugin.registerListener(new EventObject(view));
        // Rows must be selected before the operation event, since the plug-in handles the event
        // with whatever the list holds selected.
        view.billList.select(1L, 2L);

        // The operation result is built as successful (true).
        plugin.afterDoOperation(new AfterDoOperationEventArgs(new FormOperate("exconfirm", null), new OperationResult(true)));
        // Each entry of view.confirms is an array; element 0 is read as the prompt text and
        // element 2 as its ConfirmCallBackListener, and the last entry is the prompt just raised.
        Object[] confirm = view.confirms.get(view.confirms.size() - 1);
        System.out.println("prompt: " + confirm[0]);
        // The Yes answer carries the listener's callback id, so the plug-in's confirmCallBack
        // receives the id of the prompt it raised.
        plugin.confirmCallBack(new MessageBoxClosedEvent(((ConfirmCallBackListener) confirm[2]).getCallBackId(), MessageBoxResult.Yes));

        view.notifications.forEach(System.out::println);
        // The records are reloaded from the store by id, so the prints show the saved values
        // rather than the rows built above.
        for (DynamicObject record : records.loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", new Long[]{1L, 2L})})) {
            System.out.println("record " + record.getLong("id") + " confirmstatus " + record.getString("confirmstatus")
                    + " exrecordconfirmid " + record.getLong("exrecordconfirmid"));
        }
        for (DynamicObject row : new HRBaseServiceHelper("wtte_exrecordconfirm").loadDynamicObjectArray(null)) {
            System.out.println("confirmation " + row);
        }
    }
}
