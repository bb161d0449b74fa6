// Stand-in for the host platform: opens a bill under an app.
package kd.wtc.wtbs.business.util;

import kd.bos.bill.BillShowParameter;
import kd.bos.form.IFormView;

public class WtbsBusinessUtils {
    public static void openTargetFormView(IFormView view, BillShowParameter parameter, String appId) {
        parameter.setAppId(appId);
        view.showForm(parameter);
    }
}
