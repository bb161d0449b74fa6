/*
 * Drives CalculateResultList through its list view and checks the view's effects. It covers the
 * result ordering, the org passed to a new calculation, the recalculation rules and callbacks, the
 * task detail form, and the hyperlinks that open the task view on a given tab. The constructor
 * logs in user 70090 and stores three results. 70010 has a version, a task and this creator; 70012
 * has no task; 70013 has a task but another creator. Each test reads the view's recorded
 * notifications, shown forms and invoked operations.
 */
package kd.wtc.wtte.formplugin.web.attcalculate;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.*;
import kd.bos.form.operate.FormOperate;
import kd.bos.mvc.list.ListView;
import kd.wtc.wtte.Host;
import org.junit.jupiter.api.Test;

/** Jobs of the calculation result list. */
class CalculateResultListTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets a fresh plug-in, view
     * and store rows.
     */
    CalculateResultList p = new CalculateResultList();
    ListView v = Host.list(p, "wtte_calresult", null);

    CalculateResultListTest() {
        Host.login(70090, 1);
        Host.save("wtte_calresult", "id", 70010L, "version", "V9", "taskid", Host.ref("wtte_tie", "id", 70011L), "creator", Host.ref("bos_user", "id", 70090L));
        Host.save("wtte_calresult", "id", 70012L, "creator", Host.ref("bos_user", "id", 70090L));
        Host.save("wtte_calresult", "id", 70013L, "taskid", Host.ref("wtte_tie", "id", 70011L), "creator", Host.ref("bos_user", "id", 70091L));
    }

    /**
     * Rows are selected before the event, and the operation result is always built as successful.
     */
    void op(String key, Object... rows) {
        v.billList.select(rows);
        p.afterDoOperation(new AfterDoOperationEventArgs(new FormOperate(key, null), new OperationResult(true)));
    }

    FormShowParameter last() {
        return v.shownForms.get(v.shownForms.size() - 1);
    }

    @Test
    void orderAndNew() {
        // setFilter runs first, and the same event is later handed to the data provider as its
        // query.
        SetFilterEvent e = new SetFilterEvent(new ArrayList<>());
        p.setFilter(e);
        for (String day : List.of("03-05", "05-20", "04-10")) {
            // The id is 70020 plus the month digit: 03-05 gives 70023, 05-20 gives 70025 and 04-10
            // gives 70024. The expected order 70025, 70024, 70023 therefore means the latest task
            // start date comes first.
            Host.save("wtte_calresult", "id", 70020L + day.charAt(1) - '0', "taskid", Host.ref("wtte_tie", "startdate", Date.valueOf("2026-" + day)));
        }
        BeforeCreateListDataProviderArgs a = new BeforeCreateListDataProviderArgs();
        p.beforeCreateListDataProvider(a);
        a.getListDataProvider().setQuery("wtte_calresult", e);
        assertEquals(List.of(70025L, 70024L, 70023L), a.getListDataProvider().getData(0, 99).stream()
                .map(r -> r.getLong("id")).filter(id -> id > 70020L).toList());
        op("newcal");
        // With no main org selected, the org parameter is 0.
        assertEquals(0L, last().getCustomParam("org"));
        v.selectedMainOrgIds.addAll(List.of(70005L, 70006L));
        op("newcal");
        assertEquals("wtte_attcalculate", last().getFormId());
        assertEquals(ShowType.MainNewTabPage, last().getOpenStyle().getShowType());
        // With orgs 70005 and 70006 selected, only the first, 70005, is passed.
        assertEquals(70005L, last().getCustomParam("org"));
    }

    @Test
    void recalculate() {
        op("recal");
        op("recal", 70010L, 70012L);
        op("recal", 70012L);
        op("recal", 70013L);
        // Expected outcomes in order: no selection gives the single-select tip, two rows give it
        // again, 70012 has no task, and 70013 was created by another user.
        assertEquals(List.of("tip: 目前支持单选操作。", "tip: 目前支持单选操作。", "error: 不存在核算任务，无法重新核算。",
                "error: 只能重算自己创建的考勤核算。"), v.notifications);
        assertTrue(v.shownForms.isEmpty());
        op("recal", 70010L);
        FormShowParameter f = last();
        assertEquals("listRecalculation", f.getCustomParam("enterType"));
        assertEquals(70010L, f.getCustomParam("oldTaskId"));
        // The description is built from the result's version, V9.
        assertEquals("重算V9。", f.getCustomParam("desc"));
        v.notifications.clear();
        // The closed callback is expected to show the cached task message as a tip and remove it,
        // as TieTaskFormProcessorService.handleMsg4callback does.
        v.getPageCache().put("taskmsg", "done");
        p.closedCallBack(new ClosedCallBackEvent(f.getCloseCallBack().getActionId(), null));
        assertEquals(List.of("tip: done"), v.notifications);
        assertNull(v.getPageCache().get("taskmsg"));
        p.closedCallBack(new ClosedCallBackEvent("recal", null));
        p.confirmCallBack(new MessageBoxClosedEvent("recal", MessageBoxResult.Yes));
        // The form's close, a close with action recal and a Yes answer to recal each cause one
        // refresh.
        assertEquals(List.of("refresh", "refresh", "refresh"), v.invokedOperations);
    }

    @Test
    void taskDetail() {
        op("taskdetail", 70010L);
        assertEquals("wtte_tietaskview", last().getFormId());
        // The caption adds the result's version to a fixed prefix.
        assertEquals("核算任务详情-V9", last().getCaption());
        assertEquals(70010L, last().getCustomParam("id"));
    }

    void link(String f, long id) {
        p.billListHyperLinkClick(new HyperLinkClickArgs(f, new BillListHyperLinkClickEvent(new ListSelectedRow(id))));
    }

    @Test
    void links() {
        link("version", 0L);
        link("version", 70012L);
        // Each field opens the task view on its own tab, matched in order by the expected tab list
        // below.
        for (String f : List.of("version", "taskid_runattperson", "taskid_succeedattperson", "taskid_failedattperson", "taskid_notrunattperson")) {
            link(f, 70010L);
        }
        // Row id 0 gives the not-created tip, and 70012, which has no task, gives the task-error
        // tip; neither opens a form.
        assertEquals(List.of("tip: 核算任务未创建。", "tip: 所选核算任务存在异常。"), v.notifications);
        assertEquals(List.of("accounttab", "accounttab", "successaccounttab", "failaccounttab", "notaccounttab"),
                v.shownForms.stream().map(s -> s.getCustomParam("tabap")).toList());
        // The task view gets the result's task id 70011 and version V9.
        assertEquals(70011L, last().getCustomParam("taskid"));
        assertEquals("V9", last().getCustomParam("calVersion"));
    }
}
