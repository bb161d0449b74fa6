/*
 * Drives the exception record list plugin and its history list through a host list view. Each test
 * saves records, selects rows on the bill list and fires operation, hyperlink, package-data or
 * close-callback events at the plugin. It then reads what the view recorded: notifications,
 * confirm boxes, shown forms, invoked operations and refresh counts. The helpers fire an event and
 * return the newest recorded entry, so each assertion checks the latest output of the call just
 * made. Every test method gets its own plugin and view, because JUnit builds a new instance for
 * each test.
 */
package kd.wtc.wtte.formplugin.web.ex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.stream.LongStream;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.*;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.ColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.*;
import kd.bos.form.events.*;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operatecol.OperationColItem;
import kd.bos.list.*;
import kd.bos.list.plugin.ListPlugin;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtte.Host;
import kd.wtc.wtte.business.ex.ExRecordKDStringHelper;
import org.junit.jupiter.api.Test;

/** Jobs of the exception record list (ExRecordList) and its history list (ExRecordHisList). */
class ExRecordListTest {
    /**
     * R is the record entity. C holds the rows that confirming writes, and each record points back
     * to its row through exrecordconfirmid.
     */
    static final String R = "wtte_exrecord", C = "wtte_exrecordconfirm";
    /**
     * One fixed instant serves as both recorddate and shiftdate, so assertions can compare copied
     * dates by equality.
     */
    static final Date D = new Date(1700000000000L);
    final ExRecordList p = new ExRecordList();
    /**
     * The view records everything the plugin shows or does, and the helpers below read it back.
     */
    final ListView v = Host.list(p, R, null);

    /**
     * Saves a record with defaults: the person id equals the record id, the item is 60999, the
     * value 1.5 and the status "0". The kv pairs then overwrite those defaults, so ("attitemid",
     * null) clears the item. kv must hold key/value pairs with String keys.
     */
    void rec(long id, Object... kv) {
        DynamicObject r = Host.ref(R, "id", id, "personid", id, "attitemid", 60999L, "attitemvalue", 1.5, "confirmstatus", "0", "recorddate", D, "shiftdate", D);
        for (int i = 0; i < kv.length; i += 2) {
            r.set((String) kv[i], kv[i + 1]);
        }
        new HRBaseServiceHelper(R).saveOne(r);
    }

    /**
     * Saves a confirmation row marked latest for the given person, with the same item and dates as
     * the record defaults.
     */
    void conf(long id, long person) {
        Host.save(C, "id", id, "personid", person, "attitemid", 60999L, "recorddate", D, "shiftdate", D, "islatest", true);
    }

    /**
     * Selects the ids, then reports the operation as already succeeded. Confirm prompts, the
     * urging dialog and the history list are raised from this step.
     */
    void after(String key, Object... ids) {
        v.billList.select(ids);
        p.afterDoOperation(new AfterDoOperationEventArgs(new FormOperate(key, null), new OperationResult(true)));
    }

    /**
     * The event carries the focused row and the selection, and it is returned so the test can read
     * isCancel.
     */
    BeforeDoOperationEventArgs before(String key, Object... ids) {
        v.billList.select(ids);
        var a = new BeforeDoOperationEventArgs(new FormOperate(key, v.billList.focusRow), v.getSelectedRows());
        p.beforeDoOperation(a);
        return a;
    }

    /**
     * Throws IndexOutOfBoundsException when nothing has been recorded yet, because the index would
     * be -1.
     */
    String last() {
        return v.notifications.get(v.notifications.size() - 1);
    }

    Object[] box() {
        // Index 0 is the message and index 2 is the callback listener, which is null when the box
        // only informs.
        return v.confirms.get(v.confirms.size() - 1);
    }

    FormShowParameter shown() {
        return v.shownForms.get(v.shownForms.size() - 1);
    }

    HyperLinkClickArgs click(ListPlugin pl, String field, long id) {
        var a = new HyperLinkClickArgs(field, new BillListHyperLinkClickEvent(new ListSelectedRow(id)));
        pl.billListHyperLinkClick(a);
        return a;
    }

    /**
     * Renders each shown form as "formId pkId status"; the cast assumes every shown form is a
     * BillShowParameter.
     */
    String forms(FormView fv) {
        return fv.shownForms.stream().map(f -> f.getFormId() + " " + ((BillShowParameter) f).getPkId() + " "
                + ((BillShowParameter) f).getStatus()).toList().toString();
    }

    PackageDataEvent pack(String key, DynamicObject row, Object value) {
        var e = new PackageDataEvent(new ColumnDesc(key), row, value);
        p.packageData(e);
        return e;
    }

    /**
     * Passes four operation items to packageData for a row whose exhandlebilltypeid is the given
     * list and reports their visibility. By the assertions, "1,2" shows ot and va, "1,3" shows ot
     * and tp, and an empty list hides all four.
     */
    String ops(String types) {
        ArrayList<OperationColItem> items = new ArrayList<>();
        List.of("ot", "va", "tp", "ad").forEach(k -> items.add(new OperationColItem(k)));
        pack("listoperationcolumnap", Host.ref(R, "exhandlebilltypeid", types), items);
        return items.stream().map(OperationColItem::isVisible).toList().toString();
    }

    /**
     * Returns the fixed flag of each column. The mixed-case PERSONID.NUMBER key checks that
     * matching ignores case.
     */
    String fixed(ListPlugin pl) {
        List<IListColumn> cols = new ArrayList<>();
        List.of("personid.name", "PERSONID.NUMBER", "exprocess", "recorddate").forEach(k -> cols.add(new ListColumn(k)));
        pl.beforeCreateListColumns(new BeforeCreateListColumnsArgs(cols));
        return cols.stream().map(c -> ((ListColumn) c).fixed).toList().toString();
    }

    void closed(Map<String, Object> data) {
        p.closedCallBack(new ClosedCallBackEvent("op_urging_close_back", data));
    }

    @Test
    void packageData() {
        var orig = new DynamicObjectCollection();
        // With an empty originitemvid collection the cell gets no format value; with one entry the
        // raw value "1" passes through.
        assertNull(pack("attitemorvalue", Host.ref(R, "originitemvid", orig), "1").getFormatValue());
        orig.add(Host.ref("x", "id", 1L));
        assertEquals("1", pack("attitemorvalue", Host.ref(R, "originitemvid", orig), "1").getFormatValue());
        // Without a linked confirmation row the status cell is listed as not linkable; with one,
        // nothing is blocked.
        assertEquals(List.of("confirmstatus"), pack("confirmstatus", Host.ref(R), null).getNoLinkKey());
        assertEquals(List.of(), pack("confirmstatus", Host.ref(R, "exrecordconfirmid", Host.ref(C, "id", 1L)), null).getNoLinkKey());
        assertEquals("[true, true, false, false]", ops("1,2"));
        assertEquals("[true, false, true, false]", ops("1,3"));
        assertEquals("[false, false, false, false]", ops(""));
    }

    @Test
    void columnsAndFilters() {
        // The main list fixes both person columns and exprocess, while the history list fixes only
        // the person columns.
        assertEquals("[true, true, true, false]", fixed(p));
        var h = new ExRecordHisList();
        Host.list(h, "wtte_exrecordhis", null);
        assertEquals("[true, true, false, false]", fixed(h));
        var e = new SetFilterEvent(new ArrayList<>());
        h.setFilter(e);
        assertEquals("recorddate desc", e.getOrderBy());
        // setFilter rewrites both datatype conditions in place, including the one nested inside an
        // and. Afterwards "1" matches only rows with a set attitemvid, and the nested "2" matches
        // only rows whose attitemvid is 0.
        QFilter top = new QFilter("datatype", "=", "1"), nest = new QFilter("id", ">", 0L).and(new QFilter("datatype", "=", "2"));
        p.setFilter(new SetFilterEvent(List.of(top, nest)));
        DynamicObject with = Host.ref(R, "id", 1L, "attitemvid", Host.ref("v", "id", 5L)), without = Host.ref(R, "id", 1L, "attitemvid", 0L);
        assertEquals(List.of(true, false, true, false), List.of(top.match(with), top.match(without), nest.match(without), nest.match(with)));
    }

    @Test
    void confirm() {
        Host.login(60001L, 1L);
        // Grants the logged-in user this permission item on R in app wtam, which the confirm
        // callback requires.
        Host.save("perm_userperm", "user", 60001L, "app", "wtam", "entity", R, "permitem", "2B98+GQ2YKDE");
        rec(60010);
        rec(60011);
        // An older latest confirmation for person 60010, which confirming must supersede.
        conf(60012L, 60010L);
        after("exconfirm", 60010L, 60011L);
        // Answers Yes through the callback id of the box that the confirm step opened.
        p.confirmCallBack(new MessageBoxClosedEvent(((ConfirmCallBackListener) box()[2]).getCallBackId(), MessageBoxResult.Yes));
        assertTrue(last().startsWith("success"));
        assertEquals(1, v.billList.refreshes);
        for (long id : new long[]{60010L, 60011L}) {
            DynamicObject r = new HRBaseServiceHelper(R).loadSingle(id), c = new HRBaseServiceHelper(C).loadSingle(r.getLong("exrecordconfirmid"));
            assertEquals("1", r.getString("confirmstatus"));
            // Each confirmed record gets a new latest row, with operatetype "1", that copies its
            // person, value and record date.
            assertEquals(List.of(true, "1", id, 1.5, D), List.of(c.get("islatest"), c.get("operatetype"), c.getLong("personid"), c.get("attitemvalue"), c.get("recorddate")));
        }
        // The earlier row for the same person loses islatest, so at most one latest row stays per
        // person.
        assertEquals(false, new HRBaseServiceHelper(C).loadSingle(60012L).get("islatest"));
    }

    @Test
    void confirmRefused() {
        rec(60013, "attitemid", null);
        rec(60014, "confirmstatus", "1");
        rec(60015);
        after("exconfirm", 60015L, 60013L);
        // A selected record without a result item raises an informing box with no callback, so the
        // confirm cannot go on.
        assertTrue(((String) box()[0]).contains("结果项目"));
        assertNull(box()[2]);
        after("exconfirm", 60015L, 60014L);
        assertTrue(((String) box()[0]).contains("已确认"));
        assertNull(box()[2]);
        // This user is not granted the permission in this test, so a Yes answer ends in an error
        // and the record stays unconfirmed.
        Host.login(60002L, 1L);
        p.confirmCallBack(new MessageBoxClosedEvent("exconfirm", MessageBoxResult.Yes));
        assertTrue(last().startsWith("error"));
        assertEquals("0", new HRBaseServiceHelper(R).loadSingle(60015L).get("confirmstatus"));
    }

    @Test
    void cancelConfirm() {
        rec(60020, "confirmstatus", "1");
        rec(60021);
        // Any unconfirmed row in the selection cancels the pre-step with a box naming it.
        assertTrue(before("precancelconfirm", 60020L, 60021L).isCancel());
        assertTrue(((String) box()[0]).contains("未确认"));
        assertFalse(before("precancelconfirm", 60020L).isCancel());
        // Once the pre-step passes and succeeds, the plugin invokes the real cancelconfirm
        // operation.
        after("precancelconfirm", 60020L);
        assertEquals(List.of("cancelconfirm"), v.invokedOperations);
    }

    @Test
    void links() {
        rec(60030, "shiftvid", Host.ref("wtbd_shift", "id", 60031L), "attfilevid", Host.ref("wtp_attfilebase", "id", 60032L),
                "exrecordconfirmid", Host.ref(C, "id", 60033L));
        // Two confirmations for the record's person and one for another person; only the first two
        // should be listed.
        conf(60033L, 60030L);
        conf(60034L, 60030L);
        conf(60035L, 60036L);
        // Shift and person-name links are cancelled and open the shift and attendance file bills
        // in view mode.
        assertTrue(click(p, "shiftvid_name", 60030L).isCancel());
        click(p, "personid_name", 60030L);
        assertEquals("[wtbd_shift 60031 VIEW, wtp_attfilebase 60032 VIEW]", forms(v));
        // The status link opens a list of C filtered to this person's confirmation ids.
        click(p, "confirmstatus", 60030L);
        var l = (ListShowParameter) shown();
        assertEquals(C, l.getBillFormId());
        assertEquals(List.of(60033L, 60034L), l.getListFilterParameter().getQFilters().get(0).getValue());
        rec(60037, "exrecordconfirmid", Host.ref(C, "id", 60038L));
        click(p, "confirmstatus", 60037L);
        // With no saved confirmation to match, the filter value falls back to the single id 0.
        assertEquals(List.of(0L), ((ListShowParameter) shown()).getListFilterParameter().getQFilters().get(0).getValue());
        // An id with no stored record cancels the click and shows a tip instead of opening
        // anything.
        assertTrue(click(p, "personid_name", 60039L).isCancel());
        assertTrue(last().startsWith("tip"));
        // The history list reads the same links from its own entity and opens the same bills.
        var h = new ExRecordHisList();
        var hv = Host.list(h, "wtte_exrecordhis", null);
        Host.save("wtte_exrecordhis", "id", 60040L, "shiftvid", Host.ref("wtbd_shift", "id", 60031L, "name", "A"),
                "attfilevid", Host.ref("wtp_attfilebase", "id", 60032L));
        click(h, "shiftvid_name", 60040L);
        click(h, "personid_name", 60040L);
        assertEquals(forms(hv), "[wtbd_shift 60031 VIEW, wtp_attfilebase 60032 VIEW]");
    }

    @Test
    void handleByBill() {
        Host.login(60001L, 1L);
        rec(60050, "personid", 60001L);
        rec(60051, "punchcardpoint", "08:00");
        // Both bill operations are cancelled in place because the plugin opens the bill form
        // itself.
        assertTrue(before("ot", 60050L).isCancel());
        assertTrue(before("ad", 60051L).isCancel());
        FormShowParameter a = v.shownForms.get(0), b = v.shownForms.get(1);
        // The overtime bill gets the record's person (here the logged-in user), the record date
        // and the marker "from_ex".
        assertEquals(List.of("wtss_otbill", "wtss", 60001L, D, "from_ex"), List.of(a.getFormId(), a.getAppId(),
                a.getCustomParam("personid"), a.getCustomParam("recorddate"), a.getCustomParam("optype")));
        // The supplement bill gets the record's person, which defaults to its id 60051, plus the
        // punch card point and the shift date.
        assertEquals(List.of("wtam_adbill", "wtam", 60051L, "08:00", D), List.of(b.getFormId(), b.getAppId(),
                b.getCustomParam("personid"), b.getCustomParam("punchcardpoint"), b.getCustomParam("shiftdate")));
        assertTrue(before("va", 60059L).isCancel());
        assertTrue(last().startsWith("tip"));
    }

    @Test
    void urging() {
        rec(60060);
        rec(60061);
        // The check passes for unconfirmed rows; the dialog opens only after the operation
        // succeeds.
        assertFalse(before("urging", 60060L, 60061L).isCancel());
        after("urging", 60060L, 60061L);
        FormShowParameter f = shown();
        assertEquals(List.of("wtte_exurging", List.of(60060L, 60061L), "op_urging_close_back"),
                List.of(f.getFormId(), f.getCustomParam("exrecord_to_urge_id"), f.getCloseCallBack().getActionId()));
        List<Map<String, Object>> all = List.of(Map.of("id", 60060L), Map.of("id", 60061L, "failreason", "x"));
        closed(Map.of("alldata", all, "successnum", 1));
        f = shown();
        // sumnum is the size of alldata (2), and successnum is passed through from the close data.
        assertEquals(List.of("wtte_exurgingresult", 2, 1, all), List.of(f.getFormId(), f.getCustomParam("sumnum"),
                f.getCustomParam("successnum"), f.getCustomParam("alldata")));
        assertEquals(1, v.billList.refreshes);
    }

    @Test
    void urgingRefused() {
        rec(60062, "confirmstatus", "1");
        // 10001 selected ids exceed the limit and are refused before any record is loaded.
        assertTrue(before("urging", LongStream.range(0, 10001).boxed().toArray()).isCancel());
        assertEquals("tip: " + ExRecordKDStringHelper.maxNum(), last());
        // A selection holding only confirmed records is refused.
        assertTrue(before("urging", 60062L).isCancel());
        assertEquals("tip: " + ExRecordKDStringHelper.notExit(), last());
        after("urging", 60062L);
        assertTrue(last().contains("已确认"));
        // A top-level failreason is shown as a tip and no result form opens.
        closed(Map.of("failreason", "f"));
        assertEquals("tip: f", last());
        // When the single entry failed, its tips text is shown rather than its failreason.
        closed(Map.of("alldata", List.of(Map.of("failreason", "r", "tips", "t"))));
        assertEquals("tip: t", last());
        // A single entry without failreason counts as success and shows the success tip.
        closed(Map.of("alldata", List.of(Map.of())));
        assertEquals("success: " + ExRecordKDStringHelper.urgingSuccessTips(), last());
        // Of the three closes, only the success path refreshes the list, and no result form is
        // opened for a single entry.
        assertEquals(1, v.billList.refreshes);
        assertTrue(v.shownForms.isEmpty());
    }

    @Test
    void history() {
        // The history button opens the generic list form bound to the history entity.
        after("exhis");
        var l = (ListShowParameter) shown();
        assertEquals(List.of("bos_list", "wtte_exrecordhis"), List.of(l.getFormId(), l.getBillFormId()));
    }
}
