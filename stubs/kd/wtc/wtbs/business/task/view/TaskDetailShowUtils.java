// Stand-in for the host platform: opens the detail of a calculation task.
package kd.wtc.wtbs.business.task.view;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

public class TaskDetailShowUtils {
    public static String genCaption(String version) {
        return ResManager.loadKDString("核算任务详情-%s", "TaskDetailShowUtils_0", "wtc-wtbs-business", version);
    }

    public static void showTaskDetail(IFormView view, String formId, long id, String taskType, String caption) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setCaption(caption);
        parameter.setCustomParam("id", id);
        parameter.setCustomParam("tasktype", taskType);
        view.showForm(parameter);
    }
}
