/*
 * Drives CountMsgRecordList through its list view. It checks the list's sort order and the 31-day
 * limit on the assigndate search. It also checks that clicking a person's name opens that record's
 * attendance file, while other links are left alone. search builds a date range from epoch zero
 * and returns the search's value list, so the test sees what the plug-in left in it.
 */
package kd.wtc.wtte.formplugin.web.countmsg;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import kd.bos.bill.BillShowParameter;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.filter.FilterObject;
import kd.bos.entity.filter.FilterResult;
import kd.bos.form.events.*;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtte.Host;
import org.junit.jupiter.api.Test;

/** Jobs of the count message record list. */
class CountMsgRecordListTest {
    /**
     * JUnit builds a new instance for each test method, so each test starts with its own plug-in
     * and view.
     */
    CountMsgRecordList p = new CountMsgRecordList();
    ListView v = Host.list(p, "wtte_countmsgrecord", null);

    List<Object> search(int days) {
        // The range runs from epoch zero to days whole days later; 30 days end at 2592000000 ms.
        Date s = new Date(0), e = new Date(days * 86400000L);
        List<Object> values = new ArrayList<>(List.of(s, e));
        QFilter f = new QFilter("assigndate", ">=", s).and(new QFilter("assigndate", "<=", e));
        // The assigndate range is the second filter of the result, after an unrelated filter on x.
        p.filterContainerSearchClick(new FilterContainerSearchClickArgs(null, Map.of("FieldName", List.of("assigndate"), "Value", values),
                () -> new FilterObject(new FilterResult(List.of(new QFilter("x", "=", 1), f)))));
        return values;
    }

    @Test
    void orderAndSearch() {
        SetFilterEvent e = new SetFilterEvent(new ArrayList<>());
        p.setFilter(e);
        assertEquals("createtime desc,assigndate desc", e.getOrderBy());
        // A 30-day range leaves both values in place and raises no tip.
        assertEquals(2, search(30).size());
        assertTrue(v.notifications.isEmpty());
        // A 40-day range exceeds 31 days, so the value list ends up holding only "63" and a tip is
        // shown.
        assertEquals(List.of("63"), search(40));
        assertEquals(List.of("tip: 查询日期范围不能超过31天。"), v.notifications);
    }

    @Test
    void personLink() {
        // The record points at attendance file row 70502, which the name link is expected to open.
        Host.save("wtte_countmsgrecord", "id", 70501L, "attfilevid", Host.ref("wtp_attfilebase", "id", 70502L));
        HyperLinkClickArgs other = new HyperLinkClickArgs("billno", new BillListHyperLinkClickEvent(new ListSelectedRow(70501L)));
        HyperLinkClickArgs a = new HyperLinkClickArgs("attperson.name", new BillListHyperLinkClickEvent(new ListSelectedRow(70501L)));
        p.billListHyperLinkClick(other);
        p.billListHyperLinkClick(a);
        // A click on billno is left uncancelled, so the list handles it itself.
        assertFalse(other.isCancel());
        assertTrue(a.isCancel());
        BillShowParameter s = (BillShowParameter) v.shownForms.get(0);
        assertEquals("wtp_attfilebase", s.getFormId());
        // The name click is cancelled and opens wtp_attfilebase at primary key 70502.
        assertEquals(70502L, s.getPkId());
    }
}
