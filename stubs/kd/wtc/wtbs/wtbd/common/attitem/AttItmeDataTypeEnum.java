// Stand-in for the host platform: data types of attendance items.
package kd.wtc.wtbs.wtbd.common.attitem;

public enum AttItmeDataTypeEnum {
    DUTATION("1");

    public final String typeVal;

    AttItmeDataTypeEnum(String typeVal) {
        this.typeVal = typeVal;
    }
}
