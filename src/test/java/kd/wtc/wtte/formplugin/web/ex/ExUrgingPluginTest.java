/*
 * Drives the urging dialog plugin through a host form. open seeds two message scenes, two
 * templates and two records, one of them confirmed, then passes the record ids to the dialog and
 * runs listener registration and data binding. The tests then change the scene and template,
 * trigger F7 lookups and run the send operation. They check defaults, lookup filters, refusals,
 * the data returned to the caller and the saved push record.
 */
package kd.wtc.wtte.formplugin.web.ex;

import static kd.wtc.wtte.business.ex.ExRecordKDStringHelper.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import kd.bos.dataentity.entity.*;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormView;
import kd.bos.form.control.Label;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtte.Host;
import org.junit.jupiter.api.Test;

/** Jobs of the urging dialog (ExUrgingPlugin). */
class ExUrgingPluginTest {
    /**
     * S is the message scene entity and T the message template entity.
     */
    static final String R = "wtte_exrecord", S = "msg_scene", T = "msg_template";
    ExUrgingPlugin p;
    FormView v;

    /**
     * Builds a multi-select collection that links a template to one scene through fbasedataid.
     */
    static DynamicObjectCollection in(long scene) {
        var c = new DynamicObjectCollection();
        c.add(Host.ref("x", "fbasedataid", Host.ref(S, "id", scene)));
        return c;
    }

    /**
     * Scene 1010 is the one bound to the push record entity, and template 1020 belongs to it;
     * 60800 and 60801 form an unbound pair. The controls must exist before registerListener, which
     * attaches the F7 listeners that f7 reads.
     */
    void open(long user) {
        Host.login(user, 1L);
        Host.save(S, "id", 1010L, "entitynumber", "wtte_expushrecord");
        Host.save(S, "id", 60800L);
        Host.save(T, "id", 1020L, "msgscenevalue", in(1010L));
        Host.save(T, "id", 60801L, "msgscenevalue", in(60800L));
        Host.save(R, "id", 60810L, "confirmstatus", "0");
        Host.save(R, "id", 60811L, "confirmstatus", "1");
        p = new ExUrgingPlugin();
        v = Host.form(p, "wtte_exurging", null);
        v.getFormShowParameter().setCustomParam("exrecord_to_urge_id", List.of(60810L, 60811L));
        v.controls.put("sum", new Label());
        List.of("tplscene", "msgtemplate").forEach(k -> v.controls.put(k, new BasedataEdit(k)));
        p.registerListener(new EventObject(v));
        p.beforeBindData(new EventObject(v));
    }

    long val(String k) {
        var d = (DynamicObject) v.getModel().getValue(k);
        // An empty field reads as 0, so an asserted 0 means the value was cleared.
        return d == null ? 0 : d.getLong("id");
    }

    boolean send() {
        var a = new BeforeDoOperationEventArgs(new FormOperate("send", null), null);
        p.beforeDoOperation(a);
        return a.isCancel();
    }

    BeforeF7SelectEvent f7(String k) {
        BasedataEdit e = v.getControl(k);
        var ev = new BeforeF7SelectEvent(e, null, null);
        e.f7Listeners.get(0).beforeF7Select(ev);
        return ev;
    }

    @Test
    void urging() {
        Host.save("perm_userperm", "user", 60700L, "app", "wtam", "entity", R, "permitem", "2B98+EA8RMBP");
        open(60700L);
        // Defaults to the bound scene and its template, and the sum label shows the count of ids
        // passed in (2).
        assertEquals(List.of(1010L, 1020L, "2"), List.of(val("tplscene"), val("msgtemplate"), ((Label) v.getControl("sum")).getText()));
        v.getModel().setValue("tplscene", 60800L);
        // Changing the scene clears the template so that a mismatched pair cannot stay selected.
        p.propertyChanged(new PropertyChangedArgs(() -> "tplscene"));
        assertEquals(0, val("msgtemplate"));
        v.getModel().setValue("msgtemplate", 60801L);
        // An older saved choice with createtime 0; reopening must not pick it.
        Host.save("wtte_exurgingtemrecord", "urginguserid", 60700L, "tplscene", 1010L, "msgtemplate", 1020L, "createtime", new Date(0));
        // send cancels the operation itself and hands the result back to the caller.
        assertTrue(send());
        Map<?, ?> r = (Map<?, ?>) v.returnedData;
        // Of the two records only the unconfirmed 60810 is urged, so successnum is 1 while alldata
        // lists both.
        assertEquals(List.of(1, 2), List.of(r.get("successnum"), ((List<?>) r.get("alldata")).size()));
        assertTrue(v.closed);
        assertEquals(1, new HRBaseServiceHelper("wtte_expushrecord").query("id", new QFilter[]{
                new QFilter("exrecord", "=", 60810L).and("urginguser", "=", 60700L)}).length);
        open(60700L);
        // Reopening restores the pair sent last instead of the older saved row.
        assertEquals(List.of(60800L, 60801L), List.of(val("tplscene"), val("msgtemplate")));
    }

    @Test
    void refused() {
        open(60701L);
        QFilter f = f7("msgtemplate").getCustomQFilters().get(0), s = f7("tplscene").getCustomQFilters().get(0);
        // The template lookup allows only templates of scene 1010, and the scene lookup allows
        // only scenes bound to the push record entity.
        assertEquals(List.of(true, false, true, false), List.of(f.match(Host.ref(T, "msgscenevalue", in(1010L))),
                f.match(Host.ref(T, "msgscenevalue", in(60800L))), s.match(Host.ref(S, "entitynumber", "wtte_expushrecord")), s.match(Host.ref(S))));
        v.getModel().setValue("tplscene", null);
        // With no scene chosen the template lookup is cancelled.
        assertTrue(f7("msgtemplate").isCancel());
        assertTrue(send());
        v.getModel().setValue("tplscene", 1010L);
        v.getModel().setValue("msgtemplate", null);
        assertTrue(send());
        v.getModel().setValue("msgtemplate", 1020L);
        // Both fields are set, but this user has no permission grant, so the send ends in an error
        // and nothing is returned.
        assertTrue(send());
        assertNull(v.returnedData);
        assertEquals(List.of("tip: " + notScene(), "tip: " + notScene(), "tip: " + notMsg()), v.notifications.subList(0, 3));
        assertTrue(v.notifications.get(3).startsWith("error"));
        // An all-org permission for the user lets the same send return data.
        Host.save("perm_allorgperm", "user", 60701L, "app", "wtam", "entity", R);
        send();
        assertNotNull(v.returnedData);
    }
}
