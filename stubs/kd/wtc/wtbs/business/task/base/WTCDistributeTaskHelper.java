// Stand-in for the host platform: opens the progress form of a distributed task.
package kd.wtc.wtbs.business.task.base;

import java.util.Map;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

public class WTCDistributeTaskHelper {
    public static void showProgress(IFormView view, CloseCallBack closeCallBack, String title, String taskType,
            Map<String, Object> params) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("wtbs_taskprogress");
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCaption(title);
        params.forEach(parameter::setCustomParam);
        parameter.setCustomParam("tasktype", taskType);
        parameter.setCloseCallBack(closeCallBack);
        view.showForm(parameter);
    }
}
