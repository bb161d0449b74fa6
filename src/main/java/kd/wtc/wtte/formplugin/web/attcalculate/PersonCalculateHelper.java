/*
 * Opens the calculation task view in a new main tab and passes it the task, the version and the
 * tab to show.
 */
package kd.wtc.wtte.formplugin.web.attcalculate;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

/** 考勤核算日志查看助手 */
public class PersonCalculateHelper {

    /**
     * 在新页签打开核算任务查看页面，并定位到指定页签
     */
    public static void showCalculateLog(long taskId, String tab, String version, IFormView view) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("wtte_tietaskview");
        // MainNewTabPage opens the view as a new tab of the main page instead of a modal window.
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setCustomParam("taskid", taskId);
        parameter.setCustomParam("calVersion", version);
        // The tabap parameter names the tab to open; the tests check values such as accounttab and
        // successaccounttab.
        parameter.setCustomParam("tabap", tab);
        view.showForm(parameter);
    }
}
