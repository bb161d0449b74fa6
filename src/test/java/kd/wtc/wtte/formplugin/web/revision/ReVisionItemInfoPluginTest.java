/*
 * Drives ReVisionItemInfoPlugin by hand on stub views from Host. A wtte_revision parent holds the
 * dates, and a child item-info form opens under it. Each test calls the plugin's lifecycle or
 * event methods directly, then checks the model, the enable flags and the notifications the view
 * recorded. The selector tests save wtbd_attitem rows, fire the selector event, and run the
 * filters the plugin added as a query.
 */
package kd.wtc.wtte.formplugin.web.revision;

import static kd.wtc.wtte.business.revision.RevisionKDStringHelper.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.*;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.*;
import kd.bos.form.field.*;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtte.Host;
import org.junit.jupiter.api.Test;

/** Item-info dialogs of a revision: dates, item F7 and item units. */
class ReVisionItemInfoPluginTest {
    ReVisionItemInfoPlugin p = new ReVisionItemInfoPlugin();

    /**
     * Midnight UTC of the given day after the epoch, e.g. d(3) is 259200000 ms; the long literal
     * keeps day * 86400000 from overflowing int from day 25 on.
     */
    static Date d(int day) {
        return new Date(day * 86400000L);
    }

    /**
     * Pairs alternate key and value, so an odd count fails on the last key with an index error.
     */
    static FormView parent(Object... pairs) {
        FormView v = Host.form(new ReVisionItemInfoPlugin(), "wtte_revision", null);
        for (int i = 0; i < pairs.length; i += 2) v.getModel().setValue((String) pairs[i], pairs[i + 1]);
        return v;
    }

    /**
     * Both hooks get null, so the code they run may not read its event argument.
     */
    FormView open(String form, FormView parent) {
        FormView v = Host.form(p, form, parent);
        p.beforeBindData(null);
        p.afterCreateNewData(null);
        return v;
    }

    /**
     * Hands one event to every listener on the control and returns it, so the caller can read the
     * cancel flag and the added filters; a key with no control put fails on null.
     */
    BeforeF7SelectEvent f7(FormView v, String key) {
        BasedataEdit c = (BasedataEdit) v.controls.get(key);
        BeforeF7SelectEvent e = new BeforeF7SelectEvent(c, null, null);
        c.f7Listeners.forEach(l -> l.beforeF7Select(e));
        return e;
    }

    /**
     * Only ids 40000 to 40999 are kept (40001 / 1000 is 40), so rows other tests saved outside
     * that block don't count.
     */
    static Set<Long> run(BeforeF7SelectEvent e) {
        return Arrays.stream(new HRBaseServiceHelper("wtbd_attitem").query("id", e.getCustomQFilters().toArray(new QFilter[0])))
                .map(r -> r.getLong("id")).filter(id -> id / 1000 == 40).collect(Collectors.toSet());
    }

    static DynamicObject item(long boid, String unit) {
        return Host.ref("wtbd_attitem", "id", boid, "boid", boid, "unit", unit);
    }

    /**
     * The stub model's setValue fires no change event, so each test reports the changed field
     * itself.
     */
    void changed(String key) {
        p.propertyChanged(new PropertyChangedArgs(() -> key));
    }

    @Test
    void openShowsParentDatesAndLocksItemOfSingleDateForm() {
        FormView v = open("wtte_trimiteminfo", parent("startdate", d(3), "enddate", d(9)));
        assertEquals(d(3), v.getModel().getValue("startdate"));
        assertEquals(d(9), v.getModel().getValue("enddate"));
        assertTrue(v.enables.isEmpty());
        // A period-move form whose parent has no datefield locks attitem; with a parent datefield,
        // or with no parent at all, nothing is locked.
        assertEquals(Map.of("attitem", false), open("wtte_periodmoveiteminfo", parent()).enables);
        v = open("wtte_periodmoveiteminfo", parent("datefield", d(4)));
        assertEquals(d(4), v.getModel().getValue("datefield"));
        assertTrue(v.enables.isEmpty());
        assertTrue(open("wtte_periodmoveiteminfo", null).enables.isEmpty());
    }

    @Test
    void itemF7ShowsSavedItemsEffectiveByTheDate() {
        Host.save("wtbd_attitem", "id", 40001L, "issave", true, "firstbsed", d(5));
        Host.save("wtbd_attitem", "id", 40002L, "issave", true, "firstbsed", d(15));
        Host.save("wtbd_attitem", "id", 40003L, "issave", false, "firstbsed", d(1));
        FormView pv = parent("startdate", d(10), "enddate", d(20), "datefield", d(20));
        FormView v = Host.form(p, "wtte_resetiteminfo", pv);
        v.controls.put("attitem", new MulBasedataEdit("attitem"));
        p.registerListener(null);
        // The cut-off here is day 10: 40001 (day 5) passes, 40002 (day 15) is too late and 40003
        // is not saved.
        assertEquals(Set.of(40001L), run(f7(v, "attitem")));
        p = new ReVisionItemInfoPlugin();
        v = Host.form(p, "wtte_periodmoveiteminfo", pv);
        v.controls.put("attitem", new BasedataEdit("attitem"));
        v.controls.put("attitemto", new BasedataEdit("attitemto"));
        p.registerListener(null);
        // With the day-20 date both saved items qualify, and the target selector gets the same
        // filter.
        assertEquals(Set.of(40001L, 40002L), run(f7(v, "attitem")));
        assertEquals(Set.of(40001L, 40002L), run(f7(v, "attitemto")));
    }

    @Test
    void itemF7RefusedWithoutDateOrParent() {
        FormView v = Host.form(p, "wtte_moveiteminfo", parent("startdate", d(10)));
        v.controls.put("attitem", new BasedataEdit("attitem"));
        p.registerListener(null);
        BeforeF7SelectEvent e = f7(v, "attitem");
        // startdate alone does not satisfy the move form, so the selector is cancelled before any
        // filter is added.
        assertTrue(e.isCancel() && e.getCustomQFilters().isEmpty());
        assertEquals(List.of("error: " + dateEmpty()), v.notifications);
        v = Host.form(p, "wtte_moveiteminfo", null);
        v.controls.put("attitem", new BasedataEdit("attitem"));
        p.registerListener(null);
        assertTrue(f7(v, "attitem").isCancel());
        assertTrue(v.notifications.isEmpty());
    }

    @Test
    void itemsOfOneUnitSetItemUnit() {
        FormView v = open("wtte_resetiteminfo", null);
        DynamicObjectCollection rows = v.getModel().getDataEntity().getDynamicObjectCollection("attitem");
        rows.add(Host.ref("x", "fbasedataid", item(1, "A")));
        rows.add(Host.ref("x", "fbasedataid", item(2, "A")));
        changed("attitem");
        assertEquals("A", v.getModel().getValue("itemunit"));
        // A B item beside two A items leaves itemunit at A and reports the mismatch.
        rows.add(Host.ref("x", "fbasedataid", item(3, "B")));
        changed("attitem");
        assertEquals("A", v.getModel().getValue("itemunit"));
        assertEquals(List.of("error: " + notSameAttItemUnit()), v.notifications);
    }

    @Test
    void moveTargetMustBeAnotherItemOfTheSameUnit() {
        FormView v = open("wtte_moveiteminfo", null);
        v.getModel().setValue("attitem", item(1, "A"));
        changed("attitem");
        assertEquals("A", v.getModel().getValue("itemunit"));
        // attitemto equal to attitem is caught even when the change is reported on attitem.
        v.getModel().setValue("attitemto", item(1, "A"));
        changed("attitem");
        assertEquals(List.of("error: " + sameItem()), v.notifications);
        v.notifications.clear();
        v.getModel().setValue("attitemto", item(2, "B"));
        changed("attitemto");
        assertEquals(List.of("error: " + notSameUnit()), v.notifications);
        v.notifications.clear();
        v.getModel().setValue("attitemto", item(1, "A"));
        changed("attitemto");
        assertEquals(List.of("error: " + sameItem()), v.notifications);
    }
}
