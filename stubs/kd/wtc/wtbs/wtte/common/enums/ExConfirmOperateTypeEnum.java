// Stand-in for the host platform: operation types of exception confirmations.
package kd.wtc.wtbs.wtte.common.enums;

public enum ExConfirmOperateTypeEnum {
    CONFIRM("1");

    private final String code;

    ExConfirmOperateTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
