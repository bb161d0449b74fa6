// Stand-in for the host platform: a form view that renders nothing and records what it is told.
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;

public class FormView implements IFormView {
    /** Each notification as "kind: text", kind being error, tip or success. */
    public final List<String> notifications = new ArrayList<>();
    /** Each confirm as {text, options, listener}. */
    public final List<Object[]> confirms = new ArrayList<>();
    public final List<FormShowParameter> shownForms = new ArrayList<>();
    public final List<String> invokedOperations = new ArrayList<>();
    public final Map<String, Boolean> enables = new HashMap<>();
    public final Map<String, Object> controls = new HashMap<>();
    public final Map<String, IFormView> children = new HashMap<>();
    public Object returnedData;
    public boolean closed;
    private final FormShowParameter parameter;
    private final IFormView parent;
    private final IDataModel model;
    private final IPageCache pageCache = new PageCache();

    public FormView(FormShowParameter parameter, IFormView parent) {
        this.parameter = parameter;
        this.parent = parent;
        this.model = new DataModel(parameter.getFormId());
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    public IFormView getView(String pageId) {
        return children.get(pageId);
    }

    @Override
    public void returnDataToParent(Object data) {
        returnedData = data;
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public String getEntityId() {
        return parameter.getFormId();
    }

    @Override
    public void setEnable(boolean enable, String key) {
        enables.put(key, enable);
    }

    @Override
    public String getPageId() {
        return parameter.getPageId();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) controls.get(key);
    }

    /** Records the parameter and opens the child view under its page id. */
    @Override
    public void showForm(FormShowParameter shown) {
        shownForms.add(shown);
        children.put(shown.getPageId(), shown instanceof ListShowParameter ? new ListView(shown, this) : new FormView(shown, this));
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add("error: " + message);
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add("tip: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        notifications.add("success: " + message);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options) {
        confirms.add(new Object[]{message, options, null});
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirms.add(new Object[]{message, options, listener});
    }

    @Override
    public void invokeOperation(String operateKey) {
        invokedOperations.add(operateKey);
    }

    private static class PageCache implements IPageCache {
        private final Map<String, String> values = new HashMap<>();

        @Override
        public String get(String key) {
            return values.get(key);
        }

        @Override
        public void put(String key, String value) {
            values.put(key, value);
        }

        @Override
        public void remove(String key) {
            values.remove(key);
        }
    }
}
