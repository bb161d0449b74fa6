package kd.wtc.wtte.business.attcalculate;

import kd.bos.form.IFormView;
import kd.hr.hbp.common.cache.HRPageCache;
import kd.hr.hbp.common.util.HRStringUtils;

/** 核算任务进度界面回调处理 */
public class TieTaskFormProcessorService {

    // Page cache key under which the progress form leaves the task's message.
    private static final String TASK_MSG = "taskmsg";

    /**
     * 提示并清除进度界面留下的任务消息，isClose 为 true 时关闭界面
     */
    public static void handleMsg4callback(HRPageCache pageCache, IFormView view, boolean isClose) {
        String msg = pageCache.get(TASK_MSG);
        // The message is removed once shown, so a later callback does not show it again.
        if (HRStringUtils.isNotEmpty(msg)) {
            view.showTipNotification(msg);
            pageCache.remove(TASK_MSG);
        }
        // Closing does not depend on whether a message was present.
        if (isClose) {
            view.close();
        }
    }
}
