/*
 * Joins error messages into one text, one message per line.
 */
package kd.wtc.wtte.business.utils;

import java.util.List;

/** 校验提示工具 */
public class RevisionVailteUtil {

    /**
     * 错误信息逐行拼接
     */
    public static String getErrorMsg(List<String> errorMsgs) {
        return String.join("\n", errorMsgs);
    }
}
