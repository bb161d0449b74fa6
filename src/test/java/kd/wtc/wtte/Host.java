package kd.wtc.wtte;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.FormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** The host's part in the tests: data in the store, a logged-in user and plug-ins on their views. */
public final class Host {

    /**
     * Static helpers only.
     */
    private Host() {
    }

    /** A reference value: a row of the entity with the given field/value pairs, not saved. */
    public static DynamicObject ref(String entity, Object... pairs) {
        // The row is not saved; it serves as a reference value in other rows.
        DynamicObject row = new DynamicObject(entity);
        // pairs must alternate String keys and values. An odd count throws
        // ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
        for (int i = 0; i < pairs.length; i += 2) {
            row.set((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    /** Saves a row of the entity with the given field/value pairs and returns it. */
    public static DynamicObject save(String entity, Object... pairs) {
        DynamicObject row = ref(entity, pairs);
        new HRBaseServiceHelper(entity).saveOne(row);
        // The returned row is the same instance that was saved.
        return row;
    }

    public static void login(long userId, long orgId) {
        // Later calls run as this user and org.
        RequestContext.set(new RequestContext(userId, orgId));
    }

    /** Opens a form with the plug-in on it, under the parent view or none. */
    public static FormView form(FormPlugin plugin, String formId, IFormView parent) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        FormView view = new FormView(parameter, parent);
        // The view is set on the plug-in before it is returned, so plug-in events see this view.
        plugin.setView(view);
        return view;
    }

    /** Opens a list of the entity with the plug-in on it, under the parent view or none. */
    public static ListView list(FormPlugin plugin, String billFormId, IFormView parent) {
        ListShowParameter parameter = new ListShowParameter();
        // A list is the bos_list form showing rows of billFormId.
        parameter.setFormId("bos_list");
        parameter.setBillFormId(billFormId);
        ListView view = new ListView(parameter, parent);
        plugin.setView(view);
        return view;
    }
}
