/*
 * Maps each exception-handling bill type's operation tag to its self-service form and its
 * on-behalf form.
 */
package kd.wtc.wtte.common.enums;

/** 异常处理单据类型：操作标识与自助（wtss）、代提（wtam）单据表单 */
public enum BillTypeInfoEnum {

    /** 加班单 */
    OVERTIME("ot", "wtss_otbill", "wtam_otbill"),
    /** 休假单 */
    VACATION("va", "wtss_vabill", "wtam_vabill"),
    /** 出差单 */
    TRAVEL("tp", "wtss_tpbill", "wtam_tpbill"),
    /** 补签卡单 */
    SUPPLY_SIGN("ad", "wtss_adbill", "wtam_adbill");

    /**
     * The tag is the only value getByTag matches against.
     */
    private final String tag;
    private final String selfForm;
    private final String otherForm;

    BillTypeInfoEnum(String tag, String selfForm, String otherForm) {
        this.tag = tag;
        this.selfForm = selfForm;
        this.otherForm = otherForm;
    }

    /**
     * The search checks the constants one by one in declaration order; getByTag("va") gives
     * VACATION, and an unknown or null tag gives null.
     */
    public static BillTypeInfoEnum getByTag(String tag) {
        for (BillTypeInfoEnum value : values()) {
            if (value.tag.equals(tag)) {
                return value;
            }
        }
        return null;
    }

    public String getSelfForm() {
        return selfForm;
    }

    public String getOtherForm() {
        return otherForm;
    }
}
