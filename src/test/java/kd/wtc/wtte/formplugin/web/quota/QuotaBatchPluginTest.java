/*
 * Drives the quota batch-add dialog as a child of a quota detail form, together with the file list
 * embedded in it and the quota item filter helper. Static setup seeds one quota type, a data rule
 * on org O, attendance files in different states, schedules and attendance items. open builds the
 * dialog; the tests then pick files through simulated F7 closes, delete them, edit fields and
 * save. Save errors go to the dialog, while notes about skipped files and the returned data go to
 * the parent.
 */
package kd.wtc.wtte.formplugin.web.quota;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCPageCache;
import kd.wtc.wtte.Host;
import kd.wtc.wtte.formplugin.web.quota.QTAttItemFilterUtils.QTControlInfo;

/** Quota batch-add dialog, its file F7 list and the quota item filter, driven as the host would. */
class QuotaBatchPluginTest {
    /**
     * Q is the quota type id and O the org id that the user and the data rule share.
     */
    static final long Q = 50201, O = 50401;
    QuotaBatchPlugin p = new QuotaBatchPlugin();
    FormView parent = Host.form(new QuotaBatchPlugin(), "wtte_quotadetail", null);
    FormView v = Host.form(p, "wtte_quotadetailadd", parent);

    /**
     * Runs once for the class, so all tests share this data; the dialog and its views are rebuilt
     * per test.
     */
    @BeforeAll
    static void data() {
        Host.login(50301, O);
        Host.save("wtp_qttype", "id", Q, "name", "年假", "unit", "day");
        // A data rule limiting the attfilebase field to org O for the user.
        Host.save("perm_datarule", "id", 50601L, "user", 50301L, "app", "1DLDNJ4Z8N+W", "entity", "wtte_quotadetailadd",
                "field", "attfilebase", "permitem", "47150e89000000ac", "property", "org", "cp", "=", "value", O);
        // File n gets id 50000+n and boid 50100+n. File 2 is discarded, 3 has no quota type and 4
        // is in another org.
        file(1, "0", O, Q);
        file(2, "-1", O, Q);
        file(3, "0", O);
        file(4, "0", O + 1, Q);
        file(5, "0", O, Q);
        file(6, "0", O, Q);
        file(8, "0", O, Q);
        Host.save("perm_userorg", "user", 50301L, "org", O);
        // Files 6 and 8 have a schedule on the generation start date, with busystatus "0" and "1".
        Host.save("wtp_attfileschedule", "attfileboid", 50106L, "busystatus", "0", "date", d(2));
        Host.save("wtp_attfileschedule", "attfileboid", 50108L, "busystatus", "1", "date", d(2));
        // File 7 holds a plain string in qttypes instead of a collection.
        Host.save("wtp_attfilebase", "id", 50007L, "boid", 50107L, "usablestatus", "0", "qttypes", "bad");
        // Only item 1 fits the filter date d(2): item 2 has type "2", 3 is original, 4 is not
        // saved and 5 first takes effect in March.
        item(1, "1", false, true, 2);
        item(2, "2", false, true, 1);
        item(3, "1", true, true, 1);
        item(4, "1", false, false, 1);
        item(5, "1", false, true, 3);
    }

    static void file(long n, String status, long org, long... qts) {
        DynamicObjectCollection c = new DynamicObjectCollection();
        LongStream.of(qts).forEach(q -> c.add(Host.ref("x", "fbasedataid", Host.ref("wtp_qttype", "id", q))));
        Host.save("wtp_attfilebase", "id", 50000 + n, "boid", 50100 + n, "name", "n" + n, "number", "F" + n,
                "usablestatus", status, "org", Host.ref("bos_org", "id", org), "qttypes", c);
    }

    static void item(long n, String type, boolean orig, boolean saved, int first) {
        Host.save("wtbd_attitem", "id", 50500 + n, "datatype", type, "isorginattitem", orig, "issave", saved, "firstbsed", d(first));
    }

    static Date d(int month) {
        // GregorianCalendar months start at 0, so d(2) is 1 February 2024.
        return new GregorianCalendar(2024, month - 1, 1).getTime();
    }

    /**
     * The controls must be placed before registerListener. The lifecycle methods take null events,
     * so they must not read them.
     */
    void open() {
        v.controls.put("attfilebase", new BasedataEdit("attfilebase"));
        v.controls.put("labelap", new Label());
        v.controls.put("labelap1", new Label());
        p.registerListener(null);
        p.afterCreateNewData(null);
        p.beforeBindData(null);
    }

    BeforeDoOperationEventArgs op(String key) {
        BeforeDoOperationEventArgs a = new BeforeDoOperationEventArgs(new FormOperate(key, null), null);
        p.beforeDoOperation(a);
        return a;
    }

    /**
     * Simulates the file F7 closing with the given files selected; n maps to id 50000+n.
     */
    void add(long... ns) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        LongStream.of(ns).forEach(n -> rows.add(new ListSelectedRow(50000 + n)));
        p.closedCallBack(new ClosedCallBackEvent("add", rows));
    }

    ListShowParameter shown() {
        return (ListShowParameter) v.shownForms.get(v.shownForms.size() - 1);
    }

    /**
     * Reads the ids that the dialog passes to its embedded list, which is the current selection.
     */
    Set<Object> ids() {
        return new HashSet<>((List<?>) shown().getCustomParam("id"));
    }

    static Set<Long> set(long... ns) {
        return LongStream.of(ns).map(n -> 50000 + n).boxed().collect(Collectors.toSet());
    }

    /**
     * Limits the query to ids 50001–50999 so rows outside this test's data are ignored.
     */
    static List<Long> find(String entity, QFilter f) {
        return Arrays.stream(new HRBaseServiceHelper(entity).query("id", new QFilter[]{f, new QFilter("id", ">", 50000L)
                .and("id", "<", 51000L)})).map(r -> r.getLong("id")).collect(Collectors.toList());
    }

    void m(Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            v.getModel().setValue((String) kv[i], kv[i + 1]);
        }
    }

    /**
     * Sets the value and then raises the change event, as the host does for user edits.
     */
    void set(String k, Object val) {
        m(k, val);
        p.propertyChanged(new PropertyChangedArgs(() -> k));
    }

    @Test
    void opens() {
        parent.getModel().setValue("org", Host.ref("bos_org", "id", O));
        open();
        // The dialog reuses the parent's org object itself, not a copy.
        assertSame(parent.getModel().getValue("org"), v.getModel().getValue("org"));
        ListShowParameter l = shown();
        // The embedded file list opens inside the personflex container.
        assertEquals(List.of("wtte_reattfilebaquerylist", "wtte_qtaddaattfilequery", "personflex", ShowType.InContainer),
                List.of(l.getFormId(), l.getBillFormId(), l.getOpenStyle().getTargetKey(), l.getOpenStyle().getShowType()));
        assertEquals(List.of("请选择需要生成定额明细的考勤档案。", "已选考勤档案将按所选定额类型生成定额明细。"),
                List.of(((Label) v.getControl("labelap1")).getText(), ((Label) v.getControl("labelap")).getText()));
    }

    @Test
    void addsFiles() {
        open();
        BasedataEdit f7 = v.getControl("attfilebase");
        // Adding files is refused until a generation start date is set.
        assertTrue(op("add").isCancel());
        assertEquals(List.of("tip: 请先选择“生成开始日期”。"), v.notifications);
        m("genestartdate", d(2));
        assertFalse(op("add").isCancel());
        assertEquals(1, f7.clicks);
        add(1, 3);
        add(3, 2);
        // Repeated adds are merged without duplicates, and discarded or untyped files are still
        // accepted here.
        assertEquals(set(1, 2, 3), ids());
        // Files listed under boidcache in the parent's cache are kept out of the lookup.
        new WTCPageCache(parent).put("boidcache", new HashSet<>(Set.of(50105L)));
        ListShowParameter f7p = new ListShowParameter();
        BeforeF7SelectEvent e = new BeforeF7SelectEvent(f7, () -> "attfilebase", f7p);
        f7.f7Listeners.get(0).beforeF7Select(e);
        QFilter f = e.getCustomQFilters().get(0);
        // Only file 6 matches: it has a schedule on the start date with busystatus "0", while file
        // 8's schedule there has "1" and file 5 is in boidcache.
        assertEquals(List.of(50006L), find("wtp_attfilebase", f));
        assertTrue(f7p.isMultiSelect());
        // The F7 closes back into this plugin with action "add", which add() simulates.
        assertEquals(List.of(p, "add"), List.of(f7p.getCloseCallBack().getPlugin(), f7p.getCloseCallBack().getActionId()));
        assertEquals(List.of("wtte", "wtte_quotadetailadd", "attfilebase.affiliateadminorg"), List.of(f7p.getCustomParam("orgAppId"),
                f7p.getCustomParam("orgEntityId"), f7p.getCustomParam("orgField")));
    }

    @Test
    void fileListFilter() {
        QuotaAttFileBaseQueryListPlugin lp = new QuotaAttFileBaseQueryListPlugin();
        ListView lv = Host.list(lp, "wtte_qtaddaattfilequery", null);
        for (Set<Long> ids : List.of(set(1), Set.<Long>of())) {
            lv.getFormShowParameter().setCustomParam("id", ids);
            SetFilterEvent e = new SetFilterEvent(new ArrayList<>());
            e.setMainOrgQFilter(new QFilter("org", "=", O));
            e.setDataPermQFilters(List.of(new QFilter("org", "=", O)));
            lp.setFilter(e);
            QFilter f = e.getCustomQFilters().get(0);
            // A non-empty id set keeps just those ids; an empty set falls back to id -1.
            assertEquals(List.of(!ids.isEmpty(), false, ids.isEmpty()), List.of(f.match(Host.ref("x", "id", 50001L)),
                    f.match(Host.ref("x", "id", 50003L)), f.match(Host.ref("x", "id", -1L))));
            // Main org and data permission filters are dropped in both cases.
            assertNull(e.getMainOrgQFilter());
            assertTrue(e.getDataPermQFilters().isEmpty());
        }
    }

    @Test
    void deletesFiles() {
        open();
        // Deleting with no files added only raises a tip.
        op("delete");
        add(1, 3);
        ((ListView) v.getView(shown().getPageId())).billList.select(50001L);
        op("delete");
        assertEquals(set(3), ids());
        // The third delete repeats the tip, so the selection from before the removal no longer
        // counts.
        op("delete");
        assertEquals(Collections.nCopies(2, "tip: 请选择要删除的考勤档案。"), v.notifications);
    }

    @Test
    void fieldChanges() {
        open();
        set("quotatype", Q);
        // Choosing a quota type copies its unit into the dialog.
        assertEquals("day", v.getModel().getValue("unit"));
        set("usestartdate", d(3));
        set("useenddate", d(4));
        assertTrue(v.notifications.isEmpty());
        set("useenddate", d(2));
        // An end date before the start date is reported as soon as the field changes.
        assertEquals(List.of("tip: “使用结束日期”不能早于“使用开始日期”。"), v.notifications);
    }

    @Test
    void saves() {
        open();
        op("save");
        // With no quota type the save stops silently.
        assertTrue(v.notifications.isEmpty());
        set("quotatype", Q);
        op("save");
        add(LongStream.rangeClosed(7, 106).toArray());
        // One hundred files pass the count check, and the save then throws KDBizException.
        assertThrows(KDBizException.class, () -> op("save"));
        // A 101st file triggers the 100-file limit tip instead.
        add(107);
        op("save");
        assertEquals(List.of("tip: 请先添加考勤档案。", "tip: 单次最多支持选择100个考勤档案，请重新选择。"), v.notifications);
        assertFalse(v.closed);
    }

    @Test
    void savesFiles() {
        open();
        m("quotatype", Q, "value", BigDecimal.TEN, "genestartdate", d(2), "useenddate", d(1));
        add(1, 2, 3);
        op("save");
        m("usestartdate", d(5), "useenddate", d(4));
        op("save");
        // The first save is refused because the use end date precedes the generation start date,
        // the second because it precedes the use start date.
        assertEquals(List.of("tip: “使用结束日期”（2024-01-01）不能早于“生成开始日期”（2024-02-01）。",
                "tip: “使用结束日期”不能早于“使用开始日期”。"), v.notifications);
        assertFalse(v.closed);
        m("usestartdate", d(3));
        op("save");
        // Only file 1 is returned: file 2 is discarded and file 3 lacks the quota type.
        assertEquals(Map.of("attfile", set(1), "quotatype", Q, "genestartdate", d(2), "usestartdate", d(3),
                "useenddate", d(4), "value", BigDecimal.TEN), v.returnedData);
        assertTrue(v.closed);
        // The skipped files are reported to the parent in one tip, one line per file.
        assertEquals(List.of("tip: 考勤档案F2已废弃，无法生成定额明细。\n考勤档案n3（F3）未配置定额类型“年假”，无法生成定额明细。"),
                parent.notifications);
    }

    @Test
    void savesWithoutStartDate() {
        open();
        // A missing generation start date does not stop the save.
        m("quotatype", Q, "useenddate", d(4));
        add(1);
        op("save");
        assertEquals(set(1), ((Map<?, ?>) v.returnedData).get("attfile"));
        assertTrue(v.closed);
    }

    @Test
    void quotaItems() {
        QFilter f = QTAttItemFilterUtils.getQTConfigItemFilter(d(2));
        assertEquals(List.of(50501L), find("wtbd_attitem", f));
        DynamicObject e = Host.ref("x", "bsed", d(2), "a", Host.ref("y", "firstbsed", d(3)),
                "b", Host.ref("y", "firstbsed", d(4)), "c", Host.ref("y", "firstbsed", d(2)));
        QTControlInfo a = new QTControlInfo("a", "A"), c = new QTControlInfo("c", "C"), n = new QTControlInfo("n", "N");
        // Lists, in the order given, the controls whose referenced item first takes effect after
        // bsed. a (March) and b (April) are listed, while c (February, equal) and n (no value) are
        // not.
        assertEquals("【A】，【B】的最早生效时间需早于“定额明细记录使用结束时间”。",
                QTAttItemFilterUtils.checkFirstBSED(e, new QTControlInfo[]{a, c, new QTControlInfo("b", "B"), n}));
        // Returns null when no control breaks the rule.
        assertNull(QTAttItemFilterUtils.checkFirstBSED(e, new QTControlInfo[]{c, n}));
    }
}
