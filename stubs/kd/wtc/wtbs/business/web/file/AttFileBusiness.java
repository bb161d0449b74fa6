// Stand-in for the host platform: opens an attendance file.
package kd.wtc.wtbs.business.web.file;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

public class AttFileBusiness {
    public static void showAttFileDetailForm(IFormView view, Object plugin, Object unused, long attFileId) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId("wtp_attfilebase");
        parameter.setPkId(attFileId);
        parameter.setStatus(OperationStatus.VIEW);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(parameter);
    }
}
