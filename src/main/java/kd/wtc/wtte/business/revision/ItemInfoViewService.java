/*
 * Copies the revision dates a parent page has filled in into this item info form before binding.
 * It runs through one eager singleton.
 */
package kd.wtc.wtte.business.revision;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;

/** 考勤项目信息界面服务 */
public class ItemInfoViewService {

    private static final ItemInfoViewService INSTANCE = new ItemInfoViewService();

    /**
     * These names are read from the parent's data and written to this form's model, so each field
     * must exist on both forms.
     */
    private static final String[] DATE_FIELDS = {"datefield", "startdate", "enddate"};

    private ItemInfoViewService() {
    }

    public static ItemInfoViewService getInstance() {
        return INSTANCE;
    }

    /**
     * 带出父页面已填写的调整日期
     */
    public void beforeBindData(IFormView view) {
        IFormView parentView = view.getParentView();
        // A form opened without a parent keeps its own values untouched.
        if (parentView == null) {
            return;
        }
        DynamicObject parentData = parentView.getModel().getDataEntity();
        for (String field : DATE_FIELDS) {
            Object value = parentData.get(field);
            // A null value on the parent is skipped, so it never clears a value already set on
            // this form.
            if (value != null) {
                view.getModel().setValue(field, value);
            }
        }
    }
}
