// Stand-in for the host platform: a shown form as the plug-ins see it.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;

public interface IFormView {
    IFormView getParentView();

    IFormView getView(String pageId);

    void returnDataToParent(Object data);

    void close();

    IDataModel getModel();

    IPageCache getPageCache();

    FormShowParameter getFormShowParameter();

    String getEntityId();

    void setEnable(boolean enable, String key);

    String getPageId();

    <T> T getControl(String key);

    void showForm(FormShowParameter parameter);

    void showErrorNotification(String message);

    void showTipNotification(String message);

    void showSuccessNotification(String message);

    void showConfirm(String message, MessageBoxOptions options);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void invokeOperation(String operateKey);
}
