// Stand-in for the host platform: bill system parameters.
package kd.wtc.wtbs.common.enums;

public enum BillSystemParamConfigEnum {
    COUNTMSG
}
